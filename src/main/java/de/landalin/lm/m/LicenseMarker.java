/*
 * Empty marker interface with no methods; a type implements it only to be tagged.
 */
package de.landalin.lm.m;

public interface LicenseMarker
{
}

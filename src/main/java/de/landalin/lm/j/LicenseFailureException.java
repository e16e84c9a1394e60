/*
 * Checked exception with no message or fields; it signals a failure by its type alone.
 */
package de.landalin.lm.j;

public final class LicenseFailureException extends Exception
{

    public LicenseFailureException()
    {
    }
}

/*
 * Receives license events; getLicenseEventClass names the event class the listener wants.
 */
package de.landalin.lm.spi.license;

import de.landalin.lm.spi.license.event.LicenseEvent;

public interface LicenseListener
{

    public abstract Class getLicenseEventClass();

    public abstract void handleLicenseEvent(LicenseEvent licenseevent);
}

package de.landalin.lm.d;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.event.LicenseEvent;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class AbstractLicenseProcessor implements LicenseProcessor {

	/**
	 *  List of all registered LicenseListeners
	 */
	private ArrayList listeners = new ArrayList();

	/**
	 * Add a LicenseListener to the list of listeners
	 */
	public void addLicenseListener(LicenseListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a LicenseListener from the list of listeners
	 */
	public void removeLicenseListener(LicenseListener listener) {
		listeners.remove(listener);
	}

	/**
	 * This method notifies all registered listeners.<br>
	 * Every listener is called only when its getLicenseEventClass() method 
	 * returns the class that is the same as, or a superclass of, the class of the
	 * LicenseEvent. 
	 * 
	 * @return The flow control int as set by the listeners
	 */
	protected final int notifyListeners(LicenseEvent le) {
		// Listeners run in registration order and share one event, so a later listener sees, and
		// can overwrite, the flow control set by an earlier one.
		for (Iterator it = listeners.iterator(); it.hasNext();) {
			LicenseListener listener = (LicenseListener) it.next();
			if (listener.getLicenseEventClass().isAssignableFrom(le.getClass())) {
				listener.handleLicenseEvent(le);
			}
		}
		// The result is whatever the event holds after the last matching listener; if no listener
		// matches, the event's value is returned unchanged.
		return le.getFlowControl();
	}
	
}

/*
 * Turns events from the license processor into a license state and broadcasts state changes. The
 * constructor registers the tracker with the processor from LicenseProcessorFactory and subscribes
 * to the base LicenseEvent class, so it receives every event. Each event's exact class is looked
 * up in a static map. Events not in the map leave the state unchanged, and state listeners are
 * called only when the state actually changes.
 */
package de.landalin.lm.d;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseProcessorFactory;
import de.landalin.lm.spi.license.LicenseState;
import de.landalin.lm.spi.license.LicenseStateListener;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.event.ActivationFailedEvent;
import de.landalin.lm.spi.license.event.ActivationInfoEvent;
import de.landalin.lm.spi.license.event.ActivationOptionEvent;
import de.landalin.lm.spi.license.event.DeactivationInfoEvent;
import de.landalin.lm.spi.license.event.InvalidLicenseEvent;
import de.landalin.lm.spi.license.event.InvalidLockEvent;
import de.landalin.lm.spi.license.event.InvalidSerialNumberEvent;
import de.landalin.lm.spi.license.event.LicenseDeactivatedEvent;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;
import de.landalin.lm.spi.license.event.OnlineActivationEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;
import de.landalin.lm.spi.license.event.TestLicenseActiveEvent;
import de.landalin.lm.spi.license.event.TooManyActivationsEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class LicenseStateTracker implements LicenseListener, LicenseStateServer {

	private List stateListeners = new ArrayList();

	/**
	 * Starting at INVALID means early INVALID events, such as a missing license file, notify no
	 * one.
	 */
	private LicenseState currentState = LicenseState.INVALID;

	/**
	 * Regular constructor registering this class as a listener in 
	 * the LicenseProcessor.
	 */
	public LicenseStateTracker() {
		super();
		LicenseProcessorFactory lpf = LicenseProcessorFactory.getInstance();
		LicenseProcessor lp = lpf.getLicenseProcessor();
		// Registering here means the tracker follows events from the moment it is created, and the
		// processor keeps a reference to it.
		lp.addLicenseListener(this);
	}
	
	/**
	 * Registers a new LicenseStateListener
	 */
	public void addLicenseStateListener(LicenseStateListener listener) {
		stateListeners.add(listener);
	}

	/**
	 * Unregisters a LicenseStateListener
	 */
	public void removeLicenseStateListener(LicenseStateListener listener) {
		stateListeners.remove(listener);
	}
	
	/*
	 * Listener stuff
	 */

	public Class getLicenseEventClass() {
		// The processor matches listeners with isAssignableFrom, so returning the base class
		// selects all events.
		return LicenseEvent.class;
	}

	public void handleLicenseEvent(LicenseEvent le) {
		// The lookup uses the exact event class, so a subclass of a mapped event finds no state
		// and changes nothing.
		LicenseState newState = (LicenseState) stateByEvent.get(le.getClass());
		// Repeated states are filtered out. For example, ActivationOptionEvent moves INVALID to
		// REGISTERED and notifies, while a following OnlineActivationEvent maps to REGISTERED
		// again and notifies no one.
		if (newState != null && newState != currentState) {
			currentState = newState;
			notifyListeners(newState);
		}
	}

	/**
	 * This method notifies all registered listeners of the new state.
	 */
	private void notifyListeners(LicenseState newState) {
		// Listeners are called in registration order, on the thread that delivers the license
		// event.
		for (Iterator it = stateListeners.iterator(); it.hasNext();) {
			LicenseStateListener listener = (LicenseStateListener) it.next();
			listener.stateChanged(newState);
		}
	}

	/**
	 * Returns the current state of the license management
	 * 
	 * @return The current state
	 */
	public LicenseState getLicenseState() {
		return currentState;
	}

	/**
	 *  Internal map that can map a LicenseEvent to a LicenseState 
	 */
	private static Map stateByEvent = new HashMap();

	static {
		// The map is filled when the class loads, before any instance exists. AbortEvent,
		// OnlineDeactivationEvent and DeactivationFailedEvent have no entry, so they leave the
		// state as it was.
		stateByEvent.put(NoLicenseFileEvent.class, 			LicenseState.INVALID);
		stateByEvent.put(InvalidLicenseEvent.class, 		LicenseState.INVALID);
		stateByEvent.put(SerialNumberInputEvent.class, 		LicenseState.INVALID);
		stateByEvent.put(InvalidSerialNumberEvent.class, 	LicenseState.INVALID);
		stateByEvent.put(InvalidLockEvent.class, 			LicenseState.INVALID);
		stateByEvent.put(ActivationOptionEvent.class, 		LicenseState.REGISTERED);
		stateByEvent.put(OnlineActivationEvent.class, 		LicenseState.REGISTERED);
		stateByEvent.put(TooManyActivationsEvent.class,		LicenseState.REGISTERED);
		stateByEvent.put(ActivationFailedEvent.class, 		LicenseState.REGISTERED);
		stateByEvent.put(ActivationInfoEvent.class, 		LicenseState.ACTIVATED);
		stateByEvent.put(DeactivationInfoEvent.class, 		LicenseState.DEACTIVATED);
		stateByEvent.put(TestLicenseActiveEvent.class, 		LicenseState.TEST);
		stateByEvent.put(LicenseDeactivatedEvent.class, 	LicenseState.DEACTIVATED);	
	}
	
}

/*
 * Feeds events straight into the state server, which is cast to a LicenseListener, and watches
 * what its state listeners are told. Two ActivationInfoEvents and an AbortEvent produce a single
 * ACTIVATED notice: a repeated state is not announced again, and the abort leaves ACTIVATED in
 * place. After the listener is removed, a NoLicenseFileEvent still sets INVALID but no longer
 * reaches it.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseState;
import de.landalin.lm.spi.license.LicenseStateListener;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.LicenseStateServerFactory;
import de.landalin.lm.spi.license.event.AbortEvent;
import de.landalin.lm.spi.license.event.ActivationInfoEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LicenseStateTest extends LicenseTestBase {

	@Test
	void stateListenersHearEachChangeOnce() {
		LicenseStateServer server = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		// The cast throws ClassCastException unless the server also implements LicenseListener.
		LicenseListener tracker = (LicenseListener) server;
		final List<LicenseState> told = new ArrayList<LicenseState>();
		LicenseStateListener listener = new LicenseStateListener() {
			public void stateChanged(LicenseState state) {
				told.add(state);
			}
		};
		server.addLicenseStateListener(listener);
		try {
			tracker.handleLicenseEvent(new ActivationInfoEvent());
			tracker.handleLicenseEvent(new ActivationInfoEvent());
			tracker.handleLicenseEvent(new AbortEvent());
			// Three events give one notice, so the second ActivationInfoEvent produced no change.
			assertEquals(Arrays.asList(LicenseState.ACTIVATED), told);
			assertEquals(LicenseState.ACTIVATED, server.getLicenseState());

			server.removeLicenseStateListener(listener);
			tracker.handleLicenseEvent(new NoLicenseFileEvent());
			assertEquals(Arrays.asList(LicenseState.ACTIVATED), told);
			assertEquals(LicenseState.INVALID, server.getLicenseState());
		} finally {
			// The listener was already removed above, so this second removal must not fail.
			server.removeLicenseStateListener(listener);
			// Resets the state to INVALID, which LicenseProcessorTest expects to read from the
			// same server.
			tracker.handleLicenseEvent(new NoLicenseFileEvent());
		}
	}
}

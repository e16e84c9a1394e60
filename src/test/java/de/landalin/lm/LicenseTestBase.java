package de.landalin.lm;

import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseProcessorFactory;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;
import de.landalin.lm.spi.security.CryptorFactory;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Prepares the working folder (target/test-work) as a host does: tmp/ exists, the BC provider is
 * registered and the request key is set before the first getCryptor().
 */
abstract class LicenseTestBase {

	static final File USER_DIR = new File("tmp/Picchi");

	static {
		new File("tmp").mkdirs();
		// Registers BC only when absent, so a provider already installed is kept.
		if (Security.getProvider("BC") == null) {
			Security.addProvider(new BouncyCastleProvider());
		}
		CryptorFactory.getInstance().setPrivateKey(CryptorFactory.getInstance().generatePrivateKey());
	}

	/**
	 * Records the simple class names of the events it gets; answers the first checkAgain
	 * NoLicenseFileEvents with 3.
	 */
	static final class Recorder implements LicenseListener {

		final List<String> events = new ArrayList<String>();

		private final Class eventClass;

		private int checkAgain;

		Recorder(Class eventClass, int checkAgain) {
			this.eventClass = eventClass;
			this.checkAgain = checkAgain;
		}

		public Class getLicenseEventClass() {
			return eventClass;
		}

		public void handleLicenseEvent(LicenseEvent le) {
			events.add(le.getClass().getSimpleName());
			// Post-decrement: a checkAgain of 1 answers only the first event with 3, and 0 answers
			// none.
			if (le instanceof NoLicenseFileEvent && checkAgain-- > 0) {
				le.setFlowControl(3);
			}
		}

		List<String> run(int useCase) {
			LicenseProcessor processor = LicenseProcessorFactory.getInstance().getLicenseProcessor();
			// The processor is shared, so the listener is removed in finally; one left behind
			// would record events from later tests.
			processor.addLicenseListener(this);
			try {
				processor.processLicense(useCase);
			} finally {
				processor.removeLicenseListener(this);
			}
			// Returns the live list, so a second run on the same Recorder appends to it.
			return events;
		}
	}
}

/*
 * Runs one license use case from the command line and prints what happens. main reads the use case
 * number and an optional serial number, then registers two listeners: one prints each new license
 * state, the other prints each event it gets with its flow control. It then calls processLicense
 * and prints the final state. When a serial number is given, the event listener answers a
 * SerialNumberInputEvent with it and sets flow 1.
 */
import de.landalin.lm.spi.license.LicenseListener;
import de.landalin.lm.spi.license.LicenseProcessor;
import de.landalin.lm.spi.license.LicenseProcessorFactory;
import de.landalin.lm.spi.license.LicenseState;
import de.landalin.lm.spi.license.LicenseStateListener;
import de.landalin.lm.spi.license.LicenseStateServer;
import de.landalin.lm.spi.license.LicenseStateServerFactory;
import de.landalin.lm.spi.license.event.LicenseEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;

/**
 * A host application in short: java LicenseExample useCase [serialNumber]
 * (use case 1 validation, 2 activation, 3 deactivation), run in a working folder that has tmp/.
 */
public class LicenseExample {

	public static void main(String[] args) {
		// A missing first argument throws ArrayIndexOutOfBoundsException and a non-numeric one
		// throws NumberFormatException. Without a second argument, serial number prompts are left
		// unanswered.
		int useCase = Integer.parseInt(args[0]);
		final String serialNumber = args.length > 1 ? args[1] : null;

		LicenseStateServer stateServer = LicenseStateServerFactory.getInstance().getLicenseStateServer();
		stateServer.addLicenseStateListener(new LicenseStateListener() {
			public void stateChanged(LicenseState state) {
				System.out.println("state changed: " + state);
			}
		});

		LicenseProcessor processor = LicenseProcessorFactory.getInstance().getLicenseProcessor();
		processor.addLicenseListener(new LicenseListener() {
			public Class getLicenseEventClass() {
				return LicenseEvent.class;
			}

			public void handleLicenseEvent(LicenseEvent event) {
				if (event instanceof SerialNumberInputEvent && serialNumber != null) {
					((SerialNumberInputEvent) event).setSerialNumber(serialNumber);
					event.setFlowControl(1);
				}
				System.out.println(event.getClass().getSimpleName() + " flow " + event.getFlowControl());
			}
		});

		processor.processLicense(useCase);
		System.out.println("state: " + stateServer.getLicenseState());
	}
}

/*
 * Runs license checking, activation and deactivation as a loop of steps, where each step returns a
 * flow code taken from events sent to listeners. processLicense sends option 1 to a check that
 * also handles test licenses, option 2 to a plain check, and option 3 to deactivation. Each pass
 * loads license data, then checks the serial number and the lock, then the test period or the
 * activation. Code 3 restarts the pass from reloading the data, code 2 leaves the loop, and
 * leaving without success sends an AbortEvent. The serial number, test flag, test period end and
 * start times live in the shared secure store, so values written in one pass are seen by the next.
 */
package de.landalin.lm.d;

import de.landalin.lm.j.UserDataService;
import de.landalin.lm.j.LicenseFailureException;
import de.landalin.lm.spi.license.LicenseData;
import de.landalin.lm.spi.license.LicenseDataProvider;
import de.landalin.lm.spi.license.event.AbortEvent;
import de.landalin.lm.spi.license.event.ActivationFailedEvent;
import de.landalin.lm.spi.license.event.ActivationInfoEvent;
import de.landalin.lm.spi.license.event.ActivationOptionEvent;
import de.landalin.lm.spi.license.event.DeactivationFailedEvent;
import de.landalin.lm.spi.license.event.DeactivationInfoEvent;
import de.landalin.lm.spi.license.event.InvalidLicenseEvent;
import de.landalin.lm.spi.license.event.InvalidLockEvent;
import de.landalin.lm.spi.license.event.InvalidSerialNumberEvent;
import de.landalin.lm.spi.license.event.NoLicenseFileEvent;
import de.landalin.lm.spi.license.event.OnlineActivationEvent;
import de.landalin.lm.spi.license.event.OnlineDeactivationEvent;
import de.landalin.lm.spi.license.event.SerialNumberInputEvent;
import de.landalin.lm.spi.license.event.TestLicenseActiveEvent;
import de.landalin.lm.spi.license.event.TooManyActivationsEvent;
import de.landalin.lm.spi.util.ServiceLocator;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

// Flow control values: 1 = ok, 2 = abort, 3 = check again, 4 = request serial number
public class DefaultLicenseProcessor extends AbstractLicenseProcessor {

	/**
	 * Shared by every step. handleSerialNumber writes the serial number, test flag and test period
	 * end here, and checkActivation keeps first and last start times here.
	 */
	private de.landalin.lm.o.SecureStore secureStore;

	public DefaultLicenseProcessor() {
		super();
		secureStore = de.landalin.lm.o.SecureStoreProvider.getInstance().getSecureStore();
	}
	
	/**
	 * Option 1 runs the full check including the test-license branch, option 2 runs checkLicense,
	 * and option 3 runs deactivate. Any other value does nothing and sends no event.
	 */
	public void processLicense(int processOption) {
		switch (processOption) {
			case 2:
				checkLicense();				
				break;
			case 1:
				boolean checkAgain = true;
				boolean aborted = true;
				de.landalin.lm.i.Bootstrap.getInstance().markInitialized();
				while (checkAgain) {
					checkAgain = false;
					LicenseData license = null;
					try {
						license = LicenseDataProvider.getInstance().getLicenseData();
					} catch (RuntimeException e) {
						// A RuntimeException caused by FileNotFoundException is reported as a
						// missing license file. Any other cause is reported as an invalid license.
						// Listener code 2 ends the check, and code 3 reloads the data.
						if (e.getCause() instanceof FileNotFoundException) {
							int flow = notifyListeners(new NoLicenseFileEvent());
							if (flow == 2) {
								break;
							} else if (flow == 3) {
								checkAgain = true;
								continue;
							}
						} else {
							int flow = notifyListeners(new InvalidLicenseEvent());
							if (flow == 2) {
								break;
							} else if (flow == 3) {
								checkAgain = true;
								continue;
							}
						}
					}
					int flow = checkSerialNumber(license);
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
					flow = checkLock(license);
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
					// The test flag is stored by handleSerialNumber, so it is set only after a
					// test serial was accepted in an earlier pass. The test period end is kept as
					// epoch milliseconds.
					if (Boolean.valueOf(secureStore.getProperty("secureStore.isTestLicense")).booleanValue()) {
						Date d = new Date(Long.parseLong(secureStore.getProperty("secureStore.testPeriodEnd")));
						TestLicenseActiveEvent tlae = new TestLicenseActiveEvent(d);
						notifyListeners(tlae);
						// A serial number that a listener placed on the event is validated at
						// once; a valid one is stored and returns 3, which restarts the pass.
						// Without one, the listener's own flow code is used.
						if (tlae.getProductSN() != null) {
							flow = handleSerialNumber(license, tlae.getProductSN());
						} else {
							flow = tlae.getFlowControl();
						}
						// An expired test period forces an abort unless a listener asked for
						// serial number entry. For example, an end of day 10 read on day 11 with
						// flow 1 becomes 2.
						if (flow != 4 && d.getTime() < System.currentTimeMillis()) {
							flow = 2;
						}
						if (flow == 4) {
							flow = requestSerialNumber(license);
						}
					} else {
						flow = checkActivation(license);
					}
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
					// If we land here the check has finished without an abort
					aborted = false;
					break;
				}
				// If we have exited the loop because of an abort, we send an abort event.
				if (aborted) {
					notifyListeners(new AbortEvent());
				}
				break;
			case 3:
				deactivate();
				break;
		}
	}
	
	/**
	 * Same loop as option 1 of processLicense, except the test-license branch is left out, so
	 * every pass that gets past the lock goes to checkActivation.
	 */
	private void checkLicense() {
		boolean checkAgain = true;
		boolean aborted = true;
		de.landalin.lm.i.Bootstrap.getInstance().markInitialized();
		while (checkAgain) {
			checkAgain = false;
			LicenseData license = null;
			try {
				license = LicenseDataProvider.getInstance().getLicenseData();
			} catch (RuntimeException e) {
				if (e.getCause() instanceof FileNotFoundException) {
					int flow = notifyListeners(new NoLicenseFileEvent());
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
				} else {
					int flow = notifyListeners(new InvalidLicenseEvent());
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
				}
			}
			int flow = checkSerialNumber(license);
			if (flow == 2) {
				break;
			} else if (flow == 3) {
				checkAgain = true;
				continue;
			}
			flow = checkLock(license);
			if (flow == 2) {
				break;
			} else if (flow == 3) {
				checkAgain = true;
				continue;
			}
			flow = checkActivation(license);
			if (flow == 2) {
				break;
			} else if (flow == 3) {
				checkAgain = true;
				continue;
			}
			aborted = false;
			break;
		}
		if (aborted) {
			notifyListeners(new AbortEvent());
		}
	}

	/**
	 * After the serial number and lock checks, listeners configure an OnlineDeactivationEvent.
	 * Only if they return 1 is the server contacted, and only a successful contact is followed by
	 * a DeactivationInfoEvent.
	 */
	private void deactivate() {
		boolean checkAgain = true;
		boolean aborted = true;
		de.landalin.lm.i.Bootstrap.getInstance().markInitialized();
		while (checkAgain) {
			checkAgain = false;
			LicenseData license = null;
			try {
				license = LicenseDataProvider.getInstance().getLicenseData();
			} catch (RuntimeException e) {
				if (e.getCause() instanceof FileNotFoundException) {
					int flow = notifyListeners(new NoLicenseFileEvent());
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
				} else {
					int flow = notifyListeners(new InvalidLicenseEvent());
					if (flow == 2) {
						break;
					} else if (flow == 3) {
						checkAgain = true;
						continue;
					}
				}
			}
			int flow = checkSerialNumber(license);
			if (flow == 2) {
				break;
			} else if (flow == 3) {
				checkAgain = true;
				continue;
			}
			flow = checkLock(license);
			if (flow == 2) {
				break;
			} else if (flow == 3) {
				checkAgain = true;
				continue;
			}
			OnlineDeactivationEvent ode = new OnlineDeactivationEvent();
			flow = notifyListeners(ode);
			if (flow == 1) {
				flow = deactivateOnline(ode);
			}
			if (flow == 1) {
				DeactivationInfoEvent info = new DeactivationInfoEvent();
				flow = notifyListeners(info);
			}
			// the deactivation is never repeated; abort and check again both end in an abort
			if (flow != 2 && flow != 3) {
				aborted = false;
			}
			break;
		}
		if (aborted) {
			notifyListeners(new AbortEvent());
		}
	}

	/**
	 * A serial number is required only when the license flag reads true; the flag is read with
	 * false as the default value. A value in the license data or in the secure store satisfies
	 * this step, since only presence is checked here. With neither, the user is asked via
	 * requestSerialNumber.
	 */
	private int checkSerialNumber(LicenseData license) {
		boolean needsSN = Boolean.valueOf(license.setValue("license.needsSerialNumber", Boolean.FALSE.toString())).booleanValue();
		if (needsSN) {
			String sn = license.getValue("license.serialNumber");
			if (sn == null) {
				sn = secureStore.getProperty("license.serialNumber");
				if (sn == null) {
					return requestSerialNumber(license);
				}
			}
		}
		return 1;
	}

	/**
	 * The FeatureChecker first decides whether the number is usable at all. A test serial is
	 * refused once any serial is already stored, and a full serial must also be supported or it is
	 * refused as onlineSN. On success, the test flag and the serial are stored and 3 is returned,
	 * so the loop reloads and the next pass finds the stored serial.
	 */
	private int handleSerialNumber(LicenseData license, String sn) {
		de.landalin.lm.n.FeatureChecker snc = de.landalin.lm.n.FeatureCheckerProvider.getInstance().getFeatureChecker();
		if (!snc.isFeatureEnabled(sn)) {
			InvalidSerialNumberEvent isne = new InvalidSerialNumberEvent();
			isne.setSerialNumber(sn);
			int flow = notifyListeners(isne);
			if (flow != 1) {
				return flow;
			}
			return 1;
		}
		boolean isTestLicense = snc.isFeatureAllowed(sn);
		if (isTestLicense && secureStore.getProperty("license.serialNumber") != null) {
			return rejectSerialNumber(sn, InvalidSerialNumberEvent.Reject.testSN);
		}
		if (isTestLicense) {
			int testPeriod = Integer.parseInt(license.getValue("license.testPeriod"));
			GregorianCalendar calStart = (GregorianCalendar) GregorianCalendar.getInstance();
			// The year/month/day constructor yields midnight and lets the day overflow into later
			// months. For example, on March 20 with a testPeriod of 14, day 35 becomes April 4 at
			// 00:00.
			GregorianCalendar calEnd = new GregorianCalendar(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH) + 1 + testPeriod);
			secureStore.setProperty("secureStore.testPeriodEnd", Long.toString(calEnd.getTimeInMillis()));
		} else {
			if (!snc.isFeatureSupported(sn)) {
				return rejectSerialNumber(sn, InvalidSerialNumberEvent.Reject.onlineSN);
			}
		}
		secureStore.setProperty("secureStore.isTestLicense", Boolean.toString(isTestLicense));
		secureStore.setProperty("license.serialNumber", sn);
		return 3;
	}
	
	/**
	 * Flags the event with the reason, so listeners can tell a refused test serial from a refused
	 * online serial. The listener's code is returned unchanged.
	 */
	private int rejectSerialNumber(String sn, InvalidSerialNumberEvent.Reject reason) {
		InvalidSerialNumberEvent isne = new InvalidSerialNumberEvent();
		isne.setSerialNumber(sn);
		isne.setRejected(reason);
		int flow = notifyListeners(isne);
		return flow;
	}

	/**
	 * A listener code other than 1 is returned as it is. Otherwise the entered number goes through
	 * handleSerialNumber, which normally returns 3 to restart the pass.
	 */
	private int requestSerialNumber(LicenseData license) {
		SerialNumberInputEvent snie = new SerialNumberInputEvent(); 
		int flow = notifyListeners(snie);
		if (flow != 1) {
			return flow;
		}
		return handleSerialNumber(license, snie.getSerialNumber());
	}
	
	/**
	 * The validator is looked up through the ServiceLocator on each call. A failed validation
	 * returns whatever flow the InvalidLockEvent listeners set.
	 */
	private int checkLock(LicenseData license) {
		de.landalin.lm.k.LicenseDataValidator lockChecker = (de.landalin.lm.k.LicenseDataValidator) ServiceLocator.getInstance().getService(de.landalin.lm.k.LicenseDataValidator.class);
		if (!lockChecker.validate(license)) {
			return notifyListeners(new InvalidLockEvent());
		}
		return 1;
	}
	
	/**
	 * Applies only when the license needs activation and carries no activation value. With a grace
	 * period, days left equal the grace days minus the full days since the stored first start. For
	 * example, a grace of 30 with a first start 10.5 days ago gives 10 used days and 20 left. A
	 * stored last start later than now sets days left to 0. Without a grace period, days left
	 * stays null.
	 */
	private int checkActivation(LicenseData license) {
		boolean needsActivation = Boolean.valueOf(license.setValue("license.needsActivation", Boolean.FALSE.toString())).booleanValue();
		if (needsActivation) {
			String act = license.getValue("license.activation");
			if (act == null) {
				Integer daysLeft = null;
				// delta contains the allowed days to start with no activation
				Integer delta = null;
				String deltaString = license.getValue("license.gracePeriodActivation");
				if (deltaString != null) {
					delta = Integer.parseInt(deltaString);
					long currentTime = System.currentTimeMillis();
					String valueLastStart = secureStore.getProperty("secureStore.lastStart");
					if (valueLastStart == null) {
						valueLastStart = Long.toString(currentTime);
						secureStore.setProperty("secureStore.lastStart", valueLastStart);
					} else {
						long lastTime = Long.parseLong(valueLastStart);
						// A last start in the future means the clock was set back, so no grace
						// days are granted and the stored last start is not overwritten.
						if (lastTime > currentTime) {
							daysLeft = new Integer(0);
						} else {
							valueLastStart = Long.toString(currentTime);
							secureStore.setProperty("secureStore.lastStart", valueLastStart);					
						}
					}					
					// if daysLeft is still unsolved, we check the first time, we used this software
					if (daysLeft == null) {
						String valueFirstStart = secureStore.getProperty("secureStore.firstStart");
						if (valueFirstStart == null) {
							valueFirstStart = Long.toString(currentTime);
							secureStore.setProperty("secureStore.firstStart", valueFirstStart);
						}
						int daysUsed = (int) ((currentTime - Long.parseLong(valueFirstStart)) / 86400000L);
						daysLeft = new Integer(delta.intValue() - daysUsed);
					}
				}
				// Skipping is offered only while days left is above zero.
				ActivationOptionEvent aoe = new ActivationOptionEvent(daysLeft != null && daysLeft.intValue() > 0, daysLeft); 
				int flow = notifyListeners(aoe);
				if (flow != 1) {
					return flow;
				}
				// When a listener chose to skip, the step succeeds with 1 without activating.
				if (!aoe.isSkip()) {
					if (aoe.isOnlineActivation()) {
						flow = activateOnline(license, this);
					} else {
						throw new RuntimeException("Not imlemented");
					}
					if (flow != 1) {
						return flow;
					}
				}
			} else {
				// An existing activation value only produces an ActivationInfoEvent, and the flow
				// its listeners set is returned.
				return notifyListeners(new ActivationInfoEvent());
			}
		}
		return 1;
	}
		
	/**
	 * Reads whether user data may be skipped, with false as the default, and hands the secure
	 * store to the SecureStoreListener before listeners see the OnlineActivationEvent. Mail
	 * response data, if present, is stored directly; otherwise the user data is sent to the
	 * server. Success ends with an ActivationInfoEvent. The dlp argument is the calling processor
	 * itself.
	 */
	private int activateOnline(LicenseData license, DefaultLicenseProcessor dlp) {
		boolean canSkipUserdata = Boolean.valueOf(license.setValue("license.canSkipUserData", Boolean.FALSE.toString())).booleanValue();
		de.landalin.lm.l.SecureStoreListener processor = de.landalin.lm.l.SecureStoreListenerProvider.getInstance().getSecureStoreListener();
		processor.handle(secureStore);
		OnlineActivationEvent oae = new OnlineActivationEvent(canSkipUserdata);
		int flow = dlp.notifyListeners(oae);
		if (flow == 1) {
			if (oae.getMailResponseData() != null) {
				flow = dlp.activateOnline(oae);
			} else {
				flow = dlp.activateOnlineWithUserData(oae);
			}
		}
		if (flow == 1) {
			flow = dlp.notifyListeners(new ActivationInfoEvent());
		}
		return flow;
	}

	/**
	 * Sends the deactivation to the URL, optionally through the given proxy. A connection error
	 * passes its error code and detail to the failure event. For any failure, a listener returning
	 * 1 lets the deactivation count as successful.
	 */
	private int deactivateOnline(OnlineDeactivationEvent ode) {
		UserDataService pr = de.landalin.lm.j.LicenseServiceProvider.getInstance().getUserDataService();
		try {
			pr.store(ode.getUrl(), ode.isUseProxy(), ode.getProxyHost(), ode.getProxyPort());
		} catch (de.landalin.lm.j.LicenseConnectionException e) {
			DeactivationFailedEvent dfe = new DeactivationFailedEvent(e.getLocalizedMessage());
			dfe.setProduct(e.getErrorCode());
			dfe.setActivationRequest(e.getDetail());
			int flow = notifyListeners(dfe);
			if (flow != 1) {
				return flow;
			}
		} catch (RuntimeException e) {
			int flow = notifyListeners(new DeactivationFailedEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		}
		return 1; 
	}
	
	/**
	 * The mail response text is converted to ISO-8859-1 bytes and stored. LicenseFailureException
	 * is caught before the general LicenseException so it gets its own TooManyActivationsEvent. On
	 * failure, a listener returning 1 still yields 1.
	 */
	private int activateOnline(OnlineActivationEvent oae) {
		de.landalin.lm.j.LicenseStorage ac = de.landalin.lm.j.LicenseServiceProvider.getInstance().getLicenseStorage();
		try {
			ac.store(oae.getMailResponseData().getBytes("ISO-8859-1"));
		} catch (LicenseFailureException e) {
			int flow = notifyListeners(new TooManyActivationsEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		} catch (de.landalin.lm.j.LicenseException e) {
			int flow = notifyListeners(new ActivationFailedEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		} catch (RuntimeException e) {
			int flow = notifyListeners(new ActivationFailedEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		} catch (UnsupportedEncodingException e) {
			// should never happen
		}
		return 1;
	}
	
	/**
	 * Sends the user data from the event to the URL, optionally through the proxy. Failures are
	 * handled as in the mail variant, except that a LicenseException also passes its detail and
	 * error code to the failure event.
	 */
	private int activateOnlineWithUserData(OnlineActivationEvent oae) {
		UserDataService provider = de.landalin.lm.j.LicenseServiceProvider.getInstance().getUserDataService();
		try {
			String url = oae.getUrl();
			provider.store(oae.getUserData(), url, oae.isUseProxy(), oae.getProxyHost(), oae.getProxyPort());
		} catch (LicenseFailureException e) {
			int flow = notifyListeners(new TooManyActivationsEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		} catch (de.landalin.lm.j.LicenseException e) {
			ActivationFailedEvent afe = new ActivationFailedEvent(e.getLocalizedMessage());
			afe.setActivationRequest(e.getDetail());
			afe.setProduct(e.getErrorCode());
			int flow = notifyListeners(afe);
			if (flow != 1) {
				return flow;
			}
		} catch (RuntimeException e) {
			int flow = notifyListeners(new ActivationFailedEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		}
		return 1;
	}
	
}

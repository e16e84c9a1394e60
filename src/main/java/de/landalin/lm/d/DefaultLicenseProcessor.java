package de.landalin.lm.d;

import de.landalin.lm.j.e;
import de.landalin.lm.j.f;
import de.landalin.lm.spi.license.a;
import de.landalin.lm.spi.license.b;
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

	private de.landalin.lm.o.a secureStore;

	public DefaultLicenseProcessor() {
		super();
		secureStore = de.landalin.lm.o.c.This().This_2();
	}
	
	public void processLicense(int processOption) {
		switch (processOption) {
			case 2:
				checkLicense();				
				break;
			case 1:
				boolean checkAgain = true;
				boolean aborted = true;
				de.landalin.lm.i.a.This().thing();
				while (checkAgain) {
					checkAgain = false;
					a license = null;
					try {
						license = b.This().This_2();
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
					if (Boolean.valueOf(secureStore.This("secureStore.isTestLicense")).booleanValue()) {
						Date d = new Date(Long.parseLong(secureStore.This("secureStore.testPeriodEnd")));
						TestLicenseActiveEvent tlae = new TestLicenseActiveEvent(d);
						notifyListeners(tlae);
						if (tlae.getProductSN() != null) {
							flow = handleSerialNumber(license, tlae.getProductSN());
						} else {
							flow = tlae.getFlowControl();
						}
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
	
	private void checkLicense() {
		boolean checkAgain = true;
		boolean aborted = true;
		de.landalin.lm.i.a.This().thing();
		while (checkAgain) {
			checkAgain = false;
			a license = null;
			try {
				license = b.This().This_2();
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

	private void deactivate() {
		boolean checkAgain = true;
		boolean aborted = true;
		de.landalin.lm.i.a.This().thing();
		while (checkAgain) {
			checkAgain = false;
			a license = null;
			try {
				license = b.This().This_2();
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

	private int checkSerialNumber(a license) {
		boolean needsSN = Boolean.valueOf(license.This("license.needsSerialNumber", Boolean.FALSE.toString())).booleanValue();
		if (needsSN) {
			String sn = license.This("license.serialNumber");
			if (sn == null) {
				sn = secureStore.This("license.serialNumber");
				if (sn == null) {
					return requestSerialNumber(license);
				}
			}
		}
		return 1;
	}

	private int handleSerialNumber(a license, String sn) {
		de.landalin.lm.n.a snc = de.landalin.lm.n.b.This().This_2();
		if (!snc.This(sn)) {
			InvalidSerialNumberEvent isne = new InvalidSerialNumberEvent();
			isne.setSerialNumber(sn);
			int flow = notifyListeners(isne);
			if (flow != 1) {
				return flow;
			}
			return 1;
		}
		boolean isTestLicense = snc.thing(sn);
		if (isTestLicense && secureStore.This("license.serialNumber") != null) {
			return rejectSerialNumber(sn, InvalidSerialNumberEvent.Reject.testSN);
		}
		if (isTestLicense) {
			int testPeriod = Integer.parseInt(license.This("license.testPeriod"));
			GregorianCalendar calStart = (GregorianCalendar) GregorianCalendar.getInstance();
			GregorianCalendar calEnd = new GregorianCalendar(calStart.get(Calendar.YEAR), calStart.get(Calendar.MONTH), calStart.get(Calendar.DAY_OF_MONTH) + 1 + testPeriod);
			secureStore.This("secureStore.testPeriodEnd", Long.toString(calEnd.getTimeInMillis()));
		} else {
			if (!snc.of(sn)) {
				return rejectSerialNumber(sn, InvalidSerialNumberEvent.Reject.onlineSN);
			}
		}
		secureStore.This("secureStore.isTestLicense", Boolean.toString(isTestLicense));
		secureStore.This("license.serialNumber", sn);
		return 3;
	}
	
	private int rejectSerialNumber(String sn, InvalidSerialNumberEvent.Reject reason) {
		InvalidSerialNumberEvent isne = new InvalidSerialNumberEvent();
		isne.setSerialNumber(sn);
		isne.setRejected(reason);
		int flow = notifyListeners(isne);
		return flow;
	}

	private int requestSerialNumber(a license) {
		SerialNumberInputEvent snie = new SerialNumberInputEvent(); 
		int flow = notifyListeners(snie);
		if (flow != 1) {
			return flow;
		}
		return handleSerialNumber(license, snie.getSerialNumber());
	}
	
	private int checkLock(a license) {
		de.landalin.lm.k.a lockChecker = (de.landalin.lm.k.a) ServiceLocator.getInstance().This(de.landalin.lm.k.a.class);
		if (!lockChecker.This(license)) {
			return notifyListeners(new InvalidLockEvent());
		}
		return 1;
	}
	
	private int checkActivation(a license) {
		boolean needsActivation = Boolean.valueOf(license.This("license.needsActivation", Boolean.FALSE.toString())).booleanValue();
		if (needsActivation) {
			String act = license.This("license.activation");
			if (act == null) {
				Integer daysLeft = null;
				// delta contains the allowed days to start with no activation
				Integer delta = null;
				String deltaString = license.This("license.gracePeriodActivation");
				if (deltaString != null) {
					delta = Integer.parseInt(deltaString);
					long currentTime = System.currentTimeMillis();
					String valueLastStart = secureStore.This("secureStore.lastStart");
					if (valueLastStart == null) {
						valueLastStart = Long.toString(currentTime);
						secureStore.This("secureStore.lastStart", valueLastStart);
					} else {
						long lastTime = Long.parseLong(valueLastStart);
						if (lastTime > currentTime) {
							daysLeft = new Integer(0);
						} else {
							valueLastStart = Long.toString(currentTime);
							secureStore.This("secureStore.lastStart", valueLastStart);					
						}
					}					
					// if daysLeft is still unsolved, we check the first time, we used this software
					if (daysLeft == null) {
						String valueFirstStart = secureStore.This("secureStore.firstStart");
						if (valueFirstStart == null) {
							valueFirstStart = Long.toString(currentTime);
							secureStore.This("secureStore.firstStart", valueFirstStart);
						}
						int daysUsed = (int) ((currentTime - Long.parseLong(valueFirstStart)) / 86400000L);
						daysLeft = new Integer(delta.intValue() - daysUsed);
					}
				}
				ActivationOptionEvent aoe = new ActivationOptionEvent(daysLeft != null && daysLeft.intValue() > 0, daysLeft); 
				int flow = notifyListeners(aoe);
				if (flow != 1) {
					return flow;
				}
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
				return notifyListeners(new ActivationInfoEvent());
			}
		}
		return 1;
	}
		
	private int activateOnline(a license, DefaultLicenseProcessor dlp) {
		boolean canSkipUserdata = Boolean.valueOf(license.This("license.canSkipUserData", Boolean.FALSE.toString())).booleanValue();
		de.landalin.lm.l.a processor = de.landalin.lm.l.b.This().This_2();
		processor.This(secureStore);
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

	private int deactivateOnline(OnlineDeactivationEvent ode) {
		e pr = de.landalin.lm.j.b.This().This_2();
		try {
			pr.This(ode.getUrl(), ode.isUseProxy(), ode.getProxyHost(), ode.getProxyPort());
		} catch (de.landalin.lm.j.c e) {
			DeactivationFailedEvent dfe = new DeactivationFailedEvent(e.getLocalizedMessage());
			dfe.setProduct(e.thing());
			dfe.setActivationRequest(e.This());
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
	
	private int activateOnline(OnlineActivationEvent oae) {
		de.landalin.lm.j.d ac = de.landalin.lm.j.b.This().This_3();
		try {
			ac.This(oae.getMailResponseData().getBytes("ISO-8859-1"));
		} catch (f e) {
			int flow = notifyListeners(new TooManyActivationsEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		} catch (de.landalin.lm.j.a e) {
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
	
	private int activateOnlineWithUserData(OnlineActivationEvent oae) {
		e provider = de.landalin.lm.j.b.This().This_2();
		try {
			String url = oae.getUrl();
			provider.This(oae.getUserData(), url, oae.isUseProxy(), oae.getProxyHost(), oae.getProxyPort());
		} catch (f e) {
			int flow = notifyListeners(new TooManyActivationsEvent(e.getLocalizedMessage()));
			if (flow != 1) {
				return flow;
			}
		} catch (de.landalin.lm.j.a e) {
			ActivationFailedEvent afe = new ActivationFailedEvent(e.getLocalizedMessage());
			afe.setActivationRequest(e.This());
			afe.setProduct(e.thing());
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

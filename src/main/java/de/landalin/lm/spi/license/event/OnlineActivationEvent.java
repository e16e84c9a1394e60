/*
 * Carries the settings for an online activation. canSkipUserData is fixed at construction and
 * tells the listener whether user data may be left out. User data, mail response data, target URL
 * and proxy settings are filled in through setters and stay null or false until set. The proxy
 * port is kept as a String, not a number.
 */
package de.landalin.lm.spi.license.event;

import de.landalin.lm.spi.userData.UserData;

public class OnlineActivationEvent extends BaseLicenseEvent {

	private boolean canSkipUserData;

	private UserData userData;

	private String mailResponseData;

	private String url;

	private boolean useProxy;

	private String proxyHost;

	private String proxyPort;

	public OnlineActivationEvent(boolean canSkipUserData) {
		this.canSkipUserData = canSkipUserData;
	}

	public boolean isCanSkipUserData() {
		return canSkipUserData;
	}

	public UserData getUserData() {
		return userData;
	}

	public void setUserData(UserData userData) {
		this.userData = userData;
	}

	public String getMailResponseData() {
		return mailResponseData;
	}

	public void setMailResponseData(String mailResponseData) {
		this.mailResponseData = mailResponseData;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isUseProxy() {
		return useProxy;
	}

	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	public String getProxyHost() {
		return proxyHost;
	}

	public void setProxyHost(String proxyHost) {
		this.proxyHost = proxyHost;
	}

	public String getProxyPort() {
		return proxyPort;
	}

	public void setProxyPort(String proxyPort) {
		this.proxyPort = proxyPort;
	}
}

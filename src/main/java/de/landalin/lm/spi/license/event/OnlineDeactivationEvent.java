/*
 * Carries the target URL and proxy settings for an online deactivation. All four values are set by
 * a listener and start as null or false. The proxy port is held as a String.
 */
package de.landalin.lm.spi.license.event;

public class OnlineDeactivationEvent extends BaseLicenseEvent {

	private String url;

	private boolean useProxy;

	private String proxyHost;

	private String proxyPort;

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

/*
 * Checks two refusals during activation. Storage must reject data that is not a genuine mail
 * response and must leave no bootstat.dat behind. Both UserDataService.store variants must throw
 * when no license file exists, and must never connect to a listening local socket.
 */
package de.landalin.lm;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.landalin.lm.j.LicenseServiceProvider;
import de.landalin.lm.j.LicenseStorage;
import de.landalin.lm.j.UserDataService;
import de.landalin.lm.spi.userData.UserData;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.Base64;

import org.junit.jupiter.api.Test;

class ActivationTest extends LicenseTestBase {

	@Test
	void mailResponseThatIsNotGenuineIsRefused() {
		final LicenseStorage storage = LicenseServiceProvider.getInstance().getLicenseStorage();
		// The bytes are only a Base64-encoded plain string, so they cannot pass as a response.
		assertThrows(Exception.class, () -> storage.store(Base64.getEncoder().encode("no response".getBytes())));
		assertFalse(new File(USER_DIR, "bootstat.dat").exists());
	}

	@Test
	void onlineActivationWithoutLicenseFileSendsNothing() throws Exception {
		// Port 0 picks a free port, and the socket listens on loopback only with a backlog of 1.
		try (final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// The 300 ms timeout lets accept give up quickly when no client has connected.
			server.setSoTimeout(300);
			final String url = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getLocalPort() + "/";
			final UserDataService service = LicenseServiceProvider.getInstance().getUserDataService();
			assertThrows(RuntimeException.class, () -> service.store(new UserData(), url, false, null, null));
			assertThrows(RuntimeException.class, () -> service.store(url, false, null, null));
			// A timeout here shows that neither store call reached the server.
			assertThrows(SocketTimeoutException.class, server::accept);
		}
	}
}

/* Stand-in for the Globus Java WS Core container (host program): where the running container listens. */
package org.globus.wsrf.container;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class ServiceHost {

	/** The running container's port, 8443 when none runs in this process. */
	public static int getPort() {
		ServiceContainer container = ServiceContainer.running;
		return container == null ? 8443 : container.getPort();
	}

	/** The address the container of this host is reached at, ending in '/'. */
	public static String getBaseURL() throws UnknownHostException {
		return "https://" + InetAddress.getLocalHost().getHostAddress() + ":" + getPort() + "/";
	}
}

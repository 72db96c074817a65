/* Stand-in for the GSI security of the Globus Java WS Core container: a plain holder of a client's settings. */
package org.globus.wsrf.impl.security.descriptor;

import org.globus.wsrf.impl.security.authorization.Authorization;

public class ClientSecurityDescriptor {

	private Integer gsiTransport;
	private Authorization authz;

	public void setGSITransport(Integer gsiTransport) {
		this.gsiTransport = gsiTransport;
	}

	public void setAuthz(Authorization authz) {
		this.authz = authz;
	}
}

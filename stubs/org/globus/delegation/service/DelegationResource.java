/* Stand-in for the Globus delegation service (a sign-in service): a delegated credential, with no credential in it. */
package org.globus.delegation.service;

import org.globus.gsi.GlobusCredential;

public class DelegationResource {

	public GlobusCredential getCredential() {
		return null;
	}
}

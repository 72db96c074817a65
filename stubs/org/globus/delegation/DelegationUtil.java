/*
 * Stand-in for the Globus delegation service (a sign-in service): it signs and stores nothing; a
 * delegation gives the EPR of the delegation factory it was asked of.
 */
package org.globus.delegation;

import java.security.cert.X509Certificate;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.delegation.service.DelegationResource;
import org.globus.gsi.GlobusCredential;
import org.globus.wsrf.impl.security.descriptor.ClientSecurityDescriptor;
import org.globus.wsrf.utils.AddressingUtils;

public class DelegationUtil {

	public static DelegationResource getDelegationResource(EndpointReferenceType epr) {
		return new DelegationResource();
	}

	/** The factory's certificate chain: one certificate, which this stand-in does not have. */
	public static X509Certificate[] getCertificateChainRP(EndpointReferenceType epr, ClientSecurityDescriptor desc) {
		return new X509Certificate[1];
	}

	public static EndpointReferenceType delegate(String factoryUrl, GlobusCredential credential, X509Certificate certificate,
			int lifetime, boolean fullDelegation, ClientSecurityDescriptor desc) throws Exception {
		return AddressingUtils.createEndpointReference(factoryUrl, null);
	}
}

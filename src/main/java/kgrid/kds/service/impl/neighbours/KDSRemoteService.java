/*
 * Builds the https address of the KDS service for a host and port, and lazily creates and caches
 * both the addressing endpoint and the generated port stub for it.
 */
package kgrid.kds.service.impl.neighbours;

import javax.xml.rpc.ServiceException;

import kgrid.kds.service.impl.Consts;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.kds.stubs.KDSService.service.KDSServiceAddressingLocator;

import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.types.URI;

public class KDSRemoteService implements Consts {

		private String uri;
		private EndpointReferenceType endpoint = null;
		private KDSPortType portType = null;
		
		public KDSRemoteService(String hostAddress, int servicePort) {
			uri = "https://" + hostAddress + ":" + servicePort + "/" + KDS_SERVICE;
		}
		
		public EndpointReferenceType getEPR() throws URI.MalformedURIException {
			if (endpoint == null) {
				endpoint = new EndpointReferenceType();
				endpoint.setAddress(new Address(uri));
			}
			return endpoint;
		}
		
		public KDSPortType getPortType() throws URI.MalformedURIException, ServiceException {
			if (portType == null) {
				KDSServiceAddressingLocator locator = new KDSServiceAddressingLocator();
				// The endpoint is built first, so a malformed address raises MalformedURIException
				// before the locator is used.
				portType = locator.getKDSPortTypePort(getEPR());
			}
			return portType;
		}
		
		public String getURI() {
			return uri;
		}
}

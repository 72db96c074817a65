package kgrid.kds.stubs.KDSService.service;

import javax.xml.rpc.ServiceException;

import kgrid.kds.stubs.KDSService.KDSPortType;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.container.ServiceContainer;

/**
 * Binds a KDS port to an EPR; the server is contacted only by the port's operations.
 */
public class KDSServiceAddressingLocator {

	public KDSPortType getKDSPortTypePort(EndpointReferenceType reference) throws ServiceException {
		return ServiceContainer.bind(KDSPortType.class, reference);
	}
}

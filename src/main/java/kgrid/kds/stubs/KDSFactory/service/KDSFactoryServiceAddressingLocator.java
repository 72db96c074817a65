package kgrid.kds.stubs.KDSFactory.service;

import javax.xml.rpc.ServiceException;

import kgrid.kds.stubs.KDSFactory.KDSFactoryPortType;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.container.ServiceContainer;

/**
 * Binds a factory port to an EPR; the server is contacted only by the port's operations.
 */
public class KDSFactoryServiceAddressingLocator {

	public KDSFactoryPortType getKDSFactoryPortTypePort(EndpointReferenceType reference) throws ServiceException {
		return ServiceContainer.bind(KDSFactoryPortType.class, reference);
	}
}

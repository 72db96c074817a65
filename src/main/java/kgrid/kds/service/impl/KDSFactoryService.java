/*
 * Server side of the factory: createResource takes the resource home the container deployed with
 * this service, adds a resource to it, and answers with an EPR pairing KDS_SERVICE's address with
 * the new key. Any failure reaches the caller as a RemoteException.
 */
package kgrid.kds.service.impl;

import java.rmi.RemoteException;

import kgrid.kds.stubs.KDSFactory.CreateResource;
import kgrid.kds.stubs.KDSFactory.CreateResourceResponse;

import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.container.ServiceHost;
import org.globus.wsrf.ResourceContext;
import org.globus.wsrf.utils.AddressingUtils;

public class KDSFactoryService implements Consts {

/**
 * Creates a new KDS resource in the home that KDSService shares and
 * returns its endpoint reference */
	public CreateResourceResponse createResource(CreateResource request) throws RemoteException {
		try {
			// The cast holds only while this service is deployed with a KDSResourceHome, as
			// KDSExample.deploy does.
			KDSResourceHome home = (KDSResourceHome) ResourceContext.getResourceContext().getResourceHome();
			ResourceKey key = home.create();
			return new CreateResourceResponse(AddressingUtils.createEndpointReference(ServiceHost.getBaseURL() + KDS_SERVICE, key));
		} catch (Exception e) {
			throw new RemoteException("Error creating the resource", e);
		}
	}
}

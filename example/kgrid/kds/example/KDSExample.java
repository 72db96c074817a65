/*
 * Command-line entry for the KDS: with "container" it deploys the factory and KDS services and
 * then blocks forever; any other job makes it a client of the container at this host's base URL. A
 * client run asks the factory for a new KDS resource, binds a KDSPortType to the returned EPR,
 * runs the one job named by args[0], and prints the answer and the resource's model property. The
 * resource is destroyed in a finally block, so it does not outlive the call even when the job
 * fails. The tests call deploy to start the same container in their own process.
 */
package kgrid.kds.example;

import java.util.Arrays;

import kgrid.kds.service.impl.Consts;
import kgrid.kds.service.impl.KDSFactoryService;
import kgrid.kds.service.impl.KDSResource;
import kgrid.kds.service.impl.KDSResourceHome;
import kgrid.kds.service.impl.KDSService;
import kgrid.kds.service.impl.Utils;
import kgrid.kds.stubs.KDSFactory.CreateResource;
import kgrid.kds.stubs.KDSFactory.service.KDSFactoryServiceAddressingLocator;
import kgrid.kds.stubs.KDSService.ArrayOfString;
import kgrid.kds.stubs.KDSService.DownloadParameters;
import kgrid.kds.stubs.KDSService.KDSPortType;
import kgrid.kds.stubs.KDSService.service.KDSServiceAddressingLocator;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.container.ServiceContainer;
import org.globus.wsrf.container.ServiceHost;
import org.globus.wsrf.utils.AddressingUtils;
import org.oasis.wsrf.lifetime.Destroy;

/**
 * Starts the KDS container of this host, or calls one job on it as a client:
 *   container
 *   publish  FILE.xml
 *   search   QUERY...          (a query: {Key=Value, Key=Value, ...})
 *   download KDS_URL GSIFTP_FOLDER_URL/
 */
public class KDSExample implements Consts {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: container | publish FILE | search QUERY... | download KDS_URL GSIFTP_FOLDER_URL/");
			// Exit code 2 marks a usage error, before any remote call is made.
			System.exit(2);
		}
		if (args[0].equals("container")) {
			deploy();
			// A thread joining itself never returns, so the container keeps serving and the client
			// code below is never reached.
			Thread.currentThread().join();
		}

		// The null key gives an EPR to the factory service itself, not to a resource, and it is
		// built from this host's base URL.
		EndpointReferenceType factoryEPR = AddressingUtils.createEndpointReference(ServiceHost.getBaseURL() + KDS_FACTORY, null);
		EndpointReferenceType instanceEPR = new KDSFactoryServiceAddressingLocator().getKDSFactoryPortTypePort(factoryEPR)
				.createResource(new CreateResource()).getEndpointReference();
		KDSPortType port = new KDSServiceAddressingLocator().getKDSPortTypePort(instanceEPR);
		try {
			Object answer;
			// A job missing its arguments, such as publish with no FILE, throws
			// ArrayIndexOutOfBoundsException here, and the finally block still destroys the
			// resource.
			if (args[0].equals("publish"))
				answer = port.publishResource(args[1]);
			else if (args[0].equals("search"))
				answer = Arrays.toString(port.searchResource(new ArrayOfString(Arrays.copyOfRange(args, 1, args.length))).getX());
			else if (args[0].equals("download"))
				answer = port.downloadResource(new DownloadParameters(
						AddressingUtils.createEndpointReference(ServiceHost.getBaseURL() + DELEGATION_FACTORY, null), args[1], args[2]));
			else
				throw new IllegalArgumentException("No job " + args[0]);
			System.out.println("Answer: " + answer);
			// The model property records the outcome of the last job on this resource, and [0]
			// takes its first value.
			System.out.println("KDSModel: " + port.getResourceProperty(RP_MODEL)[0]);
		} finally {
			port.destroy(new Destroy());
		}
	}

	/**
	 * The container's part: KDSFactoryService and KDSService, sharing one home of KDS resources,
	 * on this host's address and port 8443.
	 */
	public static ServiceContainer deploy() throws Exception {
		// Both services are deployed with this one home, so a key created through the factory
		// names a resource that KDSService can find.
		KDSResourceHome home = new KDSResourceHome();
		home.setResourceClass(KDSResource.class);
		home.setResourceKeyName(RESOURCE_REFERENCE);
		ServiceContainer container = new ServiceContainer(DEFAULT_PORT);
		container.deploy(KDS_FACTORY, new KDSFactoryService(), home);
		container.deploy(KDS_SERVICE, new KDSService(), home);
		container.start();
		Utils.print("KDS container listening at " + ServiceHost.getBaseURL());
		return container;
	}
}

/*
 * Stand-in for the Globus RFT (Reliable File Transfer) service, which commands GridFTP servers: its
 * factory creates, in this process, a transfer resource that keeps the request.
 */
package org.globus.rft.generated.service;

import java.net.URL;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.axis.client.Stub;
import org.apache.axis.types.URI;
import org.globus.rft.generated.CreateReliableFileTransferInputType;
import org.globus.rft.generated.CreateReliableFileTransferOutputType;
import org.globus.rft.generated.ReliableFileTransferFactoryPortType;
import org.globus.rft.generated.TransferRequestType;
import org.globus.wsrf.impl.SimpleResourceKey;
import org.globus.wsrf.utils.AddressingUtils;

public class ReliableFileTransferFactoryServiceAddressingLocator {

	private static final QName TRANSFER_KEY = new QName("urn:stand-in:rft", "TransferKey");

	/** The requests of the transfer resources, by key. */
	static final Map<Object, TransferRequestType> transfers = new ConcurrentHashMap<Object, TransferRequestType>();

	public ReliableFileTransferFactoryPortType getReliableFileTransferFactoryPortTypePort(URL endpoint) {
		return new FactoryStub(endpoint);
	}

	private static class FactoryStub extends Stub implements ReliableFileTransferFactoryPortType {

		private final URL endpoint;

		FactoryStub(URL endpoint) {
			this.endpoint = endpoint;
		}

		public CreateReliableFileTransferOutputType createReliableFileTransfer(CreateReliableFileTransferInputType input)
				throws RemoteException {
			SimpleResourceKey key = new SimpleResourceKey(TRANSFER_KEY, UUID.randomUUID().toString());
			// The request is only stored in the static map that the transfer locator reads by key,
			// and no factory is contacted; the real RFT factory port sends the request to the
			// remote service.
			transfers.put(key.getValue(), input.getTransferRequest());
			try {
				return new CreateReliableFileTransferOutputType(AddressingUtils.createEndpointReference(
						endpoint.getProtocol() + "://" + endpoint.getAuthority() + "/wsrf/services/ReliableFileTransferService", key));
			} catch (URI.MalformedURIException e) {
				throw new RemoteException("Error creating the transfer resource", e);
			}
		}
	}
}

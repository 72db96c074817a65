/* Stand-in for the Globus RFT (Reliable File Transfer) service: the EPR of the transfer resource that the factory created. */
package org.globus.rft.generated;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class CreateReliableFileTransferOutputType {

	private final EndpointReferenceType reliableTransferEPR;

	public CreateReliableFileTransferOutputType(EndpointReferenceType reliableTransferEPR) {
		this.reliableTransferEPR = reliableTransferEPR;
	}

	public EndpointReferenceType getReliableTransferEPR() {
		return reliableTransferEPR;
	}
}

/* Stand-in for the Globus RFT (Reliable File Transfer) service: what the factory is asked to create. */
package org.globus.rft.generated;

import java.util.Calendar;

public class CreateReliableFileTransferInputType {

	private TransferRequestType transferRequest;
	private DeleteRequestType deleteRequest;
	private Calendar initialTerminationTime;

	public TransferRequestType getTransferRequest() {
		return transferRequest;
	}

	public void setTransferRequest(TransferRequestType transferRequest) {
		this.transferRequest = transferRequest;
	}

	public void setDeleteRequest(DeleteRequestType deleteRequest) {
		this.deleteRequest = deleteRequest;
	}

	public void setInitialTerminationTime(Calendar initialTerminationTime) {
		this.initialTerminationTime = initialTerminationTime;
	}
}

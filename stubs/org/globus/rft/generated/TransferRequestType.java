/* Stand-in for the Globus RFT (Reliable File Transfer) service: a request of transfers. */
package org.globus.rft.generated;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * The options and credential endpoint are kept without getters, unlike the generated RFT bean.
 */
public class TransferRequestType extends BaseRequestType {

	private RFTOptionsType rftOptions;
	private TransferType[] transfer;
	private EndpointReferenceType transferCredentialEndpoint;

	public void setRftOptions(RFTOptionsType rftOptions) {
		this.rftOptions = rftOptions;
	}

	public TransferType[] getTransfer() {
		return transfer;
	}

	public void setTransfer(TransferType[] transfer) {
		this.transfer = transfer;
	}

	public void setTransferCredentialEndpoint(EndpointReferenceType transferCredentialEndpoint) {
		this.transferCredentialEndpoint = transferCredentialEndpoint;
	}
}

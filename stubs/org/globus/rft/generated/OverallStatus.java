/* Stand-in for the Globus RFT (Reliable File Transfer) service: how many transfers of a request finished and failed. */
package org.globus.rft.generated;

public class OverallStatus {

	private final int transfersFinished;
	private final int transfersFailed;

	public OverallStatus(int transfersFinished, int transfersFailed) {
		this.transfersFinished = transfersFinished;
		this.transfersFailed = transfersFailed;
	}

	public int getTransfersFinished() {
		return transfersFinished;
	}

	public int getTransfersFailed() {
		return transfersFailed;
	}
}

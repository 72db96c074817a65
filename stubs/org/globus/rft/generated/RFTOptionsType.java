/* Stand-in for the Globus RFT (Reliable File Transfer) service: the transfer options, a plain holder. */
package org.globus.rft.generated;

public class RFTOptionsType {

	private Boolean notpt;
	private Boolean binary;
	private Integer blockSize;
	private Integer tcpBufferSize;

	public void setNotpt(Boolean notpt) {
		this.notpt = notpt;
	}

	public void setBinary(Boolean binary) {
		this.binary = binary;
	}

	public void setBlockSize(Integer blockSize) {
		this.blockSize = blockSize;
	}

	public void setTcpBufferSize(Integer tcpBufferSize) {
		this.tcpBufferSize = tcpBufferSize;
	}
}

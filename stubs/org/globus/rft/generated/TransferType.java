/* Stand-in for the Globus RFT (Reliable File Transfer) service: one transfer, from a source URL to a destination URL. */
package org.globus.rft.generated;

public class TransferType {

	private String sourceUrl;
	private String destinationUrl;

	public String getSourceUrl() {
		return sourceUrl;
	}

	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}

	public String getDestinationUrl() {
		return destinationUrl;
	}

	public void setDestinationUrl(String destinationUrl) {
		this.destinationUrl = destinationUrl;
	}
}

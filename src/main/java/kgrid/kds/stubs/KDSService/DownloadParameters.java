package kgrid.kds.stubs.KDSService;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * The downloadResource request: the EPR of a delegated credential, the kds URL of the file and the
 * gsiftp URL of the destination folder, ending in '/'.
 */
public class DownloadParameters implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private EndpointReferenceType eprCredential;
	private String kdsURL;
	private String pathUpload;

	public DownloadParameters(EndpointReferenceType eprCredential, String kdsURL, String pathUpload) {
		this.eprCredential = eprCredential;
		this.kdsURL = kdsURL;
		this.pathUpload = pathUpload;
	}

	public EndpointReferenceType getEprCredential() {
		return eprCredential;
	}

	public String getKdsURL() {
		return kdsURL;
	}

	public String getPathUpload() {
		return pathUpload;
	}
}

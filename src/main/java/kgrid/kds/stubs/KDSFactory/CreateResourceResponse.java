package kgrid.kds.stubs.KDSFactory;

import org.apache.axis.message.addressing.EndpointReferenceType;

/**
 * The factory's answer: the EPR of the new KDS resource.
 */
public class CreateResourceResponse implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private EndpointReferenceType endpointReference;

	public CreateResourceResponse(EndpointReferenceType endpointReference) {
		this.endpointReference = endpointReference;
	}

	public EndpointReferenceType getEndpointReference() {
		return endpointReference;
	}
}

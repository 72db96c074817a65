/*
 * Stand-in for the addressing utilities of the Globus Java WS Core container: an EPR carries the
 * resource key as its one reference property.
 */
package org.globus.wsrf.utils;

import org.apache.axis.message.MessageElement;
import org.apache.axis.message.addressing.Address;
import org.apache.axis.message.addressing.EndpointReferenceType;
import org.apache.axis.message.addressing.ReferencePropertiesType;
import org.apache.axis.types.URI;
import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.impl.SimpleResourceKey;

public class AddressingUtils {

	public static EndpointReferenceType createEndpointReference(String address, ResourceKey key) throws URI.MalformedURIException {
		EndpointReferenceType epr = new EndpointReferenceType(new Address(address));
		if (key != null) {
			ReferencePropertiesType properties = new ReferencePropertiesType();
			properties.add(new MessageElement(key.getName(), key.getValue()));
			epr.setProperties(properties);
		}
		return epr;
	}

	public static ResourceKey getResourceKey(EndpointReferenceType epr) {
		if (epr.getProperties() == null || epr.getProperties().isEmpty())
			return null;
		MessageElement element = epr.getProperties().get(0);
		return new SimpleResourceKey(element.getQName(), element.getObjectValue());
	}
}

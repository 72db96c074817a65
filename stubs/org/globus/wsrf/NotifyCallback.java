/* Stand-in for the WSRF API of the Globus Java WS Core container: receives notifications. */
package org.globus.wsrf;

import java.util.List;

import org.apache.axis.message.addressing.EndpointReferenceType;

public interface NotifyCallback {
	void deliver(List topicPath, EndpointReferenceType producer, Object message);
}

/*
 * Stand-in for the notification consumer of the Globus Java WS Core container: consumers live in
 * this process, and a producer of this process delivers to them through deliver().
 */
package org.globus.wsrf;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.namespace.QName;

import org.apache.axis.message.addressing.EndpointReferenceType;
import org.globus.wsrf.container.ServiceHost;
import org.globus.wsrf.impl.SimpleResourceKey;
import org.globus.wsrf.utils.AddressingUtils;

public class NotificationConsumerManager {

	private static final QName CONSUMER_KEY = new QName("urn:stand-in:notification", "ConsumerKey");
	private static final Map<Object, NotifyCallback> consumers = new ConcurrentHashMap<Object, NotifyCallback>();
	private final List<Object> created = new ArrayList<Object>();

	public static NotificationConsumerManager getInstance(Map properties) {
		return new NotificationConsumerManager();
	}

	public void startListening() {
	}

	/** Removes the consumers that this manager created. */
	public void stopListening() {
		consumers.keySet().removeAll(created);
	}

	public EndpointReferenceType createNotificationConsumer(NotifyCallback callback) throws Exception {
		ResourceKey key = new SimpleResourceKey(CONSUMER_KEY, UUID.randomUUID().toString());
		consumers.put(key.getValue(), callback);
		created.add(key.getValue());
		return AddressingUtils.createEndpointReference(ServiceHost.getBaseURL() + "wsrf/services/NotificationConsumerService", key);
	}

	public static void deliver(EndpointReferenceType consumer, List topicPath, EndpointReferenceType producer, Object message) {
		NotifyCallback callback = consumers.get(AddressingUtils.getResourceKey(consumer).getValue());
		if (callback != null)
			callback.deliver(topicPath, producer, message);
	}
}

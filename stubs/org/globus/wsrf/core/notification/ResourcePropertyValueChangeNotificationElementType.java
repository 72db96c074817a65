/* Stand-in for the notification types of the Globus Java WS Core container: a property change notification. */
package org.globus.wsrf.core.notification;

import org.oasis.wsrf.properties.ResourcePropertyValueChangeNotificationType;

public class ResourcePropertyValueChangeNotificationElementType {

	private final ResourcePropertyValueChangeNotificationType change;

	public ResourcePropertyValueChangeNotificationElementType(ResourcePropertyValueChangeNotificationType change) {
		this.change = change;
	}

	public ResourcePropertyValueChangeNotificationType getResourcePropertyValueChangeNotification() {
		return change;
	}
}

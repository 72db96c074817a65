/*
 * Stand-in for the OASIS WSRF notification types: the new value of a changed property, one element
 * that gives its value as it is, since nothing here is serialized to XML.
 */
package org.oasis.wsrf.properties;

import javax.xml.namespace.QName;

import org.apache.axis.message.MessageElement;

public class ResourcePropertyValueChangeNotificationType {

	private final NewValue newValue;

	public ResourcePropertyValueChangeNotificationType(QName property, Object value) {
		newValue = new NewValue(new MessageElement(property, value) {
			private static final long serialVersionUID = 1L;

			public Object getValueAsType(QName type, Class cls) {
				return cls.cast(getObjectValue());
			}
		});
	}

	public NewValue getNewValue() {
		return newValue;
	}

	public static class NewValue {

		private final MessageElement[] any;

		NewValue(MessageElement... any) {
			this.any = any;
		}

		public MessageElement[] get_any() {
			return any;
		}
	}
}

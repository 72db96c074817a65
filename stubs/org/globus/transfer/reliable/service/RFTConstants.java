/* Stand-in for the Globus RFT (Reliable File Transfer) service: the name of the overall status property, the topic a client subscribes to. */
package org.globus.transfer.reliable.service;

import javax.xml.namespace.QName;

public interface RFTConstants {
	QName OVERALL_STATUS_RESOURCE = new QName("urn:stand-in:rft", "OverallStatus");
}

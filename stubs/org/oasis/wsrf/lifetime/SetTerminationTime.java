/* Stand-in for the OASIS WSRF lifetime types: a request for a new termination time. */
package org.oasis.wsrf.lifetime;

import java.util.Calendar;

public class SetTerminationTime {

	private Calendar requestedTerminationTime;

	public void setRequestedTerminationTime(Calendar requestedTerminationTime) {
		this.requestedTerminationTime = requestedTerminationTime;
	}
}

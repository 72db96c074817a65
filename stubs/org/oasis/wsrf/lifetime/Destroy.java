/* Stand-in for the OASIS WSRF lifetime types: the destroy request. */
package org.oasis.wsrf.lifetime;

import java.io.Serializable;

public class Destroy implements Serializable {
	private static final long serialVersionUID = 1L;
}

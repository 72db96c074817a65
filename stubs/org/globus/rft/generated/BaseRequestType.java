/* Stand-in for the Globus RFT (Reliable File Transfer) service: a request to the service. */
package org.globus.rft.generated;

public class BaseRequestType {
}

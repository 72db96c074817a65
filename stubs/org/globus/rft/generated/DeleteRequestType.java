/* Stand-in for the Globus RFT (Reliable File Transfer) service: a request to delete files. */
package org.globus.rft.generated;

public class DeleteRequestType extends BaseRequestType {
}

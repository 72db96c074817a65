/* Stand-in for the Globus RFT (Reliable File Transfer) service: the start request. */
package org.globus.rft.generated;

public class Start {
}

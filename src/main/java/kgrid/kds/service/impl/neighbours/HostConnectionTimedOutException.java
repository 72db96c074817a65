/*
 * Thrown when a host check step outlives its time limit.
 */
package kgrid.kds.service.impl.neighbours;

public class HostConnectionTimedOutException extends Exception {
	private static final long serialVersionUID = 1L;
}

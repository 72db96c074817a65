/*
 * A checked exception with no state or message of its own.
 */
package kgrid.kds.service.impl.neighbours;

public class NoHostsFoundException extends Exception {
	private static final long serialVersionUID = 1L;
}

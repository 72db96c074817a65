/*
 * Wraps a string array so it travels as one remote argument or answer.
 */
package kgrid.kds.stubs.KDSService;

public class ArrayOfString implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String[] x;

	public ArrayOfString(String[] x) {
		this.x = x;
	}

	public String[] getX() {
		return x;
	}
}

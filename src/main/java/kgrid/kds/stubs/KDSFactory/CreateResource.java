package kgrid.kds.stubs.KDSFactory;

/**
 * The factory's createResource request; it carries nothing.
 */
public class CreateResource implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}

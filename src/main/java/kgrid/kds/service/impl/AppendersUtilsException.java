/*
 * Unchecked exception that carries only a message and adds no state.
 */
package kgrid.kds.service.impl;

public class AppendersUtilsException extends RuntimeException {


	private static final long serialVersionUID = -4234192396378395709L;

  public AppendersUtilsException(String s) {
    super(s);
  }


}

/* Stand-in for the OASIS WS-Notification types: a topic expression in a dialect. */
package org.oasis.wsn;

public class TopicExpressionType {

	private String dialect;
	private Object value;

	public void setDialect(String dialect) {
		this.dialect = dialect;
	}

	public void setValue(Object value) {
		this.value = value;
	}
}

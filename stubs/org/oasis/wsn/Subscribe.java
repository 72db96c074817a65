/* Stand-in for the OASIS WS-Notification types: a subscribe request. */
package org.oasis.wsn;

import org.apache.axis.message.addressing.EndpointReferenceType;

public class Subscribe {

	private Boolean useNotify;
	private EndpointReferenceType consumerReference;
	private TopicExpressionType topicExpression;

	public void setUseNotify(Boolean useNotify) {
		this.useNotify = useNotify;
	}

	/**
	 * Unlike the WS-Notification bean, only the consumer reference can be read back in this stub.
	 */
	public EndpointReferenceType getConsumerReference() {
		return consumerReference;
	}

	public void setConsumerReference(EndpointReferenceType consumerReference) {
		this.consumerReference = consumerReference;
	}

	public void setTopicExpression(TopicExpressionType topicExpression) {
		this.topicExpression = topicExpression;
	}
}

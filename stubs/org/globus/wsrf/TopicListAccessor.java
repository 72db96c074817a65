/* Stand-in for the WSRF API of the Globus Java WS Core container: a resource that publishes topics. */
package org.globus.wsrf;

public interface TopicListAccessor {
	TopicList getTopicList();
}

/* Stand-in for the WSRF API of the Globus Java WS Core container: the topics a resource publishes. */
package org.globus.wsrf;

public interface TopicList {
	void addTopic(Topic topic);
}

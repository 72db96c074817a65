/* Stand-in for the WSRF API of the Globus Java WS Core container: the topics of one producer. */
package org.globus.wsrf.impl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.globus.wsrf.Topic;
import org.globus.wsrf.TopicList;

public class SimpleTopicList implements TopicList {

	private final List<Topic> topics = new CopyOnWriteArrayList<Topic>();

	public SimpleTopicList(Object producer) {
	}

	public void addTopic(Topic topic) {
		topics.add(topic);
	}
}

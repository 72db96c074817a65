/*
 * WSRF resource holding one string property, the model, which is also registered as a notification
 * topic. initialize must run before any other method, since it builds the key, the property set
 * and the topic list. setModel replaces the property's only value, and the topic wrapper is set to
 * send the old value along with the new one.
 */
package kgrid.kds.service.impl;

import org.globus.wsrf.Resource;
import org.globus.wsrf.ResourceIdentifier;
import org.globus.wsrf.ResourceProperties;
import org.globus.wsrf.ResourceProperty;
import org.globus.wsrf.ResourcePropertySet;
import org.globus.wsrf.Topic;
import org.globus.wsrf.TopicList;
import org.globus.wsrf.TopicListAccessor;
import org.globus.wsrf.impl.ResourcePropertyTopic;
import org.globus.wsrf.impl.SimpleResourceProperty;
import org.globus.wsrf.impl.SimpleResourcePropertySet;
import org.globus.wsrf.impl.SimpleTopicList;

public class KDSResource implements Resource,
                                    ResourceIdentifier,
                                    ResourceProperties,
		                    TopicListAccessor,
		                    Consts
{

    private ResourcePropertySet propSet;
    private Object key;
    private ResourceProperty modelRP;
    private TopicList topicList;

    public KDSResource() {}

    public Object initialize() throws Exception
    {
        key     = new Integer(hashCode());
	propSet = new SimpleResourcePropertySet(RESOURCE_PROPERTIES);

	try
	{
		modelRP = new SimpleResourceProperty(RP_MODEL);
		// Seeds index 0 with an empty string so that getModel and setModel, which both use index
		// 0, have an element to read and replace.
		modelRP.add("");
	}  catch(Exception e)
	{throw new RuntimeException(e.getMessage());}

	topicList = new SimpleTopicList(this);
	// The wrapper replaces modelRP before it is added to the topic list and property set, so both
	// hold the topic version and later sets go through it.
	modelRP = new ResourcePropertyTopic(modelRP);
	((ResourcePropertyTopic)modelRP).setSendOldValue(true);
	topicList.addTopic((Topic) modelRP);

    	propSet.add(modelRP);

    	return key;
    }
	public String getModel()
	{ 
    		return (String) modelRP.get(0);
	}
	

	public void setModel(String model)
	{ 
    		modelRP.set(0, model);
	}
	
	

	public ResourcePropertySet getResourcePropertySet()
	{ return propSet; }

	public Object getID()
	{ return key; }

	public TopicList getTopicList()
	{ return topicList; }



}

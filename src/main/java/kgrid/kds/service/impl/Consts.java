/*
 * Shared constants that classes implement to name the KDS service, build its container-relative
 * service paths and resource-property names, and find local directories and files.
 */
package kgrid.kds.service.impl;

import javax.xml.namespace.QName;

import org.globus.wsrf.container.ServiceHost;

public interface Consts 
{
  public static final String SERVICE_ACRONYM="KDS";
  public static final String SERVICE_NAME = "KDSService";
  public static final String NAMESPACE    = "http://grid.deis.unical.it/kgrid/KDSService";


  /**
   * Read from the container once, when the interface is initialized, and joined with a host name
   * to build https addresses such as the RFT factory URL.
   */
  public static final int    CONTAINER_PORT = ServiceHost.getPort();
  public static final String GSI_PORT        = "2811";


  public static final String SERVICES_ROOT    = "wsrf/services/";
  /**
   * Evaluates to wsrf/services/KDSFactoryService.
   */
  public static final String KDS_FACTORY      = SERVICES_ROOT + SERVICE_ACRONYM + "Factory" + "Service";
  public static final String KDS_SERVICE      = SERVICES_ROOT + SERVICE_NAME;
  /**
   * Evaluates to KDS_Registry and, unlike the paths around it, has no services prefix.
   */
  public static final String KDS_REGISTRY     = SERVICE_ACRONYM + "_Registry";
  public static final String KDS_PROTOCOL     =  "kds://";

  public static final String DELEGATION_FACTORY     = SERVICES_ROOT + "DelegationFactoryService";
  public static final String RFT_FACTORY     = SERVICES_ROOT + "ReliableFileTransferFactoryService";

  //RESOURCE PROPERTIES
  public static final QName RP_MODEL = new QName(NAMESPACE, SERVICE_ACRONYM + "Model");
  /**
   * Local part is KDSResourceProperties: KDSResource names its property set with this and its
   * single property with RP_MODEL.
   */
  public static final QName RESOURCE_PROPERTIES = new QName(NAMESPACE, SERVICE_ACRONYM + 
							    "ResourceProperties");

  public static final QName RESOURCE_REFERENCE  = new QName(NAMESPACE, SERVICE_ACRONYM + 
							    "ResourceReference");

  public static final String KNOWLEDGEGRID_PATH = "/home/globus/kgrid";
  public static final String KMR_PATH  =   "/home/globus/kgrid/kmr/";

  public static final String NEIGHBOURS_FILE_NAME = "kds_neighbours";

  public static final String HOST_NAME_QUERY_STRING = "HostName=";
  public static final int    DEFAULT_PORT = 8443;
}

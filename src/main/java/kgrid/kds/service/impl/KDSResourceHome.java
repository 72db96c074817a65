package kgrid.kds.service.impl;

import org.globus.wsrf.ResourceKey;
import org.globus.wsrf.impl.ResourceHomeImpl;
import org.globus.wsrf.impl.SimpleResourceKey;

 /*
 * Custom home that extends the inmemory home and defines its own create
 * method, which keys the new resource by the id the resource generates
 * during its initialization.
 */

public class KDSResourceHome extends ResourceHomeImpl {

    /**
     * initialize() must run before getID(), because the key is only assigned there. The resource
     * is then stored and looked up under that same key.
     */
    public ResourceKey create() throws Exception {
        KDSResource kdsResource = (KDSResource)createNewInstance();
        kdsResource.initialize();
        ResourceKey key = new SimpleResourceKey(this.keyTypeName, kdsResource.getID());
        add(key, kdsResource);
        return key;
    }
}

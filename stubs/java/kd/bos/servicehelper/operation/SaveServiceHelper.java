// Stands in for the host platform: writes entity rows to the store.
package kd.bos.servicehelper.operation;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.DataStore;

public class SaveServiceHelper {

    public static void save(DynamicObject[] dataEntities) {
        DataStore.save(dataEntities);
    }

    public static void update(DynamicObject... dataEntities) {
        DataStore.save(dataEntities);
    }
}

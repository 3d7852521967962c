// Stands in for the host platform: removes entity rows from the store.
package kd.bos.servicehelper.operation;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

public class DeleteServiceHelper {

    public static void delete(String entityName, QFilter[] filters) {
        DataStore.delete(entityName, filters);
    }
}

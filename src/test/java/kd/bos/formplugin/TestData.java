/*
 * Gives the tests a small store API. Rows are built and saved through the service helpers, each
 * named entity is deleted with an empty filter array, one row is read back by id, and an entity's
 * list page is opened so tests can drive it.
 */
package kd.bos.formplugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormView;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Seeds and reads the stand-in host's store for the tests.
 */
final class TestData {

    private TestData() {
    }

    /**
     * fieldsAndValues alternates field name and value: save("x", "name", "A", "qty", 2) sets name
     * to A and qty to 2. An odd count makes the last name read past the array and throw. The id
     * returned is the one the row holds after the save call.
     */
    static long save(String entity, Object... fieldsAndValues) {
        DynamicObject row = BusinessDataServiceHelper.newDynamicObject(entity);
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            row.set((String) fieldsAndValues[i], fieldsAndValues[i + 1]);
        }
        SaveServiceHelper.save(new DynamicObject[]{row});
        return row.getLong("id");
    }

    static void clear(String... entities) {
        for (String entity : entities) {
            DeleteServiceHelper.delete(entity, new QFilter[0]);
        }
    }

    static DynamicObject row(String entity, Object id) {
        return BusinessDataServiceHelper.loadSingleFromCache(id, entity);
    }

    /**
     * A ListShowParameter, not a plain FormShowParameter, makes FormView.open take its list
     * branch, which builds the billlistap control and runs the list plug-ins.
     */
    static FormView openList(String entity) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(entity);
        return FormView.open(parameter);
    }
}

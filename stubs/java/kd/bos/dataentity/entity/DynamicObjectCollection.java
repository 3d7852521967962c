// Stands in for the host platform: a list of data entities of one type.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.entity.MainEntityType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    public DynamicObjectCollection(MainEntityType type, Object parent) {
    }
}

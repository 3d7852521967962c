// Stands in for the host platform: a data entity, its entity type and an ordered map of its fields.
package kd.bos.dataentity.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.entity.MainEntityType;

import org.apache.commons.lang3.StringUtils;

public class DynamicObject {

    private final MainEntityType type;
    private final Map<String, Object> values = new LinkedHashMap<>();

    public DynamicObject(MainEntityType type) {
        this.type = type;
    }

    public MainEntityType getDataEntityType() {
        return type;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public Object get(String field) {
        return values.get(field);
    }

    public void set(String field, Object value) {
        values.put(field, value);
    }

    public String getString(String field) {
        Object value = get(field);
        return value == null ? null : String.valueOf(value);
    }

    public long getLong(String field) {
        return number(field).longValue();
    }

    public int getInt(String field) {
        return number(field).intValue();
    }

    private Number number(String field) {
        Object value = get(field);
        if (value instanceof Number) {
            return (Number) value;
        }
        return value == null || StringUtils.isBlank(value.toString()) ? 0 : Long.valueOf(value.toString().trim());
    }

    public DynamicObject getDynamicObject(String field) {
        return (DynamicObject) get(field);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String field) {
        return (DynamicObjectCollection) get(field);
    }

    /**
     * Reads the field named id, whatever the entity type calls its primary key, where the platform
     * asks the type for its primary key field.
     */
    public Object getPkValue() {
        return get("id");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}

// Stands in for the host platform: its ORM's database, one in-memory store for the JVM. Rows are copied in on save and out on load; a reference is stored as the referenced id.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.MainEntityType;
import kd.bos.orm.query.QFilter;

public final class DataStore {

    private static final Map<String, Map<Long, Map<String, Object>>> TABLES = new HashMap<>();
    private static long lastId = 100000L;

    private DataStore() {
    }

    private static Map<Long, Map<String, Object>> table(String entity) {
        return TABLES.computeIfAbsent(entity, k -> new LinkedHashMap<>());
    }

    /**
     * Stores the rows; a row without id gets the next id.
     */
    public static synchronized void save(DynamicObject... objects) {
        for (DynamicObject object : objects) {
            if (object.getPkValue() == null) {
                object.set("id", ++lastId);
            }
            table(object.getDataEntityType().getName()).put(object.getLong("id"), flatten(object));
        }
    }

    private static Map<String, Object> flatten(DynamicObject object) {
        Map<String, Object> row = new LinkedHashMap<>();
        object.getValues().forEach((field, value) -> row.put(field, value instanceof DynamicObject
                ? ((DynamicObject) value).getPkValue()
                : value instanceof DynamicObjectCollection
                ? ((DynamicObjectCollection) value).stream().map(DataStore::flatten).collect(Collectors.toList())
                : value));
        return row;
    }

    public static synchronized void delete(String entity, QFilter... filters) {
        find(entity, filters).forEach(row -> table(entity).remove(((Number) row.get("id")).longValue()));
    }

    private static synchronized List<Map<String, Object>> find(String entity, QFilter... filters) {
        return table(entity).values().stream()
                .filter(row -> Arrays.stream(filters).allMatch(filter -> filter.test(path -> valueOf(entity, row, path))))
                .collect(Collectors.toList());
    }

    /**
     * A field, or a path "a.b" that follows reference a to field b ("a.id" is its id).
     */
    private static Object valueOf(String entity, Map<String, Object> row, String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return row.get(path);
        }
        Object id = row.get(path.substring(0, dot));
        String field = path.substring(dot + 1);
        if (id == null || "id".equals(field)) {
            return id;
        }
        String refEntity = EntityMetadataCache.getDataEntityType(entity).getRefs().get(path.substring(0, dot));
        Map<String, Object> refRow = storedRow(refEntity, id);
        return refRow == null ? null : refRow.get(field);
    }

    /**
     * Whole matching rows, references loaded as the referenced rows.
     */
    public static List<DynamicObject> load(String entity, QFilter... filters) {
        return find(entity, filters).stream().map(row -> toObject(entity, row)).collect(Collectors.toList());
    }

    /**
     * Matching rows holding exactly the selected paths, a reference giving the referenced id.
     */
    public static DynamicObjectCollection query(String entity, String fields, QFilter... filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        DynamicObjectCollection result = new DynamicObjectCollection(type, null);
        for (Map<String, Object> row : find(entity, filters)) {
            DynamicObject object = new DynamicObject(type);
            for (String path : fields.split(",")) {
                object.set(path.trim(), valueOf(entity, row, path.trim()));
            }
            result.add(object);
        }
        return result;
    }

    /**
     * Whole matching rows as stored, a reference giving the referenced id.
     */
    public static List<DynamicObject> flatRows(String entity, QFilter... filters) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        List<DynamicObject> rows = new ArrayList<>();
        for (Map<String, Object> row : find(entity, filters)) {
            DynamicObject object = new DynamicObject(type);
            row.forEach(object::set);
            rows.add(object);
        }
        return rows;
    }

    public static DynamicObject loadById(String entity, Object id) {
        Map<String, Object> row = storedRow(entity, id);
        return row == null ? null : toObject(entity, row);
    }

    private static Map<String, Object> storedRow(String entity, Object id) {
        return id == null ? null : table(entity).get(Long.valueOf(String.valueOf(id)));
    }

    @SuppressWarnings("unchecked")
    private static DynamicObject toObject(String entity, Map<String, Object> row) {
        MainEntityType type = EntityMetadataCache.getDataEntityType(entity);
        DynamicObject object = new DynamicObject(type);
        row.forEach((field, value) -> {
            String refEntity = type.getRefs().get(field);
            if (refEntity == null || value == null) {
                object.set(field, value);
            } else if (value instanceof List) {
                // A multi-valued reference: its items hold the referenced row under fbasedataid.
                DynamicObjectCollection items = new DynamicObjectCollection(type, object);
                for (Map<String, Object> itemRow : (List<Map<String, Object>>) value) {
                    DynamicObject item = new DynamicObject(null);
                    itemRow.forEach(item::set);
                    item.set("fbasedataid", loadById(refEntity, itemRow.get("fbasedataid")));
                    items.add(item);
                }
                object.set(field, items);
            } else {
                object.set(field, loadById(refEntity, value));
            }
        });
        return object;
    }
}

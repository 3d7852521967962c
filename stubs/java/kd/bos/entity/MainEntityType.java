// Stands in for the host platform: an entity type, its name and its reference fields.
package kd.bos.entity;

import java.util.Map;

public class MainEntityType {

    private final String name;
    private final Map<String, String> refs;

    public MainEntityType(String name, Map<String, String> refs) {
        this.name = name;
        this.refs = refs;
    }

    public String getName() {
        return name;
    }

    /**
     * Reference field -> referenced entity.
     */
    public Map<String, String> getRefs() {
        return refs;
    }
}

// Stands in for the host platform: a click on the filter's search, with the values searched for.
package kd.bos.form.control.events;

import java.util.Map;

public class SearchClickEvent {

    private final Map<String, Object> filterValues;

    public SearchClickEvent(Map<String, Object> filterValues) {
        this.filterValues = filterValues;
    }

    public Object getFilterValue(String key) {
        return filterValues.get(key);
    }
}

// Stands in for the host platform: a query filter "property cp value", with filters joined by and.
package kd.bos.orm.query;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Function;

public class QFilter {

    private final String property;
    private final String cp;
    private final Object value;
    private final List<QFilter> ands = new ArrayList<>();

    /**
     * cp is "=", "!=" or "in" (value a Collection).
     */
    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    public String getProperty() {
        return property;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whether a row passes, given the row's value of each property path. A null value matches
     * nothing; values compare as String.valueOf.
     */
    public boolean test(Function<String, Object> rowValues) {
        Object rowValue = rowValues.apply(property);
        if (rowValue == null) {
            return false;
        }
        String text = String.valueOf(rowValue);
        boolean passes = QCP.in.equals(cp)
                ? ((Collection<?>) value).stream().anyMatch(v -> String.valueOf(v).equals(text))
                : text.equals(String.valueOf(value)) == QCP.equals.equals(cp);
        return passes && ands.stream().allMatch(filter -> filter.test(rowValues));
    }
}

// Stands in for the host platform: the filter of a list page is being set up.
package kd.bos.form.events;

import java.util.List;

import kd.bos.filter.CommonFilterColumn;

public class FilterContainerInitArgs {

    private final List<CommonFilterColumn> commonFilterColumns;

    public FilterContainerInitArgs(List<CommonFilterColumn> commonFilterColumns) {
        this.commonFilterColumns = commonFilterColumns;
    }

    public List<CommonFilterColumn> getCommonFilterColumns() {
        return commonFilterColumns;
    }
}

// Stands in for the host platform: a filter field asks which base data it may offer.
package kd.bos.form.events;

import java.util.ArrayList;
import java.util.List;

import kd.bos.orm.query.QFilter;

public class SetFilterEvent {

    private List<QFilter> basedataCoreQFilters = new ArrayList<>();

    public List<QFilter> getBasedataCoreQFilters() {
        return basedataCoreQFilters;
    }

    public void setBasedataCoreQFilters(List<QFilter> basedataCoreQFilters) {
        this.basedataCoreQFilters = basedataCoreQFilters;
    }
}

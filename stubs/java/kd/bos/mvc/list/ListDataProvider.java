// Stands in for the host platform: reads the rows of a list from the store.
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.DataStore;

import org.apache.commons.lang3.StringUtils;

public class ListDataProvider {

    private String entityId;
    private List<QFilter> qFilters = new ArrayList<>();
    private String orderByExpr;

    /**
     * The flat matching rows (a reference gives the referenced id), ordered by "field [desc]",
     * from start, at most limit of them.
     */
    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> rows = DataStore.flatRows(entityId, qFilters.toArray(new QFilter[0]));
        if (StringUtils.isNotBlank(orderByExpr)) {
            String[] order = orderByExpr.trim().split("\\s+");
            // Rows compare as text here, so an id of 10 sorts before 9, and only the first word of
            // the expression counts, unlike the platform, whose database orders by the field
            // types.
            Comparator<DynamicObject> comparator = Comparator.comparing(row -> String.valueOf(row.get(order[0])));
            rows.sort(order.length > 1 && "desc".equalsIgnoreCase(order[1]) ? comparator.reversed() : comparator);
        }
        DynamicObjectCollection page = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityId), null);
        page.addAll(rows.subList(Math.min(start, rows.size()), Math.min(start + limit, rows.size())));
        return page;
    }

    public int getRealCount() {
        return DataStore.flatRows(entityId, qFilters.toArray(new QFilter[0])).size();
    }

    public List<QFilter> getQFilters() {
        return qFilters;
    }

    public void setQFilters(List<QFilter> qFilters) {
        this.qFilters = qFilters;
    }

    public String getOrderByExpr() {
        return orderByExpr;
    }

    public void setOrderByExpr(String orderByExpr) {
        this.orderByExpr = orderByExpr;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}

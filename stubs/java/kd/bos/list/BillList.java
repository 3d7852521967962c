// Stands in for the host platform: a list control of a page, its rows, filters, selection and listeners.
package kd.bos.list;

import java.util.ArrayList;
import java.util.List;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.control.events.HyperLinkClickListener;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.events.CreateListDataProviderListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.events.ListRowClickListener;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;

public class BillList {

    private final String entityId;
    private final List<ListRowClickListener> rowClickListeners = new ArrayList<>();
    private final List<CreateListDataProviderListener> dataProviderListeners = new ArrayList<>();
    private final List<CreateListColumnsListener> columnsListeners = new ArrayList<>();
    private final List<HyperLinkClickListener> hyperLinkListeners = new ArrayList<>();
    private final List<QFilter> filters = new ArrayList<>();
    private String orderBy;
    private int pageSize = 20;
    private List<IListColumn> listColumns;
    private ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private DynamicObjectCollection rows;
    private int count;

    public BillList(String entityId) {
        this.entityId = entityId;
        clearData();
    }

    public String getEntityId() {
        return entityId;
    }

    public void addListRowClickListener(ListRowClickListener listener) {
        rowClickListeners.add(listener);
    }

    public void addCreateListDataProviderListener(CreateListDataProviderListener listener) {
        dataProviderListeners.add(listener);
    }

    public void addCreateListColumnsListener(CreateListColumnsListener listener) {
        columnsListeners.add(listener);
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        hyperLinkListeners.add(listener);
    }

    /**
     * Creates the columns on the first refresh; then reads the rows through a new data provider.
     */
    public void refresh() {
        if (listColumns == null) {
            listColumns = new ArrayList<>();
            for (JsonNode column : EntityMetadataCache.getMeta(entityId).path("columns")) {
                listColumns.add(new ListColumn(column.asText()));
            }
            BeforeCreateListColumnsArgs columnsArgs = new BeforeCreateListColumnsArgs(listColumns);
            columnsListeners.forEach(listener -> listener.createListColumns(columnsArgs));
        }
        BeforeCreateListDataProviderArgs args = new BeforeCreateListDataProviderArgs(this, new ListDataProvider());
        dataProviderListeners.forEach(listener -> listener.beforeCreateListDataProvider(args));
        ListDataProvider provider = args.getListDataProvider();
        provider.setEntityId(entityId);
        provider.setQFilters(new ArrayList<>(filters));
        provider.setOrderByExpr(orderBy);
        // Reads only rows 0 to pageSize-1, and nothing here asks for a later page, unlike the
        // platform's list, which fetches further pages as the user moves through them.
        rows = provider.getData(0, pageSize);
        count = provider.getRealCount();
    }

    public void clearSelection() {
        selectedRows = new ListSelectedRowCollection();
    }

    public void clearData() {
        rows = new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(entityId), null);
        count = 0;
    }

    public void setCellFieldValue(String field, int row, Object value) {
        rows.get(row).set(field, value);
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public ListSelectedRowCollection getCurrentListAllRowCollection() {
        ListSelectedRowCollection shown = new ListSelectedRowCollection();
        rows.forEach(row -> shown.add(new ListSelectedRow(row.getPkValue())));
        return shown;
    }

    public DynamicObjectCollection getRows() {
        return rows;
    }

    public int getCount() {
        return count;
    }

    public List<IListColumn> getListColumns() {
        return listColumns;
    }

    /**
     * The list's own filters, which every refresh hands to its data provider.
     */
    public List<QFilter> getFilters() {
        return filters;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * The user clicks the rows of these ids: they become the selection.
     */
    public void clickRows(Object... ids) {
        // Test hook with no counterpart in the platform's list: it replaces the whole selection
        // and calls every row-click listener at once, in the order they were added.
        selectedRows = new ListSelectedRowCollection();
        for (Object id : ids) {
            selectedRows.add(new ListSelectedRow(id));
        }
        ListRowClickEvent evt = new ListRowClickEvent(this, selectedRows);
        rowClickListeners.forEach(listener -> listener.listRowClick(evt));
    }

    /**
     * The user clicks a hyperlink on the row of this id.
     */
    public void clickHyperLink(Object id) {
        // Test hook like clickRows, but the selection is left as it is.
        BillListHyperLinkClickEvent evt = new BillListHyperLinkClickEvent(this, new ListSelectedRow(id));
        hyperLinkListeners.forEach(listener -> listener.hyperLinkClick(evt));
    }
}

// Stands in for the host platform: the one page view. It opens forms and lists from metadata.json, fires the plug-ins' events and takes the user's clicks.
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.fasterxml.jackson.databind.JsonNode;

import kd.bos.base.BaseShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.SearchClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class FormView {

    private final FormShowParameter formShowParameter;
    private final FormView parentView;
    private final Map<String, String> cache = new HashMap<>();
    private final IPageCache pageCache = new IPageCache() {
        public String get(String key) {
            return cache.get(key);
        }

        public void put(String key, String value) {
            cache.put(key, value);
        }

        public void put(Map<String, String> values) {
            cache.putAll(values);
        }

        public void remove(String key) {
            cache.remove(key);
        }
    };
    private final Map<String, BillList> controls = new LinkedHashMap<>();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final List<CommonFilterColumn> filterColumns = new ArrayList<>();
    private final Set<String> itemKeys = new HashSet<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<String> clientActions = new ArrayList<>();
    private DataModel model;
    private String confirmMessage;
    private ConfirmCallBackListener confirmListener;
    private FormView shownForm;
    private boolean closed;

    private FormView(FormShowParameter formShowParameter, FormView parentView) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
    }

    /**
     * The user opens a page: a list page for a ListShowParameter, else the form of its form id.
     */
    public static FormView open(FormShowParameter parameter) {
        return open(parameter, null);
    }

    private static FormView open(FormShowParameter parameter, FormView parentView) {
        FormView view = new FormView(parameter, parentView);
        boolean isList = parameter instanceof ListShowParameter;
        String formId = isList ? ((ListShowParameter) parameter).getBillFormId() : parameter.getFormId();
        JsonNode meta = EntityMetadataCache.getMeta(formId);
        if (isList) {
            view.controls.put("billlistap", new BillList(formId));
            meta.path("lists").fields().forEachRemaining(e -> view.controls.put(e.getKey(), new BillList(e.getValue().asText())));
        } else {
            String entity = meta.path("entity").asText(formId);
            Object pkId = parameter instanceof BaseShowParameter ? ((BaseShowParameter) parameter).getPkId() : null;
            view.model = new DataModel(pkId == null ? BusinessDataServiceHelper.newDynamicObject(entity)
                    : BusinessDataServiceHelper.loadSingleFromCache(pkId, entity));
        }
        for (JsonNode className : meta.path(isList ? "listPlugins" : "formPlugins")) {
            AbstractFormPlugin plugin;
            try {
                plugin = (AbstractFormPlugin) Class.forName(className.asText()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create plug-in " + className.asText(), e);
            }
            plugin.setView(view);
            view.plugins.add(plugin);
        }
        view.plugins.forEach(AbstractFormPlugin::initialize);
        view.plugins.forEach(plugin -> plugin.registerListener(new EventObject(view)));
        if (isList) {
            BillList billList = view.getControl("billlistap");
            meta.path("filterColumns").forEach(field -> view.filterColumns.add(new CommonFilterColumn(field.asText())));
            FilterContainerInitArgs args = new FilterContainerInitArgs(view.filterColumns);
            for (AbstractListPlugin plugin : view.listPlugins()) {
                billList.addListRowClickListener(plugin);
                billList.addCreateListDataProviderListener(plugin::beforeCreateListDataProvider);
                plugin.filterContainerInit(args);
            }
            view.filterColumns.stream().filter(column -> column.getDefaultValue() != null).forEach(column ->
                    billList.getFilters().add(new QFilter(column.getFieldName(), QCP.equals, column.getDefaultValue())));
            view.controls.values().forEach(BillList::refresh);
        }
        view.plugins.forEach(plugin -> plugin.afterBindData(new EventObject(view)));
        return view;
    }

    private List<AbstractListPlugin> listPlugins() {
        return plugins.stream().filter(AbstractListPlugin.class::isInstance).map(AbstractListPlugin.class::cast)
                .collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    public FormView getParentView() {
        return parentView;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public DataModel getModel() {
        return model;
    }

    public void addItemKeys(String... keys) {
        for (String key : keys) {
            itemKeys.add(key);
        }
    }

    /**
     * Opens a page with this view as its parent.
     */
    public void showForm(FormShowParameter parameter) {
        // The child page opens at once, with all its plug-in events run before this returns, and
        // only the last one opened is kept. The platform instead has the client show the page.
        shownForm = open(parameter, this);
    }

    public void showSuccessNotification(String message) {
        // Notifications are only recorded with a success, error or tip prefix for tests to read;
        // the platform shows them to the user.
        notifications.add("success: " + message);
    }

    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    /**
     * The confirm type and the options are ignored, and no box is shown: the message and listener
     * wait for answerConfirm. The platform shows a box of the given type to the user.
     */
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirmMessage = message;
        confirmListener = listener;
    }

    /**
     * Every type asked for gets the same recording IClientViewProxy, so asking for another service
     * type fails the cast. The platform hands back the service asked for, and its proxy sends
     * actions to the client.
     */
    public <T> T getService(Class<T> type) {
        IClientViewProxy proxy = (name, param) -> clientActions.add(name + " " + param);
        return type.cast(proxy);
    }

    /**
     * Asks the plug-ins; unless one cancels, the view closes and its close callback fires.
     */
    public void close() {
        BeforeClosedEvent e = new BeforeClosedEvent();
        plugins.forEach(plugin -> plugin.beforeClosed(e));
        if (e.isCancel()) {
            return;
        }
        closed = true;
        CloseCallBack callBack = formShowParameter.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId()));
        }
    }

    /**
     * The user clicks a toolbar item; only keys that a plug-in registered respond.
     */
    public void clickItem(String itemKey) {
        if (itemKeys.contains(itemKey)) {
            plugins.forEach(plugin -> plugin.itemClick(new ItemClickEvent(itemKey)));
        }
    }

    /**
     * The user runs an operation; save stores the model's data entity.
     */
    public void runOperation(String operateKey) {
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(new AbstractOperate(operateKey) {
        });
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        // Plug-ins cannot stop an operation here: the before-event is never checked for a cancel,
        // and the result is always success. On the platform, a cancel in beforeDoOperation stops
        // the operation, and a failed operation reports its failure.
        if ("save".equals(operateKey)) {
            SaveServiceHelper.save(new DynamicObject[]{model.getDataEntity()});
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operateKey, new OperationResult(true));
        plugins.forEach(plugin -> plugin.afterDoOperation(after));
    }

    /**
     * The user answers the pending confirm.
     */
    public void answerConfirm(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirmListener;
        confirmMessage = null;
        confirmListener = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result));
    }

    /**
     * The user searches with these filter values; they become the filters of billlistap.
     */
    public void search(Map<String, Object> filterValues) {
        FilterContainerSearchClickArgs args = new FilterContainerSearchClickArgs(new SearchClickEvent(filterValues));
        listPlugins().forEach(plugin -> plugin.filterContainerSearchClick(args));
        BillList billList = getControl("billlistap");
        billList.getFilters().clear();
        filterValues.forEach((key, value) -> billList.getFilters().add(new QFilter(key, QCP.equals, value)));
        billList.refresh();
    }

    /**
     * The user opens the base-data choices of a filter field: its referenced entity's rows that
     * pass the filters the plug-ins set.
     */
    public DynamicObject[] filterChoices(String field) {
        SetFilterEvent args = new SetFilterEvent();
        listPlugins().forEach(plugin -> plugin.filterColumnSetFilter(args));
        String entity = this.<BillList>getControl("billlistap").getEntityId();
        return BusinessDataServiceHelper.load(EntityMetadataCache.getDataEntityType(entity).getRefs().get(field), "id",
                args.getBasedataCoreQFilters().toArray(new QFilter[0]));
    }

    /**
     * The client sends a named callback.
     */
    public void clientCallBack(String name) {
        plugins.forEach(plugin -> plugin.clientCallBack(new ClientCallBackEvent(name)));
    }

    public List<CommonFilterColumn> getFilterColumns() {
        return filterColumns;
    }

    public List<String> getNotifications() {
        return notifications;
    }

    public List<String> getClientActions() {
        return clientActions;
    }

    public String getConfirmMessage() {
        return confirmMessage;
    }

    public FormView getShownForm() {
        return shownForm;
    }

    public boolean isClosed() {
        return closed;
    }
}

/*
 * Lists front-end text entries (cts_frontend_entry) for one language and manages them from three
 * toolbar buttons. btnupdate downloads the login and web language JSON bundles from the client
 * context path and reconciles them with the stored entries. btnrevert, after confirmation, clears
 * newname on every row that shares a selected row's name in the cached language and logs each
 * revert. btnlog opens the rename log list. The page cache links the flow: "lanid" is set by
 * filter init and search and is read by update, revert and the edit form. "word_size" is written
 * by the custom data provider, which collapses duplicate rows. "page_closed" and "status" let
 * beforeClosed offer a refresh after the edit form has saved a change.
 */
package kd.bos.formplugin;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.lang.Lang;
import kd.bos.list.BillList;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.util.BaseDataUtil;
import kd.bos.util.HttpClientUtils;
import kd.bos.util.StringUtils;
import kd.bos.utils.LocalMemroyCacheUtil;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * 前端元素列表插件
 */
public class FrontEndEntryListPlugin extends AbstractListPlugin {

    /**
     * Download and JSON parse failures are logged at info level; only a failed web bundle is also
     * shown to the user, as a tip.
     */
    Log logger = LogFactory.getLog(FrontEndEntryListPlugin.class);
    private static final String CTS_FRONTEND_ENTRY = "cts_frontend_entry";
    private static final String CTS_RENAME_LOG = "cts_rename_log";
    private static final String REVERT_NEW_NAME = "revertnewname";

    /**
     * This value is both the confirm callback id for the refresh prompt and the page cache key for
     * the close state.
     */
    private static final String PAGE_CLOSED = "page_closed";

    private static final String BTN_UPDATE = "btnupdate";
    private static final String BTN_REVERT = "btnrevert";
    private static final String BTN_LOG = "btnlog";
    /**
     * This cache key is also read by the edit form through its parent view's page cache.
     */
    private static final String LAN_ID = "lanid";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addItemClickListeners(BTN_UPDATE, BTN_REVERT, BTN_LOG);
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        BillList billlist = this.getControl("billlistap");
        switch (evt.getItemKey()) {
            case BTN_UPDATE:
                String path = RequestContext.get().getClientFullContextPath();
                long userId = UserServiceHelper.getCurrentUserId();
                // 获取默认语言
                String lanId = getPageCache().get(LAN_ID) != null ? getPageCache().get(LAN_ID) : "328738425610159104";
                String lanNum = BaseDataUtil.getLangNumByLanId(lanId);
                // 1.解析
                this.updateLoginWords(userId, Long.parseLong(lanId), lanNum, path);
                // False when the web bundle cannot be downloaded or parsed, or a non-zh_CN one
                // contains no braces.
                boolean isSuccess = this.updateWebWords(userId, Long.parseLong(lanId), lanNum, path);
                if (isSuccess) {
                    this.getView().showSuccessNotification(ResManager.loadKDString("抽取成功。", "FrontEndElementListPlugin_5", "bos-intlterm-formplugin"));
                    billlist.refresh();
                }
                break;
            case BTN_REVERT:
                // 获取选中记录
                ListSelectedRowCollection selectedRows = this.getSelectedRows();
                // A set is used, so a primary key selected twice is queried once.
                Set<Object> pkIds = selectedRows.stream().map(ListSelectedRow::getPrimaryKeyValue).collect(Collectors.toSet());
                DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(CTS_FRONTEND_ENTRY, "id, newname", new QFilter("id", QCP.in, pkIds).toArray());
                // Revert is refused only when no selected row has a new name; mixed selections go
                // on, and the confirm step skips the empty ones.
                if (dynamicObjects.stream().noneMatch(e -> StringUtils.isNotEmpty(e.getString("newname")))) {
                    this.getView().showErrorNotification(ResManager.loadKDString("请选择新名称不为空的数据。", "FrontEndElementListPlugin_0", "bos-intlterm-formplugin"));
                    return;
                }
                // 二次弹窗确认
                ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(REVERT_NEW_NAME, this);
                // The answer arrives in confirmCallBack under REVERT_NEW_NAME.
                this.getView().showConfirm(ResManager.loadKDString("选中行“新名称”将清除，页面将自动刷新并恢复原名称。确定继续？", "FrontEndElementListPlugin_1", "bos-intlterm-formplugin"), MessageBoxOptions.OKCancel, ConfirmTypes.Default, confirmCallBacks);
                break;
            case BTN_LOG:
                // 打开日志列表
                ListShowParameter parameter = new ListShowParameter();
                parameter.setBillFormId(CTS_RENAME_LOG);
                parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                this.getView().showForm(parameter);
                break;
            default:
                break;
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent messageBoxClosedEvent) {
        if (REVERT_NEW_NAME.equals(messageBoxClosedEvent.getCallBackId())) {
            if (MessageBoxResult.Yes.name().equals(messageBoxClosedEvent.getResult().name())) {
                // 获取选中记录
                ListSelectedRowCollection selectedRows = this.getSelectedRows();
                List<String> nameList = new ArrayList<>(16);
                List<String> newNameList = new ArrayList<>(16);
                // Each selected row is reloaded. Only rows with a non-empty newname add entries,
                // so nameList and newNameList stay index-aligned. For example, selected rows
                // ("Save","Keep") and ("Close","") give nameList ["Save"] and newNameList
                // ["Keep"].
                selectedRows.forEach(e -> {
                    DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingle(CTS_FRONTEND_ENTRY, new QFilter("id", QCP.equals, e.getPrimaryKeyValue()).toArray());
                    if (StringUtils.isNotEmpty(dynamicObject.getString("newname"))) {
                        nameList.add(dynamicObject.getString("name"));
                        newNameList.add(dynamicObject.getString("newname"));
                    }
                });
                // parseLong throws if no language was ever cached.
                long lanId = Long.parseLong(this.getPageCache().get(LAN_ID));
                // 获取所有名字与选中行 name 相同的数据，并清空 newname 字段
                QFilter qFilter = new QFilter("name", QCP.in, nameList);
                qFilter.and(new QFilter("langid", QCP.equals, lanId));
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CTS_FRONTEND_ENTRY, "id, name, newname", qFilter.toArray());
                List<DynamicObject> logList = new ArrayList<>(16);
                // The blanks are only set in memory here; they are persisted together below, after
                // the log rows are built.
                Arrays.stream(dynamicObjects).forEach(e -> {
                    e.set("newname", "");
                });
                // One log row is written per selected row with a new name; unselected duplicates
                // that were also cleared get no log row of their own.
                for (int i = 0; i < nameList.size(); i++) {
                    // 生成日志
                    DynamicObject dynamicObject = BusinessDataServiceHelper.newDynamicObject(CTS_RENAME_LOG);
                    dynamicObject.set("username", RequestContext.get().getUserName());
                    dynamicObject.set("opname", ResManager.loadKDString("恢复", "FrontEndElementListPlugin_4", "bos-intlterm-formplugin"));
                    dynamicObject.set("opdesc", nameList.get(i));
                    dynamicObject.set("oldvalue", newNameList.get(i));
                    dynamicObject.set("newvalue", "");
                    dynamicObject.set("opdate", new Date());
                    logList.add(dynamicObject);
                }
                // The entries are updated before the logs are saved, so the log rows are written
                // only after the revert itself succeeds.
                SaveServiceHelper.update(dynamicObjects);
                SaveServiceHelper.save(logList.toArray(new DynamicObject[]{}));
                BillList billlist = this.getControl("billlistap");
                // 刷新面板
                billlist.refresh();
                // 清理缓存
                String accountId = RequestContext.get().getAccountId();
                LocalMemroyCacheUtil.clear(accountId + "_i18n_web");
                LocalMemroyCacheUtil.clear(accountId + "_i18n_login");
                // 页面刷新
                this.refreshPage();
            }
        } else if (PAGE_CLOSED.equals(messageBoxClosedEvent.getCallBackId())) {
            // Yes on the refresh prompt reloads the whole page. No closes the view without
            // reloading.
            if (MessageBoxResult.Yes.name().equals(messageBoxClosedEvent.getResult().name())) {
                this.refreshPage();
            } else if (MessageBoxResult.No.name().equals(messageBoxClosedEvent.getResult().name())) {
                // page_closed is still "false" when close() runs, and beforeClosed prompts only
                // when it is "true", so the close is not cancelled a second time.
                this.getView().close();
                this.getPageCache().put(PAGE_CLOSED, "true");
                // 清掉 status , 如果是修改子页面 status 会被带入,属于是父页面resetPageCache 被覆盖的情况
                this.getPageCache().remove("status");
            }
        }
    }

    @Override
    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // The first common filter column is assumed to be the language column; its choices become
        // the enabled languages, mapped from id to name.
        CommonFilterColumn commonFilterColumn = (CommonFilterColumn) args.getCommonFilterColumns().get(0);
        Map<String, String> lanId2Name = BaseDataUtil.getEnabledLanguage();
        List<ComboItem> comboItems = new ArrayList<>(16);
        lanId2Name.entrySet().forEach(v -> {
            ComboItem comboItem = new ComboItem();
            comboItem.setCaption(new LocaleString(v.getValue()));
            comboItem.setValue(v.getKey());
            comboItems.add(comboItem);
        });
        // 获取当前页面所使用的语言ID，设为默认值
        String lanId = BaseDataUtil.getLangIdByLanNum(Lang.get().name());
        commonFilterColumn.setDefaultValue(lanId);
        commonFilterColumn.setComboItems(comboItems);
        // 缓存语言id
        this.getPageCache().put(LAN_ID, lanId);
    }

    /**
     * Limits the base-data choices of the filter to enabled language ids; each id key must parse
     * as a long.
     */
    public void filterColumnSetFilter(SetFilterEvent args) {
        //语言翻译获取已启用的
        Map<String, String> langInfoMap = BaseDataUtil.getEnabledLanguage();
        List<Long> langIdList = new ArrayList<>(10);
        for (String langId : langInfoMap.keySet()) {
            langIdList.add(Long.parseLong(langId));
        }
        // 过滤出启用的
        QFilter qFilter = new QFilter("id", QCP.in, langIdList);
        List<QFilter> qFilterList = new ArrayList<>(1);
        qFilterList.add(qFilter);
        args.setBasedataCoreQFilters(qFilterList);
    }

    @Override
    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        // 缓存搜索的语言ID
        if (null != args.getSearchClickEvent().getFilterValue("langid.id")) {
            this.getPageCache().put(LAN_ID, args.getSearchClickEvent().getFilterValue("langid.id").toString());
        }
    }

    /**
     * 列表过滤重复数据
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        // The grouping provider replaces the default one, so the list shows one row per distinct
        // name and new name.
        args.setListDataProvider(new FrontEndElementProvider());
    }

    /**
     * 前端元素列表数据提供器
     *
     */
    class FrontEndElementProvider extends ListDataProvider {

        /**
         * 分组字段
         */
        private String fetchGroupKey(DynamicObject object) {
            // Rows with the same name and new name share a key and collapse to one list row.
            return object.getString("name") + object.getString("newname");
        }

        /**
         * The total comes from "word_size", which getData writes; it is 0 before the first getData
         * call.
         */
        public int getRealCount() {
            // 返回查询完成后缓存的数量
            return FrontEndEntryListPlugin.this.getPageCache().get("word_size") == null ? 0 :Integer.parseInt(FrontEndEntryListPlugin.this.getPageCache().get("word_size"));
        }

        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            /* 计算不重复的数据 */
            List<QFilter> qFilters = this.getQFilters();
            // All rows matching the current filters are loaded here, without paging, so that
            // duplicates can be counted across pages.
            Collection<DynamicObject> elements = BusinessDataServiceHelper.loadFromCache(CTS_FRONTEND_ENTRY, "id,number,name,newname", qFilters.toArray(new QFilter[]{})).values();
            //没有数据直接返回
            if (elements.size() == 0) {
                FrontEndEntryListPlugin.this.getPageCache().put("word_size", "0");
                return new DynamicObjectCollection(EntityMetadataCache.getDataEntityType(CTS_FRONTEND_ENTRY), null);
            }
            //按 name 和 newname 分组，每组取一条
            Map<String, List<DynamicObject>> listMap = elements.stream().collect(Collectors.groupingBy(this::fetchGroupKey));
            ArrayList<Object> ids = new ArrayList<>(16);
            for (Map.Entry<String, List<DynamicObject>> stringListEntry : listMap.entrySet()) {
                List<DynamicObject> dynamicObjects = stringListEntry.getValue();
                ids.add(dynamicObjects.get(0).getPkValue());
            }
            // The representative ids are added to the filter list before delegating to
            // super.getData, which applies start and limit.
            qFilters.add(new QFilter("id", QCP.in, ids));
            FrontEndEntryListPlugin.this.getPageCache().put("word_size", String.valueOf(ids.size()));
            return super.getData(start, limit);
        }
    }

    @Override
    public void beforeClosed(BeforeClosedEvent e) {
        super.beforeClosed(e);
        // A missing "page_closed" counts as "true", so the first close after a modification
        // prompts.
        String pageClosed = this.getPageCache().get(PAGE_CLOSED) == null ? "true" : this.getPageCache().get(PAGE_CLOSED);
        String status = this.getView().getPageCache().get("status");
        // 如果 修改子页面 执行过提交操作
        if ("true".equals(pageClosed) && "modified".equals(status)) {
            // The close is cancelled so that the user can choose between a refresh and a plain
            // close; the flag becomes "false" for the answer handler.
            e.setCancel(true);
            // 将 page_closed 置成 false
            this.getPageCache().put(PAGE_CLOSED, "false");
            // 弹出弹窗 , 提示是否立即刷新页面。
            ConfirmCallBackListener confirmCallBacks = new ConfirmCallBackListener(PAGE_CLOSED, this);
            //  页面刷新后将生效，是否立即刷新？
            this.getView().showConfirm(ResManager.loadKDString("页面刷新后将生效，是否立即刷新？", "FrontEndElementListPlugin_3", "bos-intlterm-formplugin"), MessageBoxOptions.YesNo, confirmCallBacks);
        }
    }


    /**
     * 获取最新Login语言包，进行抽取
     */
    private void updateLoginWords(Long userId, Long lanId, String lanNum, String path) {
        // The login bundle path does not depend on the language, unlike the web bundle path.
        String url = path + "login/lang/" + lanNum + ".json";
        String result = "";
        try {
            // The timeouts are 60 seconds each. On failure result stays "", parsing fails, and the
            // map stays empty.
            result = HttpClientUtils.get(url, 60000, 60000);
        } catch (Exception e) {
            logger.info("更新类型为login的前端词条失败", e);
        }
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> wordMap = new HashMap<>();
        try {
            // When parsing fails, wordMap stays the empty map and updateAllWords returns without
            // touching stored rows.
            wordMap = mapper.readValue(result, Map.class);
        } catch (JsonProcessingException e) {
            logger.info("json格式转换失败", e);
        }
        updateAllWords(wordMap, userId, lanId, "login");
    }

    /**
     * 获取最新Web语言包，进行抽取
     */
    private boolean updateWebWords(Long userId, Long lanId, String lanNum, String path) {
        //各个语言地址不一样时,需要再判断
        String result = "";
        String url;
        // zh_CN has its own path under public/lang; every other language is read from
        // languages/<lanNum>.json.
        if ("zh_CN".equals(lanNum)) {
            url = path + "public/lang/zh_CN.json";
        } else {
            url = path + "languages/" + lanNum + ".json";
        }
        try {
            result = HttpClientUtils.get(url, 60000, 60000);
        } catch (Exception e) {
            logger.info("更新类型为web的前端词条失败", e);
        }
        if (StringUtils.isNotEmpty(result)) {
            // 根据返回值特征,去除前后无效内容
            if (!"zh_CN".equals(lanNum)) {
                // Non-zh_CN responses are cut from the first '{' to the last '}'. For example,
                // callback({"a":"b"}) becomes {"a":"b"}.
                int index = result.indexOf('{');
                int indexLast = result.lastIndexOf('}');
                if (index >= 0 && indexLast >= 0) {
                    result = result.substring(index, indexLast + 1);
                } else {
                    // No braces means no entries: a tip is shown and false skips the success
                    // message and the refresh.
                    this.getView().showTipNotification(ResManager.loadKDString("该语言未抽取到词条。", "FrontEndElementListPlugin_6", "bos-intlterm-formplugin"));
                    return false;
                }
            }
        }
        ObjectMapper mapper = new ObjectMapper();
        Map<String, String> wordMap = new HashMap<>();
        try {
            wordMap = mapper.readValue(result, Map.class);
        } catch (JsonProcessingException e) {
            logger.info("json格式转换失败", e);
            this.getView().showTipNotification(ResManager.loadKDString("该语言未抽取到词条。", "FrontEndElementListPlugin_6", "bos-intlterm-formplugin"));
            return false;
        }
        updateAllWords(wordMap, userId, lanId, "web");
        return true;
    }

    /**
     * 更新前端词条数据。
     *
     * @param type    前端词条类型：login(登录)，web(通用)
     */
    private void updateAllWords(Map<String, String> wordMap, Long userId, Long langId, String type) {
        // Returning on an empty map means a failed download or parse never deletes stored entries.
        if (MapUtils.isEmpty(wordMap)) {
            logger.info("wordMap isEmpty , return ");
            return;
        }
        // Rows are scoped by language and type, so the login and web sets are reconciled
        // separately.
        QFilter[] qFilters = {
                new QFilter("langid", QCP.equals, langId),
                new QFilter("type", QCP.equals, type)
        };
        DynamicObject[] stored = BusinessDataServiceHelper.load(CTS_FRONTEND_ENTRY, "number,name, newname, modifytime, modifier", qFilters);
        //Map(number,List< DynamicObject>)
        Map<String, List<DynamicObject>> numberMap = Arrays.stream(stored).collect(Collectors.groupingBy(e -> {
            return e.getString("number");
        }));

        // The name index lets a row with a changed or new text inherit a new name already given to
        // the same text.
        Map<String, List<DynamicObject>> nameMap = Arrays.stream(stored).collect(Collectors.groupingBy(e -> {
            return e.getString("name");
        }));

        List<DynamicObject> toUpdate = new ArrayList<>();
        List<DynamicObject> toCreate = new ArrayList<>();
        List<Object> toDeleteIds = new ArrayList<>();
        //前端拿到的词条
        for (Map.Entry<String, String> entry : wordMap.entrySet()) {
            String k = entry.getKey();
            String v = entry.getValue();
            //元数据中查询的number相等的数据
            List<DynamicObject> numberEQList = numberMap.getOrDefault(k, Collections.emptyList());
            List<DynamicObject> nameEQList = nameMap.getOrDefault(v, Collections.emptyList());
            //如果有，则更新词条modifytime,modifier
            if (CollectionUtils.isNotEmpty(numberEQList)) {
                DynamicObject dynamicObject = numberEQList.get(0);
                if (!dynamicObject.getString("name").equals(v)) {
                    // 如果 newname 是空的，而且name在DB中存在 newname 且值不为空，那么 newname 的值用 name 重复数据中的 newname 值
                    if (StringUtils.isEmpty(dynamicObject.getString("newname")) && CollectionUtils.isNotEmpty(nameEQList)
                            && StringUtils.isNotEmpty(nameEQList.get(0).getString("newname"))) {
                        dynamicObject.set("newname", nameEQList.get(0).getString("newname"));
                    }
                    dynamicObject.set("name", v);
                    dynamicObject.set("modifytime", new Date());
                    dynamicObject.set("modifier", userId);
                    toUpdate.add(dynamicObject);
                }
            } else {
                //如果没有number相等的数据，说明是词条增加的，则新增该词条数据
                DynamicObject newDy = BusinessDataServiceHelper.newDynamicObject(CTS_FRONTEND_ENTRY);
                newDy.set("number", k);
                newDy.set("name", v);
                // 如果更新前已经生成过NewName的数据，那么 newname 的值使用原数据中同名 name 数据的 newname 值
                if (nameEQList.size() > 0) {
                    newDy.set("newname", nameEQList.get(0).getString("newname"));
                }
                // 判断类型
                newDy.set("type", type);
                newDy.set("langid", langId);
                newDy.set("creator", userId);
                newDy.set("modifier", userId);
                newDy.set("createtime", new Date());
                newDy.set("modifytime", new Date());
                toCreate.add(newDy);
            }
        }
        // Creates and updates are saved before deletions, and each call is skipped when its list
        // is empty.
        if (CollectionUtils.isNotEmpty(toCreate)) {
            SaveServiceHelper.save(toCreate.toArray(new DynamicObject[]{}));
        }
        if (CollectionUtils.isNotEmpty(toUpdate)) {
            SaveServiceHelper.update(toUpdate.toArray(new DynamicObject[]{}));
        }

        // Stored rows whose number is absent from the downloaded bundle are deleted, which also
        // drops any new name they held.
        Arrays.stream(stored).forEach(e -> {
            //如果元数据存在，而词条数据不存在，则删除
            if (!wordMap.containsKey(e.getString("number"))) {
                toDeleteIds.add(e.get("id"));
            }
        });
        if (CollectionUtils.isNotEmpty(toDeleteIds)) {
            DeleteServiceHelper.delete(CTS_FRONTEND_ENTRY, new QFilter("id", QCP.in, toDeleteIds).toArray());
        }
    }

    /**
     * 打开父页面
     */
    private void refreshPage() {
        // The page is reloaded by sending an openUrl client action with the client context path
        // and openStyle "0".
        IClientViewProxy proxy = (IClientViewProxy) this.getView().getService(IClientViewProxy.class);
        Map<String, String> mpURL = new HashMap<>(2);
        mpURL.put("url", RequestContext.get().getClientFullContextPath());
        mpURL.put("openStyle", "0");
        proxy.addAction("openUrl", mpURL);
    }

}

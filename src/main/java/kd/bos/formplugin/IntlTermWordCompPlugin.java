/*
 * Drives a page with two lists: clicking rows in a term list caches their primary keys and reloads
 * the billlistap1 list of cts_termwordcomp components, whose rows come from a custom data
 * provider. That provider loads the enabled components of the cached terms and folds each group
 * that shares the same wordcomp text and app name into one displayed row with a merged status. It
 * then filters and pages over only those displayed ids, and finally regroups the page by term and
 * sorts each group by status. Hyperlinks open a modal editor, and closing it refreshes both lists.
 * State shared through the page cache: pkIds, the per-row component lists and partial_replaced_id.
 */
package kd.bos.formplugin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.common.builder.FilterAndSortBuilder;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.TermWordCompEntity;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.enums.TermStatusEnum;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeCreateListDataProviderArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListColumn;
import kd.bos.list.events.CreateListColumnsListener;
import kd.bos.list.events.ListRowClickEvent;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

import org.apache.commons.collections4.MapUtils;

/**
 * @description: Term Word Component Plugin
 */
public class IntlTermWordCompPlugin extends AbstractListPlugin implements CreateListColumnsListener {

    /**
     * pkIds
     */
    private static final String PK_IDS = "pkIds";

    /**
     * compSize
     */
    private static final String COMP_SIZE = "compSize";

    /**
     * maxCount
     */
    private static final String MAX_COUNT = "maxCount";

    /**
     * wordstatus
     */
    private static final String WORD_STATUS = "wordstatus";

    /**
     * appid
     */
    private static final String APPID = "appid";

    /**
     * wordId
     */
    public static final String WORDID = "wordid";

    @Override
    public void initialize() {
        super.initialize();

        // 对多语言组件列表创建数据提供器监听器
        BillList billList = this.getView().getControl("billlistap1");
        // The handler installs TermWordCompListProvider only when the list's entity is
        // cts_termwordcomp, so other lists keep the default provider.
        billList.addCreateListDataProviderListener(this::beforeCreateListDataProvider);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        BillList billList = this.getView().getControl("billlistap1");
        // listRowClick cancels clicks that come from any list whose entity is cts_termwordcomp, so
        // only term rows drive the reload.
        billList.addListRowClickListener(this);
        // 注册列表创建列监听器
        billList.addCreateListColumnsListener(this);
        // 超链接点击事件
        billList.addHyperClickListener(args -> {
            // 获取多语言组件id
            Object pkId = ((BillListHyperLinkClickEvent) args).getCurrentRow().getPrimaryKeyValue();
            // 弹出多语言组件编辑页面，可编辑
            this.showCompForm(String.valueOf(pkId));
        });
    }

    /**
     * 创建列表列
     * @param args BeforeCreateListColumnsArgs
     */
    @Override
    public void createListColumns(BeforeCreateListColumnsArgs args) {
        List<IListColumn> listColumns = args.getListColumns();
        for (IListColumn listColumn : listColumns) {
            // Lets every column be sorted and filtered even where its field is blank, which
            // includes wordstatus after updateTermWordComps blanks the default status.
            listColumn.setBlankFieldCanOrderAndFilter(true);
            listColumn.setTextAlign("left");
        }
    }

    /**
     * 列表行点击事件
     */
    @Override
    public void listRowClick(ListRowClickEvent evt) {
        // 如果点击的是多语言组件列表的话禁止点击
        if (StringUtils.equals("cts_termwordcomp", ((BillList) evt.getSource()).getEntityId())) {
            // Returning here leaves the cached pkIds and the component list unchanged.
            evt.setCancel(true);
            return;
        }
        // The component rows are about to be replaced, so any old selection in billlistap1 is
        // dropped first.
        BillList billList1 = this.getView().getControl("billlistap1");
        // 清空选中行
        billList1.clearSelection();
        // 获取列表选中行集合
        ListSelectedRowCollection selectedRowCollection = evt.getListSelectedRowCollection();
        // 如果选中行数据集合的值为null或者为空，则清除缓存的主键并清空数据
        if (selectedRowCollection == null || selectedRowCollection.isEmpty()) {
            // With pkIds gone, later calls to getData return an empty collection until a term is
            // selected again.
            this.getPageCache().remove(PK_IDS);
            // 清空数据
            billList1.clearData();
            return;
        }
        List<Object> pkIds = selectedRowCollection.stream()
            .map(ListSelectedRow::getPrimaryKeyValue)
            .collect(Collectors.toList());
        // Stored as JSON because getData reads it back from the page cache and parses it as a
        // List.
        getPageCache().put(PK_IDS, SerializationUtils.toJsonString(pkIds));
        // 重新加载多语组件列表
        billList1.refresh();
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        // The action id matches the CloseCallBack set in showCompForm, so both lists reload after
        // the editor closes.
        if ("closeCompForm".equals(e.getActionId())) {
            // 刷新多语术语和多语组件列表
            BillList billList = this.getView().getControl("billlistap");
            BillList billList1 = this.getView().getControl("billlistap1");
            billList.refresh();
            billList1.refresh();
        }
    }

    /**
     * 创建多语组件列表的数据提供器
     */
    @Override
    public void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args) {
        super.beforeCreateListDataProvider(args);
        BillList billList=(BillList)args.getSource();
        if("cts_termwordcomp".equals(billList.getEntityId())){
            args.setListDataProvider(new TermWordCompListProvider());
        }
    }

    /**
     * 多语言组件列表的数据提供器
     */
    class TermWordCompListProvider extends ListDataProvider implements FilterAndSortBuilder {
        /**
         * 重写原分页和排序方法
         *
         * @param start
         * @param limit
         * @return 行列数据
         */
        @Override
        public DynamicObjectCollection getData(int start, int limit) {
            // 获取选中的多语术语主键id
            if (IntlTermWordCompPlugin.this.getPageCache().get(PK_IDS) == null) {
                // No selected term: the result is an empty collection of the cts_termwordcomp type
                // rather than an unfiltered list.
                return new DynamicObjectCollection(EntityMetadataCache.getDataEntityType("cts_termwordcomp"), null);
            }
            List<Long> wordids = (List<Long>) SerializationUtils.fromJsonString(
                IntlTermWordCompPlugin.this.getPageCache().get(PK_IDS), List.class);
            List<QFilter> qFilters = getQFilters();
            List<String> status = null;
            // 查看查询条件中是否包含状态字段
            for (QFilter qFilter : qFilters) {
                // Keeps the user's status condition for later; if several conditions name
                // wordstatus, the last one wins.
                if (WORD_STATUS.equals(qFilter.getProperty())) {
                    status = (List<String>) qFilter.getValue();
                }
            }
            // 去除状态字段的查询条件，后续进行对比过滤
            qFilters.removeIf(v -> WORD_STATUS.equals(v.getProperty()));
            // Copies the remaining user filters so that the wordid and enable conditions apply
            // only to the full load below, not to the list that the base paging reads.
            List<QFilter> filterList = new ArrayList(qFilters);
            // 通过选中的多语术语id和可用状态重新生成查询条件
            filterList.add(new QFilter(WORDID, "in", wordids).and(new QFilter("enable", "=", '1')));
            // Loads every matching component without paging, so that each merge group is complete
            // before any row is chosen.
            DynamicObject[] comps = BusinessDataServiceHelper.load("cts_termwordcomp",
                "id,lanid,appid, wordid, wordstatus, wordcomp, wordcompcust, key, category, subjectid",
                filterList.toArray(new QFilter[0]));
            Map<Long, String> idMap = mergeTermWordComps(Arrays.asList(comps));
            // 如果点击状态过滤只看替换、待替换项时
            if (status != null && !status.isEmpty()) {
                // Status is matched against the merged values, not the stored ones. For example, a
                // filter on the PARTIAL_REPLACED code keeps only groups whose displayed row was
                // marked partially replaced.
                Iterator<Map.Entry<Long, String>> iterator = idMap.entrySet()
                    .iterator();
                while (iterator.hasNext()) {
                    String value = iterator.next().getValue();
                    if (!status.contains(value)) {
                        iterator.remove();
                    }
                }
            }
            // Added to the list that getQFilters returned, so the page that super.getData fetches
            // holds only displayed rows that passed the status check.
            qFilters.add(new QFilter("id", "in", idMap.keySet()));
            DynamicObjectCollection data = super.getData(start, limit);
            // Overwrites the stored status of each fetched row with its merged status from idMap.
            updateTermWordComps(data, idMap);
            // 针对同一个多语术语下的多语组件按状态重新排序
            Map<String, List<DynamicObject>> map = data.stream()
                .collect(Collectors.groupingBy(e -> e.getString(WORDID)));
            // Rows are appended again group by group in the grouping map's iteration order, so the
            // order of the groups can differ from the page order.
            data.clear();
            // 判断是否是降序 只看待替换项、只看已替换项排序时
            AtomicBoolean isDesc = new AtomicBoolean(false);
            // Descending only when the order expression contains exactly "wordstatus desc"; any
            // other sort keeps isDesc false.
            if (getOrderByExpr() != null && getOrderByExpr().contains("wordstatus desc")) {
                isDesc.set(true);
            }
            map.forEach((k, v) -> {
                v.sort(compStatusComparator(isDesc.get()));
                data.addAll(v);
            });
            return data;
        }
    }

    private void updateTermWordComps(List<DynamicObject> data, Map<Long, String> idMap) {
        for (DynamicObject dynamicObject : data) {
            // 以合并后的状态更新展示字段wordstatus，默认状态显示为空
            String wordStatus = idMap.get(dynamicObject.getLong("id"));
            // The DEFAULT status code shows as blank. Any other merged code is shown as its
            // string, for example the PARTIAL_REPLACED code.
            dynamicObject.set(WORD_STATUS, String.valueOf(TermStatusEnum.DEFAULT.getCode())
                .equals(wordStatus) ? "" : wordStatus);
        }
    }

    /**
     * 将多语术语下的多语组件进行合并，替换项只展示一项，其余存放PageCache中待替换时界面展示
     *
     * @param data 多语组件数据集
     * @return 多语组件id及其状态
     */
    private Map<Long, String> mergeTermWordComps(List<DynamicObject> data) {
        // Groups are keyed by wordcomp plus the app name, or plus nothing when there is no app. A
        // component "Save" under app "HR" falls in group "SaveHR", and with no app it falls in
        // group "Save".
        Map<Long, String> idMap = new HashMap<>(16);
        // 将多语言组件进行分组处理，区分多个不同的多语术语和应用组合场景
        Map<String, List<DynamicObject>> map = data.stream()
            .collect(Collectors.groupingBy(e -> e.getString("wordcomp") + (e.getDynamicObject(APPID) == null ? ""
                : e.getDynamicObject(APPID).getString("name"))));
        Map<Object, String> partialMap = new HashMap<>();
        Map<String, String> termWordMap = new HashMap<>(map.size());
        map.forEach((k, v) -> {
            List<TermWordCompEntity> list = new ArrayList<>(10);
            boolean hasReplacedStatus = false;
            boolean hasNotReplacedStatus = false;
            DynamicObject dynamicObject;
            for (DynamicObject dy : v) {
                // 转换数据多语组件
                list.add(dyToEntity(dy));
                // Any status other than REPLACED counts as not replaced, including DEFAULT.
                if (TermStatusEnum.REPLACED.getCode() == dy.getInt("wordstatus")) {
                    hasReplacedStatus = true;
                } else {
                    hasNotReplacedStatus = true;
                }
            }
            // 同一分组下同时存在已替换和未替换的多语组件时，状态标记为部分已替换
            if (hasReplacedStatus && hasNotReplacedStatus) {
                // 将替换替项下多语组件作为展示，带出替换项的主键
                dynamicObject = v.stream()
                    .filter(e -> TermStatusEnum.REPLACED.getCode() == e.getInt("wordstatus"))
                    .findFirst().orElseGet(() -> v.get(0));
                // Changes the loaded object itself, so the idMap entry below reads back the
                // PARTIAL_REPLACED code. The orElseGet fallback is not reached here because
                // hasReplacedStatus is true.
                dynamicObject.set("wordstatus", TermStatusEnum.PARTIAL_REPLACED.getCode());
                // 未替换的多语组件主键及替换内容放入pagecache中作为替换的依据
                v.forEach(e -> {
                    if (StringUtils.isBlank(e.getString("wordcompcust"))) {
                        // Example: A is REPLACED with custom text "X", B has blank custom text,
                        // and C has "Y". A is displayed, and only B is mapped to "X"; C is left
                        // out because it already has custom text.
                        partialMap.put(e.getPkValue(), dynamicObject.getString("wordcompcust"));
                    }
                });
            } else {
                // 默认选择存在替换内容的多语组件进行展示
                dynamicObject = v.stream()
                    .filter(e -> StringUtils.isNotBlank(e.getString("wordcompcust")))
                    .findFirst()
                    .orElseGet(() -> v.get(0));
            }
            // 展示项的主键及其状态
            idMap.put(dynamicObject.getLong("id"), dynamicObject.getString("wordstatus"));
            // 多语言组件集合，展示待替换项时点开具体待替换数据
            termWordMap.put(dynamicObject.getString("id"), SerializationUtils.toJsonString(list));
        });
        // 多语言组件集合，展示待替换项时点开具体待替换数据
        if (MapUtils.isNotEmpty(termWordMap)) {
            // Each entry goes into the page cache keyed by the displayed id, and holds the JSON of
            // the entities of the whole group.
            getPageCache().put(termWordMap);
        }
        // 部分已替换时未替换的多语组件主键集合
        if (!partialMap.isEmpty()) {
            // Written only when some group is mixed; otherwise an earlier value under this key
            // stays in the cache.
            getPageCache().put("partial_replaced_id",
                SerializationUtils.toJsonString(partialMap));
        }
        // 返回展示项主键
        return idMap;
    }

    /**
     * 将动态实体转换为多语组件
     *
     * @param dynamicObject dy
     * @return TermWordCompEntity
     */
    private TermWordCompEntity dyToEntity(DynamicObject dynamicObject) {
        TermWordCompEntity entity = new TermWordCompEntity();
        entity.setId(dynamicObject.getLong("id"));
        entity.setLanid(dynamicObject.getString("lanid"));
        // The app reference is optional; without it appid stays unset.
        if (null != dynamicObject.getDynamicObject(APPID)) {
            entity.setAppid(dynamicObject.getDynamicObject(APPID).getString("id"));
        }
        entity.setWordstatus(dynamicObject.getString(WORD_STATUS));
        entity.setSubjectid(dynamicObject.getString("subjectid"));
        entity.setCategory(dynamicObject.getString("category"));
        entity.setKey(dynamicObject.getString("key"));
        entity.setWordid(dynamicObject.getDynamicObject(WORDID).getLong("id"));
        entity.setWordcomp(dynamicObject.getString("wordcomp"));
        entity.setWordcompcust(dynamicObject.getString("wordcompcust"));
        return entity;
    }

    /**
     * 显示多语组件表单界面
     *
     * @param pkId 多语言组件id
     */
    private void showCompForm(String pkId) {
        // 弹出多语组件编辑页面，可编辑
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("cts_termwordcomp_form");
        parameter.setPkId(pkId);
        // The action id "closeCompForm" is what closedCallBack checks before refreshing both
        // lists.
        parameter.setCloseCallBack(new CloseCallBack(this, "closeCompForm"));
        // 在点击超链接跳转到多语组件表单时,其操作状态为编辑态
        parameter.setStatus(OperationStatus.EDIT);
        // 以模态弹框的方式打开
        parameter.getOpenStyle().setShowType(ShowType.Modal);
        parameter.setCustomParam("entityType", "cts_termwordcomp");
        this.getView().showForm(parameter);
    }
}

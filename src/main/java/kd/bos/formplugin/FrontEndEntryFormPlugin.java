/*
 * Keeps a log and sibling rows in step when a front-end entry's new name is saved from this edit
 * form. Before a save, it caches the stored newname of every row that shares the entry's stored
 * name, keyed by id string. After a successful save, it compares the saved newname with the cached
 * value for the current pk. If they differ, it writes a cts_rename_log row, copies the new name to
 * other same-name rows of the parent's cached language, and clears two account-scoped i18n memory
 * caches. Every successful save then flags the parent page cache as "modified" and closes this
 * view.
 */
package kd.bos.formplugin;

import java.util.Arrays;
import java.util.Date;
import java.util.EventObject;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IPageCache;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.AbstractOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.utils.LocalMemroyCacheUtil;

/**
 * 修改前端元素表单插件
 */
public class FrontEndEntryFormPlugin extends AbstractFormPlugin {

    private static final String CTS_FRONTEND_ENTRY = "cts_frontend_entry";
    private static final String CTS_RENAME_LOG = "cts_rename_log";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("btnsave");
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        String operateKey = ((AbstractOperate) args.getSource()).getOperateKey();
        //保存前缓存同名数据的 newname 作为旧值
        if ("save".equals(operateKey)) {
            // The row is loaded from the store by pk rather than read from the form model, so the
            // name and newname are the values from before this edit.
            Object pkValue = getModel().getDataEntity().getPkValue();
            //获取当前行
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(pkValue, CTS_FRONTEND_ENTRY);
            //同名的全部缓存
            DynamicObjectCollection dynamicObjects = QueryServiceHelper.query(CTS_FRONTEND_ENTRY, "id, name, newname",
                    new QFilter("name", QCP.equals, dynamicObject.getString("name")).toArray());
            // Keys are id strings, so afterDoOperation must look the value up with
            // pkValue.toString().
            dynamicObjects.stream().forEach(e -> getPageCache().put(e.getString("id"),e.getString("newname")));
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs args) {
        super.afterDoOperation(args);
        // Only a successful save is handled; failed saves leave the cached old values unused and
        // the view open.
        if (args.getOperationResult().isSuccess() && "save".equals(args.getOperateKey())) {
            Object pkValue = getModel().getDataEntity().getPkValue();
            DynamicObject dynamicObject = BusinessDataServiceHelper.loadSingleFromCache(pkValue, CTS_FRONTEND_ENTRY);
            // If nothing was cached for this pk, oldValue is null and any non-null newname counts
            // as a change.
            String oldValue = getPageCache().get(pkValue.toString());
            IPageCache pageCache = getView().getParentView().getPageCache();
            // The parent view's page cache is the one where the list plugin keeps "lanid";
            // parseLong throws if that key is absent.
            long lanId = Long.parseLong(pageCache.get("lanid"));
            // 如果 oldValue 不等于 newname 写入日志
            if (!dynamicObject.getString("newname").equals(oldValue)) {
                //新建一行日志
                DynamicObject logDy = BusinessDataServiceHelper.newDynamicObject(CTS_RENAME_LOG);
                logDy.set("username", RequestContext.get().getUserName());
                logDy.set("opname", ResManager.loadKDString("修改", "FrontEndEntryFormPlugin_0", "bos-intlterm-formplugin"));
                logDy.set("opdesc", dynamicObject.getString("name"));
                logDy.set("oldvalue", oldValue);
                logDy.set("newvalue", dynamicObject.getString("newname"));
                logDy.set("opdate", new Date());
                SaveServiceHelper.save(new DynamicObject[]{logDy});

                //同步新名称到重复的数据上
                QFilter qFilter = new QFilter("name", QCP.equals, dynamicObject.getString("name"));
                // The sync is limited to rows of the language cached by the parent, so other
                // languages keep their own new names.
                qFilter.and(new QFilter("langid", QCP.equals, lanId));
                DynamicObject[] dynamicObjects = BusinessDataServiceHelper.load(CTS_FRONTEND_ENTRY, "id, name, newname", qFilter.toArray());
                // The saved row itself is skipped; each other match is updated one at a time.
                Arrays.stream(dynamicObjects).filter(e -> !e.getPkValue().equals(pkValue)).forEach(e -> {
                    e.set("newname", dynamicObject.getString("newname"));
                    SaveServiceHelper.update(e);
                });
                // 清理缓存
                String accountId = RequestContext.get().getAccountId();
                // Both the web and the login keys are cleared, the same pair the list plugin
                // clears after a revert.
                LocalMemroyCacheUtil.clear(accountId + "_i18n_web");
                LocalMemroyCacheUtil.clear(accountId + "_i18n_login");
            }
            // 通知父页面数据已修改
            pageCache.put("status", "modified");
            getView().close();
        }
    }

}

/*
 * Reloads the billlistap list when the client sends the callback named
 * IntlTermWordRefreshDataCallBack.
 */
package kd.bos.formplugin;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.events.ClientCallBackEvent;
import kd.bos.list.BillList;
import kd.bos.list.plugin.AbstractListPlugin;

/**
 * @description: Term Word Refresh List Plugin
 */
public class IntlTermWordRefreshListPlugin extends AbstractListPlugin {
    @Override
    public void clientCallBack(ClientCallBackEvent e) {
        // Any other client callback name is ignored, and no refresh happens.
        if (!StringUtils.equals("IntlTermWordRefreshDataCallBack", e.getName())) {
            return;
        }
        BillList billList = this.getView().getControl("billlistap");
        billList.refresh();
    }
}

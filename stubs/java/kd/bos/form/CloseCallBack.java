// Stands in for the host platform: names the plug-in and action id that a closed form answers to.
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

public class CloseCallBack {

    private final String actionId;
    private final AbstractFormPlugin plugin;

    public CloseCallBack(AbstractFormPlugin plugin, String actionId) {
        this.actionId = actionId;
        this.plugin = plugin;
    }

    public String getActionId() {
        return actionId;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }
}

// Stands in for the host platform: a form opened with a close callback was closed.
package kd.bos.form.events;

public class ClosedCallBackEvent {

    private final String actionId;

    public ClosedCallBackEvent(String actionId) {
        this.actionId = actionId;
    }

    public String getActionId() {
        return actionId;
    }
}

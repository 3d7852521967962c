// Stands in for the host platform: a page is about to close; a plug-in may cancel it.
package kd.bos.form.events;

public class BeforeClosedEvent {

    private boolean cancel;

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}

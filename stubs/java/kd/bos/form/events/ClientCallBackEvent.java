// Stands in for the host platform: the client sent a named callback.
package kd.bos.form.events;

public class ClientCallBackEvent {

    private final String name;

    public ClientCallBackEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}

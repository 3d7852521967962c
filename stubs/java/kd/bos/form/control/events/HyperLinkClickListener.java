// Stands in for the host platform: listens to hyperlink clicks in a list.
package kd.bos.form.control.events;

import kd.bos.form.events.HyperLinkClickEvent;

public interface HyperLinkClickListener {

    void hyperLinkClick(HyperLinkClickEvent args);
}

// Stands in for the host platform: listens to row clicks in a list.
package kd.bos.list.events;

public interface ListRowClickListener {

    void listRowClick(ListRowClickEvent evt);
}

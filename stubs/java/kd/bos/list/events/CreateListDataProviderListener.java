// Stands in for the host platform: listens to a list creating its data provider.
package kd.bos.list.events;

import kd.bos.form.events.BeforeCreateListDataProviderArgs;

public interface CreateListDataProviderListener {

    void beforeCreateListDataProvider(BeforeCreateListDataProviderArgs args);
}

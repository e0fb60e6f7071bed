// Stand-in of Fabric API's Event (not shipped; see README): the registered listeners, in order.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** Host side: the listeners to call. */
    public List<T> listeners() {
        return listeners;
    }
}

package eventbus;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus of the SDK's parts: post hands the object to every listener registered for that type,
 * on the posting thread, in the order they registered.
 */
public class ComponentRegistry {
    private static final ComponentRegistry INSTANCE = new ComponentRegistry();

    private final Map<EventType, List<EventListener>> listeners = new EnumMap<>(EventType.class);

    public static ComponentRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the bus empty; the parts register after this.
     */
    public synchronized void init() {
        listeners.clear();
    }

    public synchronized void register(EventListener listener, EventType type) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void post(EventType type, Object object) {
        List<EventListener> targets;
        synchronized (this) {
            List<EventListener> list = listeners.get(type);
            if (list == null) {
                return;
            }
            targets = new ArrayList<>(list);
        }
        for (EventListener listener : targets) {
            listener.onEvent(type, object);
        }
    }
}

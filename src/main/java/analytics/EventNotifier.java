package analytics;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers events to its listeners until they are released. */
public final class EventNotifier {
    public final Listeners listeners = new Listeners();

    /** The time of an event that happens now, in milliseconds since boot. */
    public long createEventTime() {
        return SystemClock.elapsedRealtime();
    }

    public void notifyEvent(long time, int eventId, EventCallback callback) {
        for (Listener listener : listeners.registered) {
            listener.onEvent(time, eventId, callback);
        }
    }

    public interface Listener {
        void onEvent(long time, int eventId, EventCallback callback);
    }

    public static final class Listeners {
        private final List<Listener> registered = new CopyOnWriteArrayList<>();

        public void add(Listener listener) {
            registered.add(listener);
        }

        /** Drops every listener, so that later events reach none. */
        public void release() {
            registered.clear();
        }
    }
}

package analytics;

/** Tells a listener which of its events a notification is. */
public final class EventCallback {
    public final int kind;

    public EventCallback(int kind) {
        this.kind = kind;
    }
}

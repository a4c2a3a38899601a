package countdown;

/** Completes when its remaining ticks reach zero, unless it is cancelled first. */
public final class CountdownTask {
    public final Object lock = new Object();
    public boolean cancelled;
    public long remaining;
    public Throwable failure;
    public boolean completed;

    public CountdownTask(long remaining) {
        this.remaining = remaining;
    }

    public void complete() {
        synchronized (lock) {
            completed = true;
        }
    }
}

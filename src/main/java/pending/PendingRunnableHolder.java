package pending;

/** Holds a runnable that is still to run, or null once it has. */
public final class PendingRunnableHolder {
    public Runnable runnable;
}

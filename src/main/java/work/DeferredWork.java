package work;

/** Work that is handed over now and done later, by perform(). */
public final class DeferredWork {
    private final Runnable work;

    public DeferredWork(Runnable work) {
        this.work = work;
    }

    public void perform() {
        work.run();
    }
}

package refcount;

/** A resource whose release listener is told when its last reference is released. */
public final class RefCountedResource {
    public int refCount;
    public final ReleaseListener releaseListener;

    public RefCountedResource(int refCount, ReleaseListener releaseListener) {
        this.refCount = refCount;
        this.releaseListener = releaseListener;
    }

    public interface ReleaseListener {
        void onReleased();
    }
}

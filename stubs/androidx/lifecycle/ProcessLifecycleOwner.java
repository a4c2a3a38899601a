// Stand-in for androidx.lifecycle's ProcessLifecycleOwner, whose counters are private in the served
// lifecycle-process: the lifecycle of the whole app, driven by how many activities are started and
// resumed. Its registry is the served LifecycleRegistry.
package androidx.lifecycle;

public class ProcessLifecycleOwner implements LifecycleOwner {
    public int startedCounter;
    public int resumedCounter;
    public boolean pauseSent = true;
    public boolean stopSent = true;
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}

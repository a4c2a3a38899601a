package callbacks;

/** A target that DispatchRunnable only checks for null. */
public class CallbackTarget {
}

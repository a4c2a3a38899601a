package playback;

public final class PlaybackState {
    /** Set when the playback counters are to be reset. */
    public boolean resetRequested;
}

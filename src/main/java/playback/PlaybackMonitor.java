package playback;

/** Counts the time since its owner's playback state was last reset. */
public final class PlaybackMonitor {
    public long elapsedSinceResetMs;
    public final Owner owner;

    public PlaybackMonitor(Owner owner) {
        this.owner = owner;
    }

    /** Whoever holds the playback state that the monitor watches. */
    public static final class Owner {
        public final PlaybackState state;

        public Owner(PlaybackState state) {
            this.state = state;
        }
    }
}

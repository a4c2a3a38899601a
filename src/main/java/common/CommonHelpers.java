package common;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import shortcuts.ShortcutDetails;

public final class CommonHelpers {
    private CommonHelpers() {
    }

    /**
     * Closes closeable. A failure on close is added as suppressed to the cause in flight, or
     * thrown when there is none.
     */
    public static void closeFinally(Closeable closeable, Throwable cause) throws IOException {
        if (cause == null) {
            closeable.close();
            return;
        }
        try {
            closeable.close();
        } catch (Throwable th) {
            cause.addSuppressed(th);
        }
    }

    public static List<ShortcutDetails> toShortcutList(ShortcutDetails details) {
        return Collections.singletonList(details);
    }
}

/*
 * Copies an input stream's remaining bytes into an output stream through one buffer that each read
 * reuses.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamHelpers {
    private StreamHelpers() {
    }

    /** Copies the rest of in to out. */
    public static void copy(InputStream in, OutputStream out, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int read;
        // The loop ends only when read returns -1 at end of stream. Each write covers just the
        // count that was read, so bytes left in the buffer's tail from an earlier pass are never
        // copied.
        while ((read = in.read(buffer)) >= 0) {
            out.write(buffer, 0, read);
        }
    }
}

package buffers;

import java.io.ByteArrayOutputStream;

/** A ByteArrayOutputStream that hands out its own buffer, without a copy. */
public final class ExposedByteArrayOutputStream extends ByteArrayOutputStream {
    public ExposedByteArrayOutputStream(int size) {
        super(size);
    }

    /** The internal array; only its first size() bytes are written. */
    public byte[] buffer() {
        return buf;
    }
}

/*
 * Contract for a byte origin read into a Buffer, with close and a Timeout.
 */
package io.bytes;

import java.io.Closeable;

public interface Source extends Closeable {
    @Override
    void close();

    long read(Buffer buffer, long byteCount);

    Timeout timeout();
}

/*
 * Contract for a byte destination written from a Buffer, with flush, close and a Timeout.
 */
package io.bytes;

import java.io.Closeable;
import java.io.Flushable;

public interface Sink extends Closeable, Flushable {
    /**
     * Redeclared without a throws clause, so callers of close and flush need not handle
     * IOException.
     */
    @Override
    void close();

    @Override
    void flush();

    Timeout timeout();

    void write(Buffer buffer, long byteCount);
}

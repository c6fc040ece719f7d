package io.bytes;

/**
 * Time limit of a Sink or Source; carries no settings.
 */
public class Timeout {
    /**
     * Holds no state, so every instance behaves the same.
     */
    public Timeout() {
    }
}

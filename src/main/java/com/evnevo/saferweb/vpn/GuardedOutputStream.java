/*
 * Passes writes and flushes to a delegate stream while its open flag is set. Once the flag is
 * cleared, every write and flush throws IllegalStateException and nothing reaches the delegate.
 * close does nothing, so closing the wrapper leaves the delegate, and whatever it writes to, open.
 */
package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.io.OutputStream;

public final class GuardedOutputStream extends OutputStream {
    public final OutputStream delegate;
    public boolean open;

    public final void write(int b) throws IOException {
        // The check runs before the write, so a write after release never reaches the socket.
        if (!this.open) {
            throw new IllegalStateException("Invalid:" + this);
        }
        this.delegate.write(b);
    }

    /**
     * Goes to the delegate's single-array write directly, not through the three-argument overload,
     * so each overload keeps its own check.
     */
    public final void write(byte[] b) throws IOException {
        if (!this.open) {
            throw new IllegalStateException("Invalid:" + this);
        }
        this.delegate.write(b);
    }

    public final void write(byte[] b, int off, int len) throws IOException {
        if (!this.open) {
            throw new IllegalStateException("Invalid:" + this);
        }
        this.delegate.write(b, off, len);
    }

    public final void flush() throws IOException {
        if (!this.open) {
            throw new IllegalStateException("Invalid:" + this);
        }
        this.delegate.flush();
    }

    public final void close() {
    }

    public GuardedOutputStream(OutputStream out) {
        super();
        this.delegate = out;
        this.open = true;
    }
}

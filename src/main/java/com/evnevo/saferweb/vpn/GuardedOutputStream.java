package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Wrapper that throws once open is cleared, so a stream handed out before pooling cannot be used
 * afterwards.
 */
public final class GuardedOutputStream extends OutputStream {
    public final OutputStream delegate;
    public boolean open;

    public final void write(int b) throws IOException {
        // Data is written before the check, so a write after release still reaches the socket and
        // then throws.
        this.delegate.write(b);
        if (!this.open) {
            throw new IllegalStateException(("Invalid:" + this).toString());
        }
    }

    public final void write(byte[] b) throws IOException {
        this.delegate.write(b);
        if (!this.open) {
            throw new IllegalStateException(("Invalid:" + this).toString());
        }
    }

    public final void write(byte[] b, int off, int len) throws IOException {
        this.delegate.write(b, off, len);
        if (!this.open) {
            throw new IllegalStateException(("Invalid:" + this).toString());
        }
    }

    public final void flush() throws IOException {
        this.delegate.flush();
        if (!this.open) {
            throw new IllegalStateException(("Invalid:" + this).toString());
        }
    }

    /**
     * A no-op, so closing the wrapper leaves the socket open for reuse.
     */
    public final void close() {
    }

    public GuardedOutputStream(OutputStream out) {
        super();
        this.delegate = out;
        this.open = true;
    }
}

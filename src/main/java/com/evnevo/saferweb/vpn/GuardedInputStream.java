package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.io.InputStream;

/**
 * Wrapper that throws once open is cleared, so a stream handed out before its connection was
 * pooled cannot be used afterwards.
 */
public final class GuardedInputStream extends InputStream {
    public final InputStream delegate;
    public boolean open;

    public final int read() throws IOException {
        // The delegate read runs before the check, so bytes are consumed even when it then throws.
        int result = this.delegate.read();
        if (!this.open) {
            throw new IllegalStateException(("Invalid:" + this).toString());
        } else {
            return result;
        }
    }

    public final int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        int result = this.delegate.read(b, off, len);
        if (!this.open) {
            throw new IllegalStateException(("Invalid:" + this).toString());
        } else {
            return result;
        }
    }

    /**
     * A no-op, so closing the wrapper leaves the socket open for reuse.
     */
    public final void close() {
    }

    public GuardedInputStream(InputStream in) {
        super();
        this.delegate = in;
        this.open = true;
    }
}

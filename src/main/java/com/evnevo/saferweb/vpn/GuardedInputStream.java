/*
 * Wraps an input stream with an open flag. While the flag is set, reads pass straight to the
 * delegate; once it is cleared, every read throws IllegalStateException. close does nothing, so
 * closing the wrapper never closes the delegate, and clearing the flag is how a holder gets cut
 * off.
 */
package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.io.InputStream;

public final class GuardedInputStream extends InputStream {
    public final InputStream delegate;
    public boolean open;

    public final int read() throws IOException {
        // The check runs before the delegate read, so a stale stream consumes no bytes.
        if (!this.open) {
            throw new IllegalStateException("Invalid:" + this);
        } else {
            return this.delegate.read();
        }
    }

    public final int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    public final int read(byte[] b, int off, int len) throws IOException {
        if (!this.open) {
            throw new IllegalStateException("Invalid:" + this);
        } else {
            return this.delegate.read(b, off, len);
        }
    }

    public final void close() {
    }

    public GuardedInputStream(InputStream in) {
        super();
        this.delegate = in;
        this.open = true;
    }
}

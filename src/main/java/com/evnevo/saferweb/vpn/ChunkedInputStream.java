/*
 * Decodes the chunked transfer coding from a guarded stream. Each chunk's size line is read as
 * hex, the chunk's bytes are pulled fully into memory, and reads are served from that copy until
 * it runs dry, at which point the next chunk is read. A zero size or an empty size line marks the
 * end, after which reads return -1. close does nothing, so the source stays open.
 */
package com.evnevo.saferweb.vpn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

import extras.ExtraUtils;

public final class ChunkedInputStream extends InputStream {

    public final DataInputStream source;

    public ByteArrayInputStream chunk;
    public boolean endOfStream;

    public final int read() throws IOException {
        if (this.available() != 0) {
            ByteArrayInputStream in = this.chunk;
            return in.read();
        } else if (this.endOfStream) {
            return -1;
        } else {
            this.readChunk();
            return !this.endOfStream ? this.chunk.read() : -1;
        }
    }

    public final int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    /**
     * Returns at most what is left in the current chunk, so a read may come back short even when
     * more chunks follow.
     */
    public final int read(byte[] b, int off, int len) throws IOException {
        if (this.available() != 0) {
            ByteArrayInputStream in = this.chunk;
            return in.read(b, off, len);
        } else if (this.endOfStream) {
            return -1;
        } else {
            this.readChunk();
            return !this.endOfStream ? this.chunk.read(b, off, len) : -1;
        }
    }

    public final void close() {
    }

    public final int available() {
        return this.chunk != null ? this.chunk.available() : 0;
    }

    // Reads the next chunk: a hexadecimal size line, the data and the trailing line
    public final void readChunk() throws IOException {
        DataInputStream inputStream = this.source;
        String line;
        line = ExtraUtils.readLine(inputStream);
        if (Objects.equals(line, "")) {
            this.endOfStream = true;
        } else {
            int chunkSize;
            try {
                // Sizes are hex, so "1a" is 26 bytes. A line with anything else, such as a chunk
                // extension, fails here and becomes an IOException.
                chunkSize = Integer.parseInt(line, 16);
            } catch (Exception e) {
                throw new IOException(e.toString());
            }
            if (chunkSize < 0) {
                throw new IOException("Invalid chunk size: " + line);
            }
            if (chunkSize != 0) {
                // The new chunk replaces the drained one.
                this.chunk = new ByteArrayInputStream(readChunkData(chunkSize));
            } else {
                // Size 0 is the last chunk, so reads end after it.
                this.endOfStream = true;
            }
            DataInputStream in = this.source;
            // Consumes the line ending after the data or, for the last chunk, the line that
            // follows it.
            line = ExtraUtils.readLine(in);
        }
    }

    // Reads exactly size bytes, growing the buffer only as data arrives
    private byte[] readChunkData(int size) throws IOException {
        byte[] block = new byte[8192];
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, block.length));
        int remaining = size;
        while (remaining > 0) {
            // Each call asks for at most one block, so a chunk of 20000 bytes is read as 8192,
            // 8192 and then 3616 bytes, or in more pieces if the source returns fewer.
            int count = this.source.read(block, 0, Math.min(block.length, remaining));
            // A source that ends mid-chunk is treated as an error, not as a short chunk.
            if (count < 0) {
                throw new EOFException();
            }
            out.write(block, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    public ChunkedInputStream(GuardedInputStream input) {
        this.source = new DataInputStream(input);
    }
}

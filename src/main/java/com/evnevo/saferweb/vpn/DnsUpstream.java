/*
 * Sends a DNS message to a DNS-over-HTTPS server and reads back its answer. resolve takes a
 * connection from PooledSslConnection and writes an HTTP/1.1 request whose body is the raw
 * message. It checks the status line and headers, then passes the body to
 * DnsEndpoint.readResponse, read through ChunkedInputStream or bounded by Content-Length. Every
 * exit releases the connection: with the server's keep-alive choice on success, or with false
 * after any IOException or RuntimeException.
 */
package com.evnevo.saferweb.vpn;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import extras.ExtraUtils;

/**
 * A DNS-over-HTTPS upstream (RFC 8484): queries are POSTed over a pooled TLS connection to the
 * given address, on the URL's port (443 when it names none), with the URL's host and path.
 */
public final class DnsUpstream extends DnsEndpoint {
    public static final int connectionTimeoutMillis = 15_000;

    public final URI url;

    public DnsUpstream(InetAddress address, String url) {
        this(address, URI.create(url));
    }

    private DnsUpstream(InetAddress address, URI url) {
        // URI.getPort() gives -1 when the URL has no port, so such a URL connects on 443.
        super(address, url.getPort() == -1 ? 443 : url.getPort(), 0);
        this.url = url;
    }

    @Override
    public String getLabel() {
        return url.toString();
    }

    /**
     * Sends the DNS message held in request and reads the answer into response at its offset; the
     * response buffer grows as DnsEndpoint.readResponse allows.
     */
    public void resolve(DatagramPacket request, DatagramPacket response) throws IOException {
        // The URL's host goes with the address, so that TLS names it and checks the certificate against it.
        InetSocketAddress upstream = new InetSocketAddress(InetAddress.getByAddress(url.getHost(), address.getAddress().getAddress()), address.getPort());
        PooledSslConnection connection = PooledSslConnection.acquire(upstream, connectionTimeoutMillis, Proxy.NO_PROXY);
        try {
            // A URL with no path, such as one ending in the host, is sent as "/"; the raw query is
            // kept as written.
            String path = url.getRawPath() == null || url.getRawPath().isEmpty() ? "/" : url.getRawPath();
            if (url.getRawQuery() != null) {
                path += "?" + url.getRawQuery();
            }
            String head = "POST " + path + " HTTP/1.1\r\n"
                    + "Host: " + url.getHost() + (url.getPort() == -1 ? "" : ":" + url.getPort()) + "\r\n"
                    + "Content-Type: application/dns-message\r\n"
                    + "Accept: application/dns-message\r\n"
                    + "Content-Length: " + request.getLength() + "\r\n"
                    + "\r\n";
            OutputStream out = connection.getOutputStream();
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(request.getData(), request.getOffset(), request.getLength());
            out.flush();

            GuardedInputStream guard = connection.getInputStream();
            DataInputStream in = new DataInputStream(guard);
            String status = ExtraUtils.readLine(in);
            // Only this exact prefix counts as success, so an HTTP/1.0 reply or any other status
            // raises IOException.
            if (!status.startsWith("HTTP/1.1 200")) {
                throw new IOException("DoH request to " + getLabel() + " failed: " + status);
            }
            int contentLength = -1;
            boolean chunked = false;
            boolean keepAlive = true;
            // Headers are lowercased so matching ignores case; reading stops at the blank line,
            // which leaves the stream at the body. The 15 below is the length of
            // "content-length:".
            for (String line = ExtraUtils.readLine(in); !line.isEmpty(); line = ExtraUtils.readLine(in)) {
                String header = line.toLowerCase(Locale.ROOT);
                if (header.startsWith("content-length:")) {
                    contentLength = Integer.parseInt(header.substring(15).trim());
                } else if (header.startsWith("transfer-encoding:")) {
                    chunked = header.contains("chunked");
                } else if (header.startsWith("connection:")) {
                    // Under HTTP/1.1 the connection is kept unless a Connection header contains
                    // "close".
                    keepAlive = !header.contains("close");
                }
            }
            // Chunked is checked first, so when both headers are present Content-Length is
            // ignored.
            if (chunked) {
                // The whole chunked body is buffered first so readResponse gets a known length.
                byte[] body = readAll(new ChunkedInputStream(guard));
                DnsEndpoint.readResponse(new DataInputStream(new ByteArrayInputStream(body)), body.length, response);
            } else if (contentLength >= 0) {
                DnsEndpoint.readResponse(in, contentLength, response);
            } else {
                throw new IOException("DoH answer from " + getLabel() + " has no length");
            }
            // This runs only after the body is fully read, so the next user of the connection
            // starts at a fresh response.
            connection.release(keepAlive);
        } catch (IOException | RuntimeException e) {
            connection.release(false);
            throw e;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[1024];
        // The loop ends only when read returns -1, copying up to 1024 bytes per pass.
        for (int count; (count = in.read(block)) != -1; ) {
            out.write(block, 0, count);
        }
        return out.toByteArray();
    }
}

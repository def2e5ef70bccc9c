/*
 * Opens TLS connections to an upstream address and keeps idle ones in a static pool for reuse.
 * acquire takes the most recently released connection filed under the same address, port and proxy
 * key, or opens a new one. Callers read and write through guard streams from getInputStream and
 * getOutputStream, then call release. release(true) cuts off those guards, files the connection
 * back under its key and registers it with the shared cleaner and its expiry timer, while
 * release(false) closes the socket for good. The pool map, the cleaner and each timer are locked
 * in that order.
 */
package com.evnevo.saferweb.vpn;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketException;
import java.util.HashMap;
import java.util.Vector;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class PooledSslConnection implements Releasable {
    public final String poolKey;

    /**
     * Built on the shared cleaner; release(true) sets its deadline.
     */
    public final ExpiryTimer expiryTimer;

    public Socket socket = null;
    public InputStream input;
    public OutputStream output;

    /**
     * True while a caller holds the connection. A new connection starts out held, and
     * release(true) on one not held throws.
     */
    public boolean acquired = true;

    public GuardedInputStream inputGuard;

    public GuardedOutputStream outputGuard;
    /**
     * Cleared by release(false); after that, every release call returns at once.
     */
    public boolean reusable = true;
    /**
     * Set once the socket is the TLS layer, so release(false) skips the half shutdowns, which TLS
     * sockets don't support.
     */
    public boolean sslWrapped = false;
    /**
     * Maps each pool key to a Vector of idle connections used as a stack, and every access locks
     * the map itself.
     */
    public static final HashMap connectionPool = new HashMap();
    public static final int idleTimeoutSeconds = 300;

    public static final PoolCleaner poolCleaner = new PoolCleaner();

    public PooledSslConnection(InetSocketAddress upstreamSocketAddress, int connectionTimeout, Proxy proxy) throws IOException {
        InetAddress address = upstreamSocketAddress.getAddress();
        String hostAddress = address.getHostAddress();
        this.poolKey = buildKey(hostAddress, upstreamSocketAddress.getPort(), proxy);
        // A negative timeout becomes 0, which to Socket means waiting without limit.
        int timeout = connectionTimeout < 0 ? 0 : connectionTimeout;
        if (proxy == Proxy.NO_PROXY) {
            this.socket = new Socket();
            this.socket.connect(upstreamSocketAddress, timeout);
        } else {
            this.socket = new Socket(proxy);
            this.socket.connect(upstreamSocketAddress, timeout);
        }
        this.socket.setSoTimeout(timeout);

        SSLSocketFactory sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
        // With autoClose set to true, closing the TLS socket also closes the plain socket under
        // it.
        SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(this.socket, upstreamSocketAddress.getHostName(), upstreamSocketAddress.getPort(), true);
        // The handshake checks that the certificate names the host, as HTTPS does.
        SSLParameters sslParameters = sslSocket.getSSLParameters();
        sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
        sslSocket.setSSLParameters(sslParameters);
        this.socket = sslSocket;
        this.sslWrapped = true;

        this.input = sslSocket.getInputStream();
        this.output = this.socket.getOutputStream();

        // Reads made after construction block with no time limit.
        this.socket.setSoTimeout(0);

        this.expiryTimer = new ExpiryTimer(poolCleaner);
    }

    // Returns the connection to the pool, or closes it when it is not to be reused
    public final void release(boolean reuseConnection) {
        // The connection was already closed by release(false), so there is nothing to do.
        if (!this.reusable) return;

        if (reuseConnection) {
            // Streams handed to the previous user stop working, so that user cannot touch the
            // connection after another caller acquires it. Both guards must exist, so
            // getInputStream and getOutputStream have to be called before release(true).
            this.inputGuard.open = false;
            this.outputGuard.open = false;

            try {
                socket.setSoTimeout(0);
            } catch (SocketException e) {
                // If the timeout can't be reset, the connection is closed instead of pooled.
                release(false);
                return;
            }

            synchronized (connectionPool) {
                // A second release(true) with no acquire in between throws here, before anything
                // is added to the pool.
                if (!this.acquired) {
                    throw new IllegalStateException("Inconsistent connection state - Cannot release non acquired connection");
                }
                this.acquired = false;

                Vector vector = (Vector) connectionPool.get(this.poolKey);
                if (vector == null) {
                    vector = new Vector();
                    connectionPool.put(this.poolKey, vector);
                }

                PoolCleaner cleaner = poolCleaner;
                synchronized (cleaner) {
                    cleaner.connections.add(this);
                    // The first connection to arrive starts a single daemon cleaner thread; while
                    // running is set, later ones only join its list.
                    if (!cleaner.running) {
                        cleaner.lastRunMillis = System.currentTimeMillis();
                        cleaner.running = true;
                        Thread thread = new Thread(cleaner);
                        thread.setDaemon(true);
                        thread.start();
                    }
                }

                ExpiryTimer timer = this.expiryTimer;
                long timeoutMillis = idleTimeoutSeconds * 1000;
                synchronized (timer) {
                    // 300 * 1000 = 300000 is positive, so the deadline is 300000 ms after the
                    // cleaner's last run time, or after now if the cleaner is not running.
                    timer.deadline = timeoutMillis <= 0 ? Long.MAX_VALUE : timeoutMillis + (timer.cleaner.running ? timer.cleaner.lastRunMillis : System.currentTimeMillis());
                }

                // The connection is added last, so acquire, which takes from the end, hands it out
                // first.
                vector.add(this);
            }
        } else {
            try {
                this.reusable = false;
                if (!this.sslWrapped) {
                    this.socket.shutdownOutput();
                    this.socket.shutdownInput();
                }
                this.socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Hands out an idle pooled connection to the same address, port and proxy, or opens a new one.
     */
    public static PooledSslConnection acquire(InetSocketAddress upstreamSocketAddress, int connectionTimeout, Proxy proxy) throws IOException {
        String key = buildKey(upstreamSocketAddress.getAddress().getHostAddress(), upstreamSocketAddress.getPort(), proxy);
        synchronized (connectionPool) {
            Vector vector = (Vector) connectionPool.get(key);
            if (vector != null && !vector.isEmpty()) {
                // Takes the newest idle connection and removes it from the cleaner's list, so the
                // cleaner no longer holds it while it is in use.
                PooledSslConnection connection = (PooledSslConnection) vector.remove(vector.size() - 1);
                synchronized (poolCleaner) {
                    poolCleaner.connections.remove(connection);
                }
                connection.acquired = true;
                return connection;
            }
        }
        // Opened after the pool lock is released, so a slow connect does not hold up other
        // threads.
        return new PooledSslConnection(upstreamSocketAddress, connectionTimeout, proxy);
    }

    // Each call hands out a new guard; release(true) closes the last ones handed out
    public final GuardedInputStream getInputStream() {
        this.inputGuard = new GuardedInputStream(this.input);
        return this.inputGuard;
    }

    public final GuardedOutputStream getOutputStream() {
        this.outputGuard = new GuardedOutputStream(this.output);
        return this.outputGuard;
    }

    /**
     * Example: port 443 gives the address text, then ":443:ssl:", then the proxy's hash code.
     * Proxies with different hash codes keep separate pools for the same place.
     */
    public static String buildKey(String hostAddress, int port, Proxy proxy) {
        return hostAddress + ':' + port + ":ssl:" + proxy.hashCode();
    }
}

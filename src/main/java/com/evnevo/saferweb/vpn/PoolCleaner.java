package com.evnevo.saferweb.vpn;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

/**
 * Daemon that closes pooled connections left idle past their deadline; it ends when the pool is
 * empty and the next release starts it again.
 */
public final class PoolCleaner implements Runnable {
    public final ArrayList<PooledSslConnection> connections = new ArrayList<>();
    public boolean running;
    public long lastRunMillis;

    public static final long intervalMillis = 10_000L;

    @Override
    public final void run() {
        while (true) {
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                // Woken early; the expired connections are closed all the same.
            }
            // Lock order as in PooledSslConnection.release: pool, cleaner, timer.
            synchronized (PooledSslConnection.connectionPool) {
                synchronized (this) {
                    long now = System.currentTimeMillis();
                    lastRunMillis = now;
                    for (Iterator<PooledSslConnection> it = connections.iterator(); it.hasNext(); ) {
                        PooledSslConnection connection = it.next();
                        boolean expired;
                        synchronized (connection.expiryTimer) {
                            expired = connection.expiryTimer.deadline <= now;
                        }
                        if (expired) {
                            it.remove();
                            Vector vector = (Vector) PooledSslConnection.connectionPool.get(connection.poolKey);
                            if (vector != null) {
                                vector.remove(connection);
                            }
                            connection.release(false);
                        }
                    }
                    if (connections.isEmpty()) {
                        running = false;
                        return;
                    }
                }
            }
        }
    }
}

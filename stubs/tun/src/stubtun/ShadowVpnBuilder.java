/*
 * Stand-in for the tun device of Android's VPN: Robolectric's VpnService.Builder.establish() gives no tunnel.
 * This Robolectric shadow of VpnService.Builder makes establish() hand the service one end of a connected pair
 * of UDP sockets on loopback, as the ParcelFileDescriptor it reads and writes; each datagram is one IP packet,
 * as on a tun. A test or run sends query packets into the other end, peer(), and receives the packets that the
 * service writes back. As the real one, establish() gives null while VpnService.prepare() asks for consent.
 * The addresses, DNS servers and routes the service gives are numeric literals, read with the JDK (the
 * framework's parser is not in Robolectric's JVM); all the tunnel carries is what the service writes.
 * Load it with @Config(shadows = ShadowVpnBuilder.class).
 */
package stubtun;

import android.net.VpnService;
import android.os.ParcelFileDescriptor;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(VpnService.Builder.class)
public class ShadowVpnBuilder {
    // The service's end is held here: a channel left to the collector would close the descriptor.
    private static DatagramChannel tun;
    private static DatagramChannel peer;

    @RealObject
    private VpnService.Builder builder;

    /** The other end of the last tunnel established (connected: send and receive need no address). */
    public static synchronized DatagramSocket peer() {
        return peer == null ? null : peer.socket();
    }

    @Implementation
    protected synchronized ParcelFileDescriptor establish() throws IOException {
        if (VpnService.prepare(RuntimeEnvironment.getApplication()) != null) return null;
        synchronized (ShadowVpnBuilder.class) {
            InetSocketAddress loopback = new InetSocketAddress(InetAddress.getLoopbackAddress(), 0);
            tun = DatagramChannel.open().bind(loopback);
            peer = DatagramChannel.open().bind(loopback);
            tun.connect(peer.getLocalAddress());
            peer.connect(tun.getLocalAddress());
            DatagramChannel service = tun;
            DatagramChannel other = peer;
            return new ParcelFileDescriptor(descriptorOf(service)) {
                /** Closed as a tun is: a read blocked on it ends (here woken by an empty datagram). */
                @Override
                public void close() throws IOException {
                    service.close();
                    other.write(ByteBuffer.allocate(0));
                }
            };
        }
    }

    @Implementation
    protected VpnService.Builder addAddress(String address, int prefixLength) throws IOException {
        return numeric(address);
    }

    @Implementation
    protected VpnService.Builder addDnsServer(String address) throws IOException {
        return numeric(address);
    }

    @Implementation
    protected VpnService.Builder addRoute(String address, int prefixLength) throws IOException {
        return numeric(address);
    }

    private VpnService.Builder numeric(String address) throws IOException {
        if (!address.matches("[0-9a-fA-F:.]+")) throw new IllegalArgumentException("Bad address: " + address);
        InetAddress.getByName(address);
        return builder;
    }

    /** The channel's own descriptor (a field of the JDK's channel class, read as the JDK does not export it). */
    private static FileDescriptor descriptorOf(DatagramChannel channel) throws IOException {
        try {
            Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            return (FileDescriptor) unsafe.getObject(channel, unsafe.objectFieldOffset(channel.getClass().getDeclaredField("fd")));
        } catch (ReflectiveOperationException e) {
            throw new IOException(e);
        }
    }
}

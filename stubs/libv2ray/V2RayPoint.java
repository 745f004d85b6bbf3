// Stand-in for libv2ray (the V2Ray engine): a point on one server; measureDelay times a TCP
// connect to it.
package libv2ray;

import java.net.InetSocketAddress;
import java.net.Socket;

public class V2RayPoint {
    private final String host;
    private final int port;

    public V2RayPoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /** Milliseconds a TCP connect to the server takes; throws when it cannot connect. */
    public long measureDelay() throws Exception {
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), 3000);
        }
        return System.currentTimeMillis() - start;
    }
}

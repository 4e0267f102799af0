/*
 * Starts a DefaultServer on a free loopback port on a background thread with an echo handler that
 * logs every callback into a queue, then drives it with raw length-prefixed sockets or the JDK
 * WebSocket client and checks both the echoed bytes and the exact order of logged events.
 */
package cn.selronia.netty.server;

import cn.selronia.netty.handler.IConnectHandler;
import cn.selronia.netty.server.base.WebsocketServerBaseInitializer;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class DefaultServerTest {

    /**
     * Filled from Netty's event loop threads and drained by the test thread, hence a thread-safe
     * queue.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private DefaultServer server;
    private Thread thread;

    /**
     * Records each event and echoes each message, closing the channel on error.
     */
    private final IConnectHandler echo = new IConnectHandler() {
        @Override
        public void onOpen(ChannelHandlerContext ctx) {
            events.add("open");
        }

        @Override
        public void onClose(ChannelHandlerContext ctx) {
            events.add("close");
        }

        @Override
        public void onError(ChannelHandlerContext ctx, Throwable throwable) {
            events.add("error " + throwable.getClass().getSimpleName());
            ctx.close();
        }

        @Override
        public void onMessage(ChannelHandlerContext ctx, Object message) {
            events.add("message " + message);
            ctx.writeAndFlush(message);
        }
    };

    /**
     * Starts the server on a free loopback port, with WebSocket when a path is given.
     */
    private int start(String websocketPath) throws Exception {
        int port;
        // Port 0 lets the operating system choose a free port; the socket is closed at once so the
        // server can bind that port itself.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = socket.getLocalPort();
        }
        CountDownLatch bound = new CountDownLatch(1);
        server = new DefaultServer(port, echo);
        server.setBoot(new ServerBootstrap() {
            @Override
            public ChannelFuture bind(int inetPort) {
                // The listener fires when the bind attempt completes, whether it succeeds or
                // fails, so start stops waiting as soon as binding is over.
                return bind(InetAddress.getLoopbackAddress(), inetPort).addListener(future -> bound.countDown());
            }
        });
        if (websocketPath != null) {
            server.setChannelInitializer(new WebsocketServerBaseInitializer(websocketPath, server));
        }
        // start runs on its own thread because it keeps running until stop is called, as
        // stopEndsRunningStart shows.
        thread = new Thread(server::start);
        thread.start();
        assertTrue(bound.await(10, TimeUnit.SECONDS));
        return port;
    }

    private String nextEvent() throws InterruptedException {
        // Returns null after ten seconds with no event, so a missing event fails the following
        // assertEquals instead of hanging the test.
        return events.poll(10, TimeUnit.SECONDS);
    }

    @AfterEach
    void stopServer() throws InterruptedException {
        // A test may have stopped the server already, so stop is only called while start is still
        // running.
        if (thread.isAlive()) {
            server.stop();
        }
        thread.join(10_000);
    }

    @Test
    void tcpFramesComeBackFramedAndOpenCloseAreReported() throws Exception {
        int port = start(null);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // Each frame is a four-byte big-endian length followed by the UTF-8 bytes; "héllo" is
            // 5 characters but 6 bytes, so the prefix counts bytes, not characters.
            for (String text : new String[]{"héllo", "world"}) {
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                out.writeInt(bytes.length);
                out.write(bytes);
            }
            // Both frames go out in one flush, so the server may receive them in one read and must
            // split them by their prefixes.
            out.flush();
            for (String text : new String[]{"héllo", "world"}) {
                byte[] back = new byte[in.readInt()];
                in.readFully(back);
                assertEquals(text, new String(back, StandardCharsets.UTF_8));
            }
            // Checked while the socket is still open, since the channel was added to the group
            // when it became active.
            assertEquals(1, server.getChannelService().getChannelGroup().size());
        }
        assertEquals("open", nextEvent());
        assertEquals("message héllo", nextEvent());
        assertEquals("message world", nextEvent());
        // close is only logged once try-with-resources has closed the socket.
        assertEquals("close", nextEvent());
    }

    @Test
    void frameOverOneMebibyteReachesOnError() throws Exception {
        int port = start(null);
        try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            // Only the header is sent: a length of 1048577, one byte over one mebibyte, is
            // rejected before any payload arrives.
            out.writeInt(1024 * 1024 + 1);
            out.flush();
            // A read of -1 shows the server closed the connection, which the echo handler does in
            // onError.
            assertEquals(-1, socket.getInputStream().read());
        }
        assertEquals("open", nextEvent());
        assertEquals("error TooLongFrameException", nextEvent());
        assertEquals("close", nextEvent());
    }

    @Test
    void websocketFramesBelowThePathComeBackAsText() throws Exception {
        int port = start("/ws");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        WebSocket webSocket = HttpClient.newHttpClient().newWebSocketBuilder()
                .buildAsync(URI.create("ws://127.0.0.1:" + port + "/ws/chat"), new WebSocket.Listener() {
                    @Override
                    public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
                        received.add(data.toString());
                        // The listener's default onOpen requests only one message, so each onText
                        // asks for the next one or later replies would never be delivered.
                        webSocket.request(1);
                        return null;
                    }
                }).get(10, TimeUnit.SECONDS);
        // open is logged only after the handshake completes, so it arrives before any message is
        // sent.
        assertEquals("open", nextEvent());
        webSocket.sendText("héllo", true).get(10, TimeUnit.SECONDS);
        assertEquals("héllo", received.poll(10, TimeUnit.SECONDS));
        webSocket.sendBinary(ByteBuffer.wrap("bytes".getBytes(StandardCharsets.UTF_8)), true).get(10, TimeUnit.SECONDS);
        // The binary frame comes back as text, so it reaches onText rather than onBinary.
        assertEquals("bytes", received.poll(10, TimeUnit.SECONDS));
        webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "").get(10, TimeUnit.SECONDS);
        // The message events were queued while the echoes were checked and are read here in
        // arrival order.
        assertEquals("message héllo", nextEvent());
        assertEquals("message bytes", nextEvent());
        assertEquals("close", nextEvent());
    }

    @Test
    void stopEndsRunningStart() throws Exception {
        start(null);
        server.stop();
        thread.join(10_000);
        assertFalse(thread.isAlive());
    }
}

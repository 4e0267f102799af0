/*
 * Builds each accepted channel's pipeline for WebSocket. HTTP is decoded and aggregated, and the
 * upgrade handshake is done on the configured path. The resulting frames then pass through the
 * shared WebSocket decoder and encoder to a WebsocketServerBaseHandler bound to the server's
 * IConnect. Compression and chunked writing are installed ahead of the protocol handler.
 */
package cn.selronia.netty.server.base;

import cn.selronia.netty.handler.IConnect;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolConfig;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;
import io.netty.handler.codec.http.websocketx.extensions.compression.WebSocketServerCompressionHandler;
import io.netty.handler.stream.ChunkedWriteHandler;
import io.netty.util.concurrent.EventExecutorGroup;

public class WebsocketServerBaseInitializer extends ChannelInitializer<Channel> {

    public final static WebsocketServerBaseDecoderHandler serverBaseDecoderHandler = new WebsocketServerBaseDecoderHandler();
    public final static WebsocketServerBaseEncoderHandler serverBaseEncoderHandler = new WebsocketServerBaseEncoderHandler();
    /**
     * Null groups keep decoding and encoding on the channel's own event loop.
     */
    public final static EventExecutorGroup eventExecutorGroup_decode = null;
    public final static EventExecutorGroup eventExecutorGroup_encode = null;
    private final String websocketPath;
    private final IConnect connect;

    public WebsocketServerBaseInitializer(String websocketPath, IConnect connect) {
        this.websocketPath = websocketPath;
        this.connect = connect;
    }

    @Override
    protected void initChannel(Channel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        pipeline.addLast(new HttpServerCodec());
        // Gathers the upgrade request and other HTTP messages of up to 64 KiB into one full
        // message, which the handshake needs.
        pipeline.addLast(new HttpObjectAggregator(64 * 1024));
        pipeline.addLast(new ChunkedWriteHandler());
        pipeline.addLast(new WebSocketServerCompressionHandler());
        // checkStartsWith lets any URI beginning with websocketPath upgrade, e.g. /ws/chat when
        // the path is /ws; frames with payloads over 1 MiB are rejected.
        pipeline.addLast(new WebSocketServerProtocolHandler(WebSocketServerProtocolConfig.newBuilder()
                .websocketPath(websocketPath)
                .maxFramePayloadLength(1024 * 1024)
                .checkStartsWith(true)
                .allowExtensions(true)
                .build()));
        int index = 0;
        pipeline.addLast(eventExecutorGroup_decode, "decode-" + ++index, serverBaseDecoderHandler);
        pipeline.addLast(eventExecutorGroup_encode, "encode-" + ++index, serverBaseEncoderHandler);
        pipeline.addLast("servic" + ++index, new WebsocketServerBaseHandler(connect));
    }

}

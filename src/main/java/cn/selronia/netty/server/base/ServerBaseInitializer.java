/*
 * Builds each accepted channel's pipeline for length-prefixed frames. Inbound bytes are split into
 * frames by a 4-byte length field, decoded into messages, then passed to a ServerBaseHandler bound
 * to the server's IConnect. Outbound messages are encoded by the shared encoder, then get a 4-byte
 * length prepended. The decoder and encoder instances are static and shared across all channels.
 */
package cn.selronia.netty.server.base;

import cn.selronia.netty.handler.IConnect;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;
import io.netty.util.concurrent.EventExecutorGroup;

public class ServerBaseInitializer extends ChannelInitializer<Channel> {

    public static final ServerBaseDecoderHandler serverBaseDecoderHandler = new ServerBaseDecoderHandler();
    public static final ServerBaseEncoderHandler serverBaseEncoderHandler = new ServerBaseEncoderHandler();
    /**
     * Null executor groups make these handlers run on the channel's own event loop.
     */
    public final static EventExecutorGroup eventExecutorGroup_unpacker = null;
    public final static EventExecutorGroup eventExecutorGroup_decode = null;
    public final static EventExecutorGroup eventExecutorGroup_encode = null;

    private final IConnect connect;

    public ServerBaseInitializer(IConnect connect) {
        this.connect = connect;
    }

    @Override
    protected void initChannel(Channel ch) {
        ChannelPipeline pipeline = ch.pipeline();
        int index = 0;
        pipeline.addLast(
                eventExecutorGroup_unpacker,
                "unpacker-" + ++index,
                new LengthFieldBasedFrameDecoder(
                        1024 * 1024,
                        0,
                        4,
                        0,
                        4));
        pipeline.addLast(new LengthFieldPrepender(4));
        pipeline.addLast(
                eventExecutorGroup_decode,
                "decode-" + ++index,
                serverBaseDecoderHandler);
        pipeline.addLast(
                eventExecutorGroup_encode,
                "encode-" + ++index,
                serverBaseEncoderHandler);
        pipeline.addLast("servic" + ++index, new ServerBaseHandler(connect));
    }

}

/*
 * Wraps each outgoing String in a text frame, so every reply, even one echoing a binary frame,
 * leaves as text.
 */
package cn.selronia.netty.server.base;

import cn.selronia.netty.handler.AbstractEncoderHandler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;

import java.util.List;

/**
 * Writes each message as a text frame.
 */
@ChannelHandler.Sharable
public class WebsocketServerBaseEncoderHandler extends AbstractEncoderHandler<String> {
    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, List<Object> out) {
        out.add(new TextWebSocketFrame(msg));
    }
}

/*
 * Sits in the WebSocket pipeline and turns each incoming text or binary frame into a String
 * through DefaultDecoder, so the connect handler receives plain text whichever frame type the
 * client used.
 */
package cn.selronia.netty.server.base;

import cn.selronia.netty.codec.DefaultDecoder;
import cn.selronia.netty.handler.AbstractDecoderHandler;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.BinaryWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketFrame;

import java.util.List;

/**
 * Decodes the payload of text and binary frames; other frames pass on unchanged.
 */
@ChannelHandler.Sharable
public class WebsocketServerBaseDecoderHandler extends AbstractDecoderHandler<WebSocketFrame> {
    @Override
    public boolean acceptInboundMessage(Object msg) {
        // Only these two frame types pass this test and reach decode.
        return msg instanceof TextWebSocketFrame || msg instanceof BinaryWebSocketFrame;
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, WebSocketFrame msg, List<Object> out) {
        // Binary payloads are read as UTF-8 text too, so a binary frame holding "bytes" arrives as
        // the String "bytes".
        out.add(DefaultDecoder.me().decode(msg.content()));
    }
}

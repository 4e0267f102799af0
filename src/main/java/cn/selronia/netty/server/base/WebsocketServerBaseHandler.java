package cn.selronia.netty.server.base;

import cn.selronia.netty.handler.IConnect;

import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

/**
 * The same bridge as ServerBaseHandler, but the channel counts as open once the WebSocket
 * handshake completes.
 */
public class WebsocketServerBaseHandler extends ServerBaseHandler {

    public WebsocketServerBaseHandler(IConnect connect) {
        super(connect);
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) {
        ctx.fireChannelActive();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
            open(ctx);
        }
        super.userEventTriggered(ctx, evt);
    }
}

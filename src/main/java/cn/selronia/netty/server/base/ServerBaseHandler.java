package cn.selronia.netty.server.base;

import cn.selronia.netty.handler.IConnect;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

/**
 * Hands a channel's events and decoded messages to the connect handler; one instance per channel.
 */
public class ServerBaseHandler extends ChannelInboundHandlerAdapter {

    private final IConnect connect;

    public ServerBaseHandler(IConnect connect) {
        this.connect = connect;
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        open(ctx);
        super.channelActive(ctx);
    }

    /**
     * Adds the channel to the server's group and reports it open.
     */
    protected void open(ChannelHandlerContext ctx) {
        connect.getChannelService().getChannelGroup().add(ctx.channel());
        connect.getConnectHandler().onOpen(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        connect.getConnectHandler().onClose(ctx);
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        connect.getConnectHandler().onMessage(ctx, msg);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        connect.getConnectHandler().onError(ctx, cause);
    }
}

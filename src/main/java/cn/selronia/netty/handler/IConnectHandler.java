/*
 * Callbacks for a channel's lifecycle: opening, closing, errors and each received message, each
 * given the channel's context.
 */
package cn.selronia.netty.handler;

import io.netty.channel.ChannelHandlerContext;

public interface IConnectHandler {

    void onOpen(ChannelHandlerContext ctx);

    void onClose(ChannelHandlerContext ctx);

    void onError(ChannelHandlerContext ctx, Throwable throwable);

    void onMessage(ChannelHandlerContext ctx, Object message);
}

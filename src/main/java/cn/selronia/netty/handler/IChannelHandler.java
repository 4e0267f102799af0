/*
 * Marker interface that makes every project handler type a Netty ChannelHandler.
 */
package cn.selronia.netty.handler;

import io.netty.channel.ChannelHandler;

public interface IChannelHandler extends ChannelHandler {
}

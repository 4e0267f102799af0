/*
 * Marker for filtering handlers; it declares nothing beyond IChannelHandler.
 */
package cn.selronia.netty.handler;

public interface IFilterHandler extends IChannelHandler {
}

/*
 * Marker for decoding handlers; it declares nothing beyond IChannelHandler.
 */
package cn.selronia.netty.handler;

public interface IDecoderHandler extends IChannelHandler {
}

/*
 * Marker for encoding handlers; it declares nothing beyond IChannelHandler.
 */
package cn.selronia.netty.handler;

public interface IEncoderHandler extends IChannelHandler {
}

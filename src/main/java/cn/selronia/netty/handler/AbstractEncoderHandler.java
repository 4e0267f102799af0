/*
 * Base for encoders, combining Netty message-to-message encoding with the encoder marker
 * interface.
 */
package cn.selronia.netty.handler;

import io.netty.handler.codec.MessageToMessageEncoder;

public abstract class AbstractEncoderHandler<I> extends MessageToMessageEncoder<I> implements IEncoderHandler {

}

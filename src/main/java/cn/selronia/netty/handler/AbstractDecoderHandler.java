/*
 * Base for decoders, combining Netty message-to-message decoding with the decoder marker
 * interface.
 */
package cn.selronia.netty.handler;

import io.netty.handler.codec.MessageToMessageDecoder;

public abstract class AbstractDecoderHandler<I> extends MessageToMessageDecoder<I> implements IDecoderHandler{

}

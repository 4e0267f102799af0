/*
 * Turns each framed ByteBuf into one message via the shared DefaultDecoder and passes it down the
 * pipeline; being Sharable, one instance serves every channel.
 */
package cn.selronia.netty.server.base;

import cn.selronia.netty.codec.DefaultDecoder;
import cn.selronia.netty.handler.AbstractDecoderHandler;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

@ChannelHandler.Sharable
public class ServerBaseDecoderHandler extends AbstractDecoderHandler<ByteBuf> {
    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf msg, List<Object> out) {
        out.add(DefaultDecoder.me().decode(msg));
    }
}

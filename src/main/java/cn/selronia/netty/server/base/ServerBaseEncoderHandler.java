package cn.selronia.netty.server.base;

import cn.selronia.netty.handler.AbstractEncoderHandler;

import io.netty.buffer.ByteBufUtil;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;

import java.util.List;

/**
 * Writes each message as UTF-8 bytes; the length prefix is added after this.
 */
@ChannelHandler.Sharable
public class ServerBaseEncoderHandler extends AbstractEncoderHandler<String> {
    @Override
    protected void encode(ChannelHandlerContext ctx, String msg, List<Object> out) {
        out.add(ByteBufUtil.writeUtf8(ctx.alloc(), msg));
    }
}

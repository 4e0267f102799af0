package cn.selronia.netty.codec;

import io.netty.buffer.ByteBuf;
import io.netty.util.CharsetUtil;

/**
 * Turns one frame's bytes into a message: the bytes read as UTF-8 text.
 */
public class DefaultDecoder {

    private static final DefaultDecoder ME = new DefaultDecoder();

    public static DefaultDecoder me() {
        return ME;
    }

    public String decode(ByteBuf msg) {
        return msg.toString(CharsetUtil.UTF_8);
    }
}

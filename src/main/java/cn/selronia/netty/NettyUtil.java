/*
 * Picks the Netty transport at run time: each method asks Epoll.isAvailable() afresh, so event
 * loop groups and the server channel class come from the same transport, epoll where the host
 * supports it and NIO otherwise.
 */
package cn.selronia.netty;

import io.netty.channel.EventLoopGroup;
import io.netty.channel.ServerChannel;
import io.netty.channel.epoll.Epoll;
import io.netty.channel.epoll.EpollEventLoopGroup;
import io.netty.channel.epoll.EpollServerSocketChannel;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Chooses the epoll transport where this machine has it, else NIO.
 */
public class NettyUtil {

    public static boolean isEpoll() {
        return Epoll.isAvailable();
    }

    /**
     * Zero threads means Netty's default count.
     */
    public static EventLoopGroup newEventLoopGroup(int nThreads, String name) {
        DefaultThreadFactory threadFactory = new DefaultThreadFactory(name);
        // Epoll channels only run on an epoll loop, so this test must match the one in
        // getServerSocketChannelClass; threads take their names from the given name.
        return isEpoll() ? new EpollEventLoopGroup(nThreads, threadFactory) : new NioEventLoopGroup(nThreads, threadFactory);
    }

    public static EventLoopGroup newEventLoopGroup(String name) {
        return newEventLoopGroup(0, name);
    }

    public static Class<? extends ServerChannel> getServerSocketChannelClass() {
        return isEpoll() ? EpollServerSocketChannel.class : NioServerSocketChannel.class;
    }
}

/*
 * Runs a TCP server on one port with Netty. start fills any component not set through the setters
 * with a default, configures the bootstrap, then binds. bind blocks the calling thread until the
 * server channel closes; after that, stop shuts down both event loop groups and the channel
 * service's executor group. Setters therefore take effect only when called before start. By
 * default the server is its own IConnectHandler, and those callbacks do nothing.
 */
package cn.selronia.netty.server;

import cn.selronia.netty.ChannelService;
import cn.selronia.netty.NettyUtil;
import cn.selronia.netty.handler.IConnect;
import cn.selronia.netty.handler.IConnectHandler;
import cn.selronia.netty.server.base.ServerBaseInitializer;
import cn.selronia.utils.RemotingUtil;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.epoll.EpollChannelOption;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultServer implements IConnect, IConnectHandler {

    public final Logger log = LoggerFactory.getLogger(getClass());


    private final int port;
    private final IConnectHandler connectHandler;
    private ServerBootstrap boot;
    private EventLoopGroup bossGroup;
    private EventLoopGroup workGroup;
    private ChannelService channelService;
    private ChannelInitializer<Channel> channelInitializer;
    private ChannelFuture channelFuture;

    public DefaultServer(int port) {
        this.port = port;
        // With no handler given, the server handles its own events, and its callbacks below are
        // empty.
        this.connectHandler = this;
    }

    public DefaultServer(int port, IConnectHandler connectHandler) {
        this.port = port;
        this.connectHandler = connectHandler;
    }

    @Override
    public void start() {
        // Each default is created only while the field is still null, so components injected
        // through the setters are kept.
        if (null == channelInitializer) {
            channelInitializer = new ServerBaseInitializer(this);
        }
        if (null == channelService) {
            channelService = new ChannelService("server-" + port + "-channel-group");
        }
        if (null == boot) {
            boot = new ServerBootstrap();
        }
        if (null == bossGroup) {
            // A single boss thread accepts connections; the work group is created without an
            // explicit thread count and serves the accepted channels.
            bossGroup = NettyUtil.newEventLoopGroup(1, "server-" + port + "-boss-loop-group");
        }
        if (null == workGroup) {
            workGroup = NettyUtil.newEventLoopGroup("server-" + port + "-work-loop-group");
        }
        init();
        bind();
    }

    private void init() {
        boot.group(bossGroup, workGroup);
        // Options set with option apply to the listening socket and allow up to 1024 pending
        // connections; the childOption settings below apply to each accepted connection.
        boot.option(ChannelOption.SO_BACKLOG, 1024);
        boot.option(ChannelOption.SO_REUSEADDR, true);
        boot.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
        // TCP_QUICKACK exists only on the epoll transport, and applies to accepted connections.
        if (NettyUtil.isEpoll()) {
            boot.childOption(EpollChannelOption.TCP_QUICKACK, Boolean.TRUE);
        }
        boot.childOption(ChannelOption.SO_KEEPALIVE, true);
        boot.childOption(ChannelOption.TCP_NODELAY, true);
        boot.childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
        boot.channel(NettyUtil.getServerSocketChannelClass());
        boot.childHandler(channelInitializer);
    }


    private void bind() {
        try {
            // sync waits for the bind to finish and throws if it failed, which sends control to
            // the catch block.
            channelFuture = boot.bind(port).sync();
            // Stores the local address joined with the port as an attribute on the listening
            // channel, so other code can read where the server listens.
            channelFuture.channel().attr(ChannelService.CHANNELADDRESS).set(RemotingUtil.getLocalAddress() + ":" + this.getPort());
            // Blocks here until the server channel closes, so start does not return while the
            // server is running.
            channelFuture.channel().closeFuture().sync();
        } catch (Exception e) {
            log.error("server-" + port + " start error!", e);
            System.exit(0);
        } finally {
            // Runs once the server channel has closed, releasing the thread groups.
            stop();
        }
    }

    /**
     * The final two calls dereference channelFuture, which is set only by a successful bind, so
     * start must have bound before stop is called.
     */
    public void stop() {
        bossGroup.shutdownGracefully();
        workGroup.shutdownGracefully();
        this.getChannelService().getExecutorGroup().shutdownGracefully();
        channelFuture.channel().close();
        channelFuture.channel().disconnect();
    }

    public int getPort() {
        return port;
    }

    /**
     * These default callbacks ignore every event; pass a handler to the two-argument constructor
     * to react to them.
     */
    @Override
    public void onOpen(ChannelHandlerContext ctx) {
    }

    @Override
    public void onClose(ChannelHandlerContext ctx) {

    }

    @Override
    public void onError(ChannelHandlerContext ctx, Throwable throwable) {

    }

    @Override
    public void onMessage(ChannelHandlerContext ctx, Object message) {

    }

    @Override
    public IConnectHandler getConnectHandler() {
        return connectHandler;
    }

    @Override
    public ChannelService getChannelService() {
        return channelService;
    }

    public void setChannelService(ChannelService channelService) {
        this.channelService = channelService;
    }

    /**
     * Like the other setters, this has effect only before start, because start creates only the
     * components that are still null.
     */
    public void setBoot(ServerBootstrap boot) {
        this.boot = boot;
    }

    public void setBossGroup(EventLoopGroup bossGroup) {
        this.bossGroup = bossGroup;
    }

    public void setWorkGroup(EventLoopGroup workGroup) {
        this.workGroup = workGroup;
    }

    public void setChannelInitializer(ChannelInitializer<Channel> channelInitializer) {
        this.channelInitializer = channelInitializer;
    }
}

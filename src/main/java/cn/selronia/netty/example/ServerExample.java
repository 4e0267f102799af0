/*
 * Runs a command-line echo server: each decoded message is counted by a QpsTrack, passed to
 * Tool.acceptMessage with the message count, and written straight back to its sender, while opens,
 * closes and errors are printed to standard output.
 */
package cn.selronia.netty.example;

import cn.selronia.netty.handler.IConnectHandler;
import cn.selronia.netty.server.DefaultServer;
import cn.selronia.netty.server.base.WebsocketServerBaseInitializer;

import io.netty.channel.ChannelHandlerContext;

/**
 * Echo server. Arguments: port, message count, and an optional WebSocket path that serves
 * WebSocket instead of length-prefixed frames.
 */
public class ServerExample {

    public static void main(String[] args) {
        // With fewer than two arguments, or non-numeric ones, startup fails here with an exception
        // before any server is built.
        int port = Integer.parseInt(args[0]);
        int messageCount = Integer.parseInt(args[1]);
        QpsTrack qpsTrack = new QpsTrack("onMessage");
        DefaultServer server = new DefaultServer(port, new IConnectHandler() {
            @Override
            public void onOpen(ChannelHandlerContext ctx) {
                System.out.println("open: " + ctx.channel().remoteAddress());
            }

            @Override
            public void onClose(ChannelHandlerContext ctx) {
                System.out.println("close: " + ctx.channel().remoteAddress());
            }

            @Override
            public void onError(ChannelHandlerContext ctx, Throwable throwable) {
                System.out.println("error: " + ctx.channel().remoteAddress() + " " + throwable);
                // Closing after any error ends the connection, so the channel then goes inactive
                // and onClose follows.
                ctx.close();
            }

            @Override
            public void onMessage(ChannelHandlerContext ctx, Object message) {
                qpsTrack.track();
                Tool.acceptMessage(messageCount);
                // The echoed message goes back through the pipeline's encoder, so it leaves in the
                // same framing it arrived in.
                ctx.writeAndFlush(message);
            }
        });
        // A third argument replaces the length-prefixed pipeline with the WebSocket one, served at
        // that path, and must be set before start.
        if (args.length > 2) {
            server.setChannelInitializer(new WebsocketServerBaseInitializer(args[2], server));
        }
        server.start();
    }
}

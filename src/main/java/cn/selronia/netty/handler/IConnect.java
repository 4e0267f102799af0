/*
 * Contract for a startable endpoint that exposes its channel service and event handler.
 */
package cn.selronia.netty.handler;

import cn.selronia.netty.ChannelService;

public interface IConnect {

    void start();

    ChannelService getChannelService();

    IConnectHandler getConnectHandler();
}

package cn.selronia.netty;

import io.netty.channel.group.ChannelGroup;
import io.netty.channel.group.DefaultChannelGroup;
import io.netty.util.AttributeKey;
import io.netty.util.concurrent.DefaultEventExecutorGroup;
import io.netty.util.concurrent.EventExecutorGroup;

/**
 * Holds a server's connected channels in a named group, with the executor group that the group runs on.
 */
public class ChannelService {

    /**
     * Set on the listening channel to "address:port".
     */
    public static final AttributeKey<String> CHANNELADDRESS = AttributeKey.valueOf("CHANNELADDRESS");

    private final EventExecutorGroup executorGroup;
    private final ChannelGroup channelGroup;

    public ChannelService(String name) {
        this.executorGroup = new DefaultEventExecutorGroup(1);
        this.channelGroup = new DefaultChannelGroup(name, executorGroup.next());
    }

    public EventExecutorGroup getExecutorGroup() {
        return executorGroup;
    }

    public ChannelGroup getChannelGroup() {
        return channelGroup;
    }
}

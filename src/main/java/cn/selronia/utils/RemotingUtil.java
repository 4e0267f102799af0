package cn.selronia.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class RemotingUtil {

    /**
     * This machine's address, or the loopback address where the host name does not resolve.
     */
    public static String getLocalAddress() {
        try {
            return InetAddress.getLocalHost().getHostAddress();
        } catch (UnknownHostException e) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
    }
}

// Stand-in for the download SDK's host resolver: the addresses of a host from the system resolver.
package com.baidu.down.request.cancel;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class HostResolver {

    private static final HostResolver INSTANCE = new HostResolver();

    private HostResolver() {
    }

    public static HostResolver getInstance() {
        return INSTANCE;
    }

    public String[] resolve(String host) {
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            String[] result = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                result[i] = addresses[i].getHostAddress();
            }
            return result;
        } catch (UnknownHostException e) {
            return null;
        }
    }
}

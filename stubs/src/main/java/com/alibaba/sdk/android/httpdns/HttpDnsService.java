// Stand-in for Alibaba Cloud HttpDns (com.alibaba.sdk.android.httpdns), which no reachable registry serves.
// Resolves through the system resolver on a background thread and answers lookups from that cache.
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpDnsService {
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    public void setHTTPSRequestEnabled(boolean enabled) {
    }

    public void setExpiredIPEnabled(boolean enabled) {
    }

    public void setPreResolveAfterNetworkChanged(boolean enabled) {
    }

    public void setPreResolveHosts(ArrayList<String> hosts) {
        for (String host : hosts) {
            resolve(host);
        }
    }

    /**
     * The cached address, or null (then a resolve starts for the next call).
     */
    public String getIpByHostAsync(String host) {
        String ip = cache.get(host);
        if (ip == null) {
            resolve(host);
        }
        return ip;
    }

    private void resolve(final String host) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    cache.put(host, InetAddress.getByName(host).getHostAddress());
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}

// Stand-in for Alibaba Cloud HttpDns (com.alibaba.sdk.android.httpdns), which no reachable registry serves.
// Only the members that OkHttpDns calls.
package com.alibaba.sdk.android.httpdns;

import android.content.Context;

public class HttpDns {
    private static HttpDnsService service;

    public static synchronized HttpDnsService getService(Context context, String accountId) {
        if (service == null) {
            service = new HttpDnsService();
        }
        return service;
    }
}

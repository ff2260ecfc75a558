/*
 * An OkHttp Dns that asks an HTTPDNS service for a host's IP and falls back to system DNS when
 * none is available. One lazily created instance holds the service, set up in the constructor for
 * HTTPS queries and pre-resolution of the server host. It also allows expired IPs and re-resolves
 * after network changes.
 */
package com.alsarex.spacebridge.iot.network;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alsarex.spacebridge.iot.IotConstant;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class OkHttpDns implements Dns {

    private static final Dns SYSTEM = Dns.SYSTEM;
    private static OkHttpDns instance;
    HttpDnsService httpdns;

    private OkHttpDns(Context context) {
        httpdns = HttpDns.getService(context, "YOUR_ACCOUNT_ID");// accountID由控制台获取
        //开启HTTPS请求能力
        httpdns.setHTTPSRequestEnabled(true);
        //设置预解析域名列表
        ArrayList<String> hostArray = new ArrayList<>(Arrays.asList(
                IotConstant.SERVER_URL_HOST
        ));
        httpdns.setPreResolveHosts(hostArray);
        //设置允许返回过期ip
        httpdns.setExpiredIPEnabled(true);
        //设置在网络切换后重新预解析
        httpdns.setPreResolveAfterNetworkChanged(true);
    }

    /**
     * Only the first caller's Context configures the service; later Contexts are ignored.
     */
    public static OkHttpDns getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpDns(context);
        }
        return instance;
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        Log.i("zx","hostname:"+hostname);
        // The async call returns only an address that is already resolved and does not block. On a
        // cold cache it yields null, so this lookup goes to system DNS.
        String ip = httpdns.getIpByHostAsync(hostname);
        if (ip != null) {
            // getAllByName parses an IP literal without a DNS query, so the list holds one
            // address.
            List<InetAddress> inetAddresses = Arrays.asList(InetAddress.getAllByName(ip));
            Log.e("zx","inetAddresses:"+inetAddresses);
            return inetAddresses;
        } else {
            //如果没有从 HTTPDNS 解析成功 IP，则走 Local DNS 解析
            Log.e("zx","inetAddress null" + SYSTEM.lookup(hostname));
            return SYSTEM.lookup(hostname);
        }
    }
}

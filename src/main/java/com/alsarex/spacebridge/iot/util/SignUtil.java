/*
 * Returns "" instead of throwing when the algorithm, key or input is invalid, so callers get an
 * empty signature on any failure.
 */
package com.alsarex.spacebridge.iot.util;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 签名: 参数按名称排序后拼接为 key1value1key2value2...，以密钥做 HMAC（method 如 "hmacsha1"），输出小写十六进制。
 */
public class SignUtil {

    public static String sign(Map<String, String> params, String secret, String method) {
        try {
            StringBuilder content = new StringBuilder();
            // TreeMap sorts keys in natural String order, so {b=2, a=1} gives "a1b2"; a null value
            // appends "null".
            for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
                content.append(entry.getKey()).append(entry.getValue());
            }
            // Drops the first four characters of method and upper-cases the rest: "hmacsha1"
            // becomes "HmacSHA1" and "hmacsha256" becomes "HmacSHA256".
            String algorithm = "Hmac" + method.substring(4).toUpperCase();
            Mac mac = Mac.getInstance(algorithm);
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), algorithm));
            byte[] bytes = mac.doFinal(content.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : bytes) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }
}

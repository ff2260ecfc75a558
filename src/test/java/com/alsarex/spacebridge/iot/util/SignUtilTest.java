package com.alsarex.spacebridge.iot.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.LinkedHashMap;
import java.util.Map;

public class SignUtilTest {

    @Test
    public void signsTheParametersSortedByNameWithHmacSha1() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("timestamp", "1500000000000");
        params.put("productKey", "pk");
        params.put("deviceName", "dn");
        // echo -n deviceNamednproductKeypktimestamp1500000000000 | openssl dgst -sha1 -hmac secret
        assertEquals("e8ddd4bcd08bd1faf9f9a7ce1cad79006bbb1c14", SignUtil.sign(params, "secret", "hmacsha1"));
    }
}

package com.lanreLio.PayAgents;

import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signs the Xiaomi session check: the sorted query string, HmacSHA1 with the app secret. */
public class MiUtil {
    /** The parameters sorted by key, as k=v joined by &. */
    public static String getSortQueryString(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        // TreeMap sorts keys in String order, e.g. {b=2, a=1} gives "a=1&b=2"; values are appended
        // as they are, not URL-encoded.
        for (Map.Entry<String, String> param : new TreeMap<>(params).entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(param.getKey()).append('=').append(param.getValue());
        }
        return query.toString();
    }

    /** HmacSHA1 of the sorted query string with the secret, as lower-case hex. */
    public static String getSign(Map<String, String> params, String secret) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        // The secret is taken as its UTF-8 bytes.
        mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA1"));
        StringBuilder hex = new StringBuilder();
        // %02x on a negative byte still gives two digits, e.g. -1 gives "ff"; the 20-byte digest
        // becomes 40 hex characters.
        for (byte b : mac.doFinal(getSortQueryString(params).getBytes("UTF-8"))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}

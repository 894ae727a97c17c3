/*
 * Produces the request signature used by the config call: params sorted by key, joined with the
 * secret, hashed with MD5.
 */
package com.eldatix.yb.utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request params with the app's secret. The secret itself is never sent: the server signs
 * the same params with its copy of the secret and compares.
 */
public class SignUtils {

    /**
     * Returns the params plus "sign": the MD5 (hex, upper case) of the params sorted by key as
     * k1=v1&k2=v2&, followed by key=secret.
     */
    public static HashMap<String, String> sign(Map<String, String> params, String secret) {
        StringBuilder builder = new StringBuilder();
        // TreeMap orders the keys, so insertion order never changes the sign: {sdkVer=1.2.6,
        // appid=a} with secret s hashes "appid=a&sdkVer=1.2.6&key=s". Values go in unescaped; a
        // null value becomes "null", and a null key throws.
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            builder.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        builder.append("key=").append(secret);
        // A copy, so the caller's map is untouched and "sign" is never part of the hashed text.
        HashMap<String, String> signed = new HashMap<>(params);
        signed.put("sign", md5(builder.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes; %032X pads back to 32 hex digits.
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

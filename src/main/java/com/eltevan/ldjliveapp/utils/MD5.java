package com.eltevan.ldjliveapp.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lowercase hex: toMD5 signs the API requests (msgdatasign), getWenxinMessageDigest
 * signs WeChat-pay parameters (the callers upper-case it).
 */
public class MD5 {

    public static String toMD5(String s) {
        return getWenxinMessageDigest(s.getBytes(Charset.forName("UTF-8")));
    }

    public static String getWenxinMessageDigest(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder(32);
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

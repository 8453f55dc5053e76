/*
 * Computes MD5 hashes as lowercase hex. Its digest and hex helpers are shared with MD5Callable.
 */
package com.renbenor.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as lowercase hex.
 */
public class MD5Utils {

    public static String md5(String text) {
        MessageDigest digest = newDigest();
        // UTF-8 encoding makes non-ASCII text hash the same on every platform.
        return toHex(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Package-private so MD5Callable can use it, and a new instance is returned on each call.
     */
    static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has MD5.
            throw new RuntimeException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // A negative byte is printed unsigned, e.g. -1 becomes "ff" and 10 becomes "0a", so
            // every byte gives two characters.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}

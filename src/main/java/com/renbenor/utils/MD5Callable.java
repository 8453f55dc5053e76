/*
 * Computes the MD5 of a file as lowercase hex. It reads the file in 8192-byte chunks and feeds
 * each chunk to a fresh digest, so it can run on an executor and no state is shared between calls.
 * On a read error it logs and returns null.
 */
package com.renbenor.utils;

import com.renbenor.common.MyLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/**
 * Lowercase hex MD5 of a file's bytes, read in chunks; null when the file cannot be read.
 */
public class MD5Callable implements Callable<String> {
    private final File file;

    public MD5Callable(File file) {
        this.file = file;
    }

    @Override
    public String call() {
        // A new digest on each call, so one instance can be called again or from several threads.
        MessageDigest digest = MD5Utils.newDigest();
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
        } catch (IOException e) {
            MyLogger.e("-----MD5Callable.err=" + e.getMessage());
            // Callers must handle null, which means the file could not be opened or read.
            return null;
        }
        // 16 digest bytes become 32 hex characters.
        return MD5Utils.toHex(digest.digest());
    }
}

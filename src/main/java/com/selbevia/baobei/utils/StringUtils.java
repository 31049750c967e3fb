/*
 * Helpers for a file's MD5 in hex and for objects that are null or print as empty.
 */
package com.selbevia.baobei.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

public class StringUtils {

    /**
     * 文件的MD5，读取失败时返回null
     */
    public static String getFileMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(WriteHandlingWebViewClient.consumeInputStream(in));
            // Signum 1 reads the digest as positive, and %032x restores leading zero digits, so
            // the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isObjectNotEmpty(Object obj) {
        return obj != null && !"".equals(obj.toString());
    }
}

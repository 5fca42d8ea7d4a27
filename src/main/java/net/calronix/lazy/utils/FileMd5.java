/*
 * Computes a file's MD5 digest and returns it as lowercase hex, or null on any error.
 */
package net.calronix.lazy.utils;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileMd5 {
    public static String md5(String file) {
        try {
            // Any failure, including a missing file, returns null.
            MessageDigest digest = MessageDigest.getInstance("md5");
            File f = new File(file);
            try (FileInputStream fis = new FileInputStream(f)) {
                byte[] buffer = new byte[1024];
                int len;
                // read returns -1 at end of file; only the first len bytes of each chunk are fed
                // to the digest.
                while ((len = fis.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
            }
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte aByte : bytes) {
                //与运算
                String str = Integer.toHexString(aByte & 0xFF);
                // Masking gives 0..255, so a byte of -1 prints as "ff", while a one-digit value
                // such as 10 ("a") gets a leading zero, keeping each byte at two chars and the
                // result at 32.
                if (str.length() == 1) {
                    sb.append("0" + str);
                } else {
                    sb.append(str);
                }
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}

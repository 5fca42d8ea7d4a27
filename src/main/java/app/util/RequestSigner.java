/*
 * Computes a request signature from a parameter map and a secret key by several rounds of MD5.
 * Parameter names, minus any listed for exclusion, are sorted and joined as name-value pairs. That
 * string's digest is cut short and hashed again, then mixed with the secret and the secret's own
 * digest. The final MD5 is returned as 32 lowercase hex characters, and an encoding or digest
 * failure yields an empty string.
 */
package app.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestSigner {
    private static byte[] md5(String message) throws IOException {
        byte[] digest = null;
        try {
            // UTF-8 bytes are hashed, so the same parameters give the same digest whatever the
            // device's default charset.
            digest = MessageDigest.getInstance("md5").digest(message.getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        return digest;
    }

    private static String toHex(byte[] message) {
        StringBuilder signatureSb = new StringBuilder();
        int size = message.length;
        for (int i = 0; i < size; i++) {
            // Masking with 0xFF maps the signed byte onto 0-255: byte -1 gives "ff", and byte 10
            // gives "a", which the next step pads to "0a".
            String hex = Integer.toHexString(message[i] & 0xFF);
            if (hex.length() == 1) {
                signatureSb.append("0");
            }
            signatureSb.append(hex);
        }
        return signatureSb.toString();
    }

    public static String sign(Map<String, String> requestParams, String secretKey) {
        return sign(requestParams, null, secretKey);
    }

    /**
     * create param signature
     */
    public static String sign(Map<String, String> requestParams, List<String> originalParamsName,
                              String secretKey) {
        try {
            StringBuilder signatureSb = new StringBuilder();

            List<String> requestParamsNames = new ArrayList<String>(requestParams.size());
            requestParamsNames.addAll(requestParams.keySet());
            // Names in this list are left out of the signed string, though they stay in the map.
            if (originalParamsName != null && originalParamsName.size() > 0) {
                for (String s : originalParamsName) {
                    requestParamsNames.remove(s);
                }
            }

            // Sorting in natural String order keeps the map's iteration order out of the result,
            // so {b=2, a=1} is signed as "a1b2"; a null value is appended as the text null.
            Collections.sort(requestParamsNames);
            for (String paramName : requestParamsNames) {
                signatureSb.append(paramName).append(requestParams.get(paramName));
            }

            byte[] paramsDigest = md5(signatureSb.toString());
            String paramsHex = toHex(paramsDigest);
            // Only the first 16 of the 32 hex characters are hashed again.
            String paramsHexHead = paramsHex.substring(0, 16);
            byte[] headDigest = md5(paramsHexHead);
            String headHex = toHex(headDigest);
            byte[] keyDigest = md5(secretKey);
            String keyHex = toHex(keyDigest);

            // Keeps the last 16 hex characters of the key's digest.
            String keyHexTail = keyHex.substring(16);
            String merge = secretKey + headHex + keyHexTail + secretKey;
            byte[] lastDigest = md5(merge);
            return toHex(lastDigest);
        } catch (IOException e) {
            e.printStackTrace();
            // Callers receive an empty signature instead of an exception.
            return "";
        }
    }

}

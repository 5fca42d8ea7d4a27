package app.util;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RequestSigner {
    private static byte[] digest2(String message) throws IOException {
        byte[] digest = null;
        try {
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
            if (originalParamsName != null && originalParamsName.size() > 0) {
                for (String s : originalParamsName) {
                    requestParamsNames.remove(s);
                }
            }

            Collections.sort(requestParamsNames);
            for (String paramName : requestParamsNames) {
                signatureSb.append(paramName).append(requestParams.get(paramName));
            }

            byte[] bytes1 = digest2(signatureSb.toString());
            String s2 = toHex(bytes1);
            String substring = s2.substring(0, 16);
            byte[] bytes = digest2(substring);
            String toHex = toHex(bytes);
            byte[] key = digest2(secretKey);
            String toHex1 = toHex(key);

            String substring1 = toHex1.substring(16);
            String merge = secretKey + toHex + substring1 + secretKey;
            byte[] lastDigest = digest2(merge);
            String sign = toHex(lastDigest);
            return sign;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

}

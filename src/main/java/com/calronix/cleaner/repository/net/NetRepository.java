/*
 * Builds and sends the app's category list, video list and visibility requests. Each call that
 * takes parameters logs the caller's parameters, adds fixed client fields and a timestamp, and
 * signs the whole map. Every request observable is handed to RequestPackager without a lifecycle,
 * and results arrive through the callback.
 */
package com.calronix.cleaner.repository.net;

import app.net.callback.NetCallBackAdapter;
import app.util.RequestSigner;
import app.log.Logger;

import com.calronix.cleaner.repository.net.interfaces.ServiceAPI;

import java.util.HashMap;
import java.util.Map;

import net.calronix.lazy.utils.ObservableStore;
import net.calronix.lazyext.request.NetRequestManager;

public class NetRepository {

    public static final String ANDROID_SECRET_KEY = "";

    public static void getCategoryList(Map<String, String> param, final NetCallBackAdapter callback) {
        // Only the caller's parameters are logged, before the common fields and the signature are
        // added.
        printMap(param);
        RequestPackager.packageCallback(
                null, NetRequestManager.getService(ServiceAPI.class).getCategoryList(packageParam(param)), callback
        );
    }

    public static void getVideoList(Map<String, String> param, final NetCallBackAdapter callback) {
        printMap(param);
        RequestPackager.packageCallback(
                null, NetRequestManager.getService(ServiceAPI.class).getVideoList(packageParam(param)), callback
        );
    }

    /**
     * The caller's map is changed in place and returned, and the base fields overwrite any caller
     * entries with the same names.
     */
    public static Map<String, String> packageParam(Map<String, String> param) {
        if (param == null) {
            param = new HashMap<>();
        }

        Map<String, String> baseParam = new HashMap<>();
        baseParam.put("appKey", "android_user");
        baseParam.put("appVersion", "2" + ObservableStore.getAppVersionCode());
        baseParam.put("source", "4");

        // Unix time in whole seconds, so 1700000000123 ms becomes "1700000000".
        baseParam.put("tstamp", "" + System.currentTimeMillis() / 1000);
        param.putAll(baseParam);
        // The signature covers the caller's fields and the base fields, and it is added only after
        // signing, so it is not part of its own input.
        String sign = RequestSigner.sign(param, NetRepository.ANDROID_SECRET_KEY);
        param.put("sign", "" + sign);
        return param;
    }

    private static void printMap(Map<String, String> param) {
        if (param == null)
            Logger.tag("NetLog:param:").info("null");

        else {
            // The tag is set again for each entry because each logged message uses it up.
            for (Map.Entry entry : param.entrySet()) {
                Logger.tag("NetLog:param:").info(entry.getKey() + "=" + entry.getValue());
            }
        }
    }

    /**
     * This request sends no parameters and no signature.
     */
    public static void visible(final NetCallBackAdapter callback) {
        RequestPackager.packageCallback(
                null, NetRequestManager.getService(ServiceAPI.class).visible(), callback
        );
    }
}

/*
 * Opens one MMKV store for the process and keeps it in a static field for getMmkv. init may run
 * only once, and getMmkv returns null until it has.
 */
package net.calronix.lazy.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.util.concurrent.ConcurrentHashMap;

public class MmkvHelper {

    private        String packageName = "";
    public static volatile MMKV         mmkv;

    private static volatile MmkvHelper instance;

    static {
        new ConcurrentHashMap<>();
    }

    private static MMKV initMmkv(Context context, String mmkvId) {
        if (instance == null) {
            synchronized (MmkvHelper.class) {
                if (instance == null) {
                    instance = new MmkvHelper();
                }
            }
        }
        return instance.openMmkv(context, mmkvId);
    }

    public static void init(Context context, String mmkvId) {
        if (instance != null) {
            // A second init fails because instance is already set.
            throw new RuntimeException("已经初始化过KVUtils");
        }
        initMmkv(context, mmkvId);
    }

    private MmkvHelper() {
    }

    private MMKV openMmkv(Context context, String mmkvId) {
        // MMKV needs initialize before any store is opened; the package name is then passed as the
        // third argument to mmkvWithID.
        MMKV.initialize(context);
        packageName = context.getPackageName();
        mmkv = MMKV.mmkvWithID(mmkvId, 2, packageName);

        return mmkv;
    }

    public static MMKV getMmkv() {
        return mmkv;
    }

}

/*
 * Answers questions about the running app process: its pid, its name as listed by ActivityManager,
 * the command line read from /proc, and whether it is the main process. It also opens the app's
 * system settings page, using the Context stored by ObservableStore.init, so that call must come
 * first.
 */
package net.calronix.lazy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

/**
 * 进程相关业务处理工具类
 */
public class ProcessUtils {

    private static final long startTime           = System.currentTimeMillis();

    /**
     * 获取当前进程 pid
     */
    public static int getPid() {
        return android.os.Process.myPid();
    }

    /**
     * 打开当前App设置界面
     */
    public static void openAppSettings(){
        Intent intent = new Intent();
        // The stored Context need not be an Activity, and startActivity from a non-Activity
        // context requires NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK );
        final int apiLevel = Build.VERSION.SDK_INT;
        // The two branches cover every level: 9 and up use the details-screen action with a
        // package: URI, 8 and below the settings app's own activity.
        if (apiLevel >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            Uri uri = Uri.fromParts("package", ObservableStore.getConfig().getPackageName(), null);
            intent.setData(uri);
        } else if (apiLevel <= Build.VERSION_CODES.FROYO) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings","com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", ObservableStore.getConfig().getPackageName());
        }
        ObservableStore.getConfig().startActivity(intent);
    }

    /**
     * 获取当前进程名字
     */
    public static String getCurrentProcessName(Context context) {
        int pid = getPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null) {
            // If several entries share the pid, the last one wins; with no manager or no match the
            // name stays empty.
            for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
                if (process.pid == pid) {
                    processName = process.processName;
                }
            }
        }
        return processName;
    }

    /**
     * 读取 proc 中 cmdline 文件的内容
     */
    public static String readProcessCmdline(int pid) {
        String cmdline = "";
        File file = new File("/proc/" + pid + "/cmdline");
        // pid 0 or a missing file gives "" without opening anything.
        if (pid == 0 || !file.exists()) {
            return cmdline;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"), 256);
            String str = reader.readLine();
            if (str != null) {
                // The file separates arguments with NUL bytes and has no newline, so readLine
                // returns it whole, and trim strips the trailing NUL because it sorts below space.
                cmdline = str.trim();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return cmdline;
    }


    /**
     * 判断是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        String currentProcessName = getCurrentProcessName(context);
        if (StringUtils.isEmpty(currentProcessName)) {
            return false;
        }
        // Android names the main process after the package by default, so only a match counts as
        // the main process.
        if (currentProcessName.equals(context.getPackageName())) {
            return true;
        }
        return false;
    }


}

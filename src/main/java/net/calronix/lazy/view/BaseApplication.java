/*
 * Counts the activities that are between onStart and onStop in the main process and stores a front
 * or background status in ObservableStore each time that count changes. The main process then runs
 * the onMainProcessInit hook. Any other process instead gets onSubProcessInit, with its name read
 * from the command line of the current pid. attachBaseContext installs MultiDex and sets the tag
 * id that Glide uses on views before onCreate runs.
 */
package net.calronix.lazy.view;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.bumptech.glide.request.target.ViewTarget;

import net.calronix.lazy.R;
import net.calronix.lazy.constants.AppStatus;
import net.calronix.lazy.utils.ObservableStore;
import net.calronix.lazy.utils.ProcessUtils;

public class BaseApplication extends Application {
    /**
     * Activities started but not yet stopped. For example, A starts (1), B starts (2), A stops
     * (1): the app stays in front, and only 0 means background.
     */
    private int activityCount = 0;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can be
        // loaded once onCreate and its hooks run.
        MultiDex.install(this);

        // Glide keeps its request on each target view under this id instead of the view's default
        // tag.
        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (ProcessUtils.isMainProcess(this)) {
            registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Counting at start and stop rather than resume and pause keeps the count
                    // above 0 while one activity replaces another, because Android starts the new
                    // activity before it stops the old one.
                    activityCount++;
                    updateAppStatus();
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    activityCount--;
                    updateAppStatus();
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }
            });

            onMainProcessInit();
        } else {
            // Only this branch reads the process name, which is passed to the subclass hook.
            String name = ProcessUtils.readProcessCmdline(ProcessUtils.getPid());
            onSubProcessInit(name);
        }
    }

    /**
     * Writes the status under the same key on every start and stop, so FRONT is written again even
     * when the app was already in front.
     */
    private void updateAppStatus() {
        if (activityCount > 0) {
            //App进入前台
            ObservableStore.getInstance().putObject("app_front_background_status_key", AppStatus.FRONT);
        } else {
            //App进入后台
            ObservableStore.getInstance().putObject("app_front_background_status_key", AppStatus.BACKGROUND);
        }
    }

    /**
     * 主进程初始化
     */
    public void onMainProcessInit() {
    }

    /**
     * 其他进程初始化
     *
     * @param name 进程名称
     */
    public void onSubProcessInit(String name) {
    }
}

/*
 * Keeps an in-memory key-value map and notifies observers registered per key whenever a put
 * changes a value. Each put goes into an ObservableArrayMap whose callback runs
 * dispatchMapChanged, which calls every observer with a matching key and drops once observers
 * after their call. It also holds the app Context set by init, which getConfig and other utilities
 * need, and caches the app's version code and name in the map. The single instance comes from a
 * holder class and is created on first use.
 */
package net.calronix.lazy.utils;

import android.content.Context;

import androidx.databinding.ObservableArrayMap;
import androidx.databinding.ObservableMap;

import java.util.concurrent.CopyOnWriteArrayList;

import net.calronix.lazy.view.StoreObserver;

public class ObservableStore {
    private volatile ObservableMap<String, Object>     store;
    private volatile CopyOnWriteArrayList<StoreObserver> observers;
    /**
     * Set only by init; getConfig throws until then.
     */
    public static Context config;

    public ObservableStore() {
        store = new ObservableArrayMap<>();
        observers = new CopyOnWriteArrayList<>();
        // Runs after each change of the map, inside the synchronized put that caused it.
        store.addOnMapChangedCallback(new ObservableMap.OnMapChangedCallback() {
            @Override
            public void onMapChanged(ObservableMap sender, Object key) {
                dispatchMapChanged(sender, key);
            }
        });
    }


    public static Context getConfig() {
        if (config == null) {
            throw new RuntimeException("先初始化Utils工具集->Utils.init");
        }
        return config;
    }

    public static int getAppVersionCode() {
        // -1 marks the value as not cached: the first call asks AppUtils and stores the result, so
        // later calls skip it. The cache lives only in memory, so it is rebuilt in each process.
        int version = getInstance().getInt("app_version_key", -1);
        if (-1 == version) {
            version = AppUtils.getVersionCode(config);
            getInstance().putInt("app_version_key", version);
        }
        return version;
    }

    public static String getAppVersionName() {
        String versionName = getInstance().getString("app_version_name_key", "");
        if (StringUtils.isEmpty(versionName)) {
            versionName = AppUtils.getVersionName(config);
            getInstance().putString("app_version_name_key", versionName);
        }
        return versionName;
    }

    public static void init(Context appConfig) {
        config = appConfig;
    }

    public static final ObservableStore instance = InstanceHolder.instance;

    public static ObservableStore getInstance() {
        return  InstanceHolder.instance;
    }

    private static class InstanceHolder {
        /**
         * The JVM creates this when InstanceHolder is first touched, from getInstance or the
         * instance field, and class initialization makes that single creation thread-safe.
         */
        public static ObservableStore instance = new ObservableStore();
    }

    public synchronized void putString(String key, String value) {
        if (StringUtils.isEmpty(key)) return;
        store.put(key, value);
    }

    public synchronized void putInt(String key, int value) {
        if (StringUtils.isEmpty(key)) return;
        store.put(key, value);
    }

    public synchronized void putBoolean(String key, boolean value) {
        if (StringUtils.isEmpty(key)) return;
        store.put(key, value);
    }

    public synchronized void removeObserver(StoreObserver observer) {
        if (observer == null) return;
        observers.remove(observer);
    }

    public <T> void addObserver(StoreObserver<T> observer) {
        addObserver(observer, false);
    }

    public <T> void addObserver(StoreObserver<T> observer, boolean callInstantly) {
        if(StringUtils.isEmpty(observer.key)){
            app.log.Logger.debug("BeansApplication addObserver   observer.key = null");
            return;
        }
        // With callInstantly, an observer of a key that already has a value gets that value at
        // once; a once observer is then done and is not added.
        Object value = store.get(observer.key);
        if (callInstantly && value != null) {
            observer.onChanged((T) value);
            if (observer.once) return;
        }
        observers.add(observer);
    }

    public synchronized void removeObserversByKey(String key) {
        if(StringUtils.isEmpty(key)) return;
        // A CopyOnWriteArrayList iterates over a snapshot, so removing while looping neither skips
        // entries nor throws.
        for (StoreObserver observer : observers) {
            if (key.equals(observer.key)) {
                // sticky的observer将不删除
                if (!observer.sticky) {
                    observers.remove(observer);
                }
            }
        }
    }

    public synchronized <T> void putObject(String key, T value) {
        if (StringUtils.isEmpty(key)) return;
        store.put(key, value);
    }

    public synchronized String getString(String key, String defaultValue) {
        // An empty key returns null, not defaultValue.
        if (StringUtils.isEmpty(key)) return null;
        // The cast throws ClassCastException if the key holds a non-String, for example a value
        // stored by putInt.
        String value = (String) store.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    public synchronized int getInt(String key, int defaultValue) {
        // An empty key returns -1, not defaultValue.
        if (StringUtils.isEmpty(key)) return -1;
        Integer value = (Integer) store.get(key);
        if (value == null) {
            return defaultValue;
        }
        return value;
    }

    private synchronized void dispatchMapChanged(final ObservableMap sender, final Object key) {
        Object newValue = sender.get(key);
        // A put of null is not dispatched, so observers never receive null.
        if (newValue == null) return;
        for (StoreObserver observer : observers) {
            if (observer.key.equals(key)) {
                // Observers run while this store's lock is held; a put from inside onChanged
                // re-enters the lock and dispatches its own change before this loop goes on.
                observer.onChanged(newValue);
                if (observer.once) {
                    this.removeObserver(observer);
                }
            }
        }
    }
}

// Stand-in for the data binding runtime's ObservableArrayMap (androidx.databinding): an ArrayMap that tells its callbacks about each put.
package androidx.databinding;

import androidx.collection.ArrayMap;

public class ObservableArrayMap<K, V> extends ArrayMap<K, V> implements ObservableMap<K, V> {
    private final CallbackRegistry<OnMapChangedCallback, ObservableMap<K, V>, Object> callbacks =
            new CallbackRegistry<>(new CallbackRegistry.NotifierCallback<OnMapChangedCallback, ObservableMap<K, V>, Object>() {
                @Override
                @SuppressWarnings("unchecked")
                public void onNotifyCallback(OnMapChangedCallback callback, ObservableMap<K, V> sender, int arg, Object key) {
                    callback.onMapChanged(sender, key);
                }
            });

    @Override
    public void addOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnMapChangedCallback(OnMapChangedCallback<? extends ObservableMap<K, V>, K, V> callback) {
        callbacks.remove(callback);
    }

    /**
     * Only put notifies in this stub; the library's map also notifies its callbacks on clear,
     * removeAt and setValueAt.
     */
    @Override
    public V put(K key, V value) {
        V old = super.put(key, value);
        callbacks.notifyCallbacks(this, 0, key);
        return old;
    }
}

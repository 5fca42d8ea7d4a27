package net.calronix.lazy.view;

/**
 * Observer of one ObservableStore key. A sticky observer survives removeObserversByKey; a once
 * observer is removed after its first value.
 */
public abstract class StoreObserver<T> {
    public String key;
    public boolean sticky;
    public boolean once;

    public StoreObserver(String key) {
        this.key = key;
    }

    public abstract void onChanged(T t);
}

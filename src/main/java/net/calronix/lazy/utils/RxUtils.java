/*
 * Gives Rx transformers that move work to the io scheduler and deliver results on the main thread,
 * optionally ending the stream at a lifecycle event, plus a countdown that ticks on the main
 * thread.
 */
package net.calronix.lazy.utils;

import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.FragmentEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import net.calronix.lazy.view.activity.BaseActivity;

public class RxUtils {

    public static <T> ObservableTransformer<T, T> applySchedulers() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T>  ObservableTransformer<T,T> bindUntilDestroy(final LifecycleProvider rxLifecycle){
        ActivityEvent activityDestroyEvent  = null;
        FragmentEvent fragmentDestroyEvent = null;
        // Only a BaseActivity gets ActivityEvent.DESTROY; every other provider, fragment or not,
        // is bound to FragmentEvent.DESTROY.
        if(rxLifecycle instanceof BaseActivity){
            activityDestroyEvent  = ActivityEvent.DESTROY;
        }else {
            fragmentDestroyEvent = FragmentEvent.DESTROY;
        }

        return bindUntilEvent(rxLifecycle,activityDestroyEvent  !=null? activityDestroyEvent:fragmentDestroyEvent);
    }


    public static  <T,E> ObservableTransformer<T,T> bindUntilEvent(final LifecycleProvider rxLifecycle, final E event){
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The lifecycle binding is applied last, so the stream completes when the provider
                // emits event.
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(rxLifecycle.bindUntilEvent(event));
            }
        };
    }

    /**
     * 倒计时
     *
     * @param count    倒计时的时间
     * @param listener 倒计时回调
     */
    public static Disposable countdown(final int count, final CountdownListener listener) {
        return countdown(count, 1, listener);
    }

    public interface CountdownListener {
        void onStart();

        void onTick(long time);
    }

    public static Disposable countdown(final int count, int time, final CountdownListener listener) {
        // A non-positive count returns null instead of a Disposable, so callers must check before
        // disposing.
        if (count <= 0) {
            return null;
        }
        // time is the gap between ticks in seconds and the first tick fires at once; count 3 with
        // time 1 emits 3, 2, 1, 0 over three seconds.
        return Observable.interval(0, time, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(elapsed -> {
                    // elapsed counts 0, 1, 2 and so on, and take(count + 1) stops once it reaches
                    // count, so the last value is 0.
                    return count - elapsed.intValue();
                }).take(count + 1)
                .doOnSubscribe(disposable -> {
                    // onStart runs at subscription, before the first onTick.
                    if (listener != null) {
                        listener.onStart();
                    }
                }).subscribe(integer -> {
                    if (listener != null) {
                        listener.onTick(integer);
                    }

                });
    }
}

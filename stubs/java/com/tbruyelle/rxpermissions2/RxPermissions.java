// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2): asks Android for runtime permissions through the activity's result registry and emits the answers.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class RxPermissions {
    private static final AtomicInteger nextKey = new AtomicInteger();
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public RxPermissions(Fragment fragment) {
        this(fragment.requireActivity());
    }

    /** Emits true once when every permission is granted, else false. */
    public Observable<Boolean> request(String... permissions) {
        return requestEach(permissions).all(permission -> permission.granted).toObservable();
    }

    /** Emits one Permission per name, in order, then completes; only names not yet granted are asked. */
    public Observable<Permission> requestEach(String... permissions) {
        // Unlike the library, whose request fails with IllegalArgumentException when no permission
        // is named, an empty call here just completes, so request() then emits true.
        return Observable.create(emitter -> {
            List<String> ask = new ArrayList<>();
            for (String name : permissions) {
                if (!isGranted(name)) {
                    ask.add(name);
                }
            }
            if (ask.isEmpty()) {
                answer(emitter, permissions, Collections.emptyMap());
                return;
            }
            List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>(1);
            // The library asks through a hidden fragment instead; this one-off registration is
            // unregistered once the answer arrives.
            launcher.add(activity.getActivityResultRegistry().register("rxpermissions#" + nextKey.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                        launcher.get(0).unregister();
                        answer(emitter, permissions, result);
                    }));
            launcher.get(0).launch(ask.toArray(new String[0]));
        });
    }

    private boolean isGranted(String name) {
        return ContextCompat.checkSelfPermission(activity, name) == PackageManager.PERMISSION_GRANTED;
    }

    private void answer(ObservableEmitter<Permission> emitter, String[] names, Map<String, Boolean> result) {
        for (String name : names) {
            Boolean asked = result.get(name);
            boolean granted = asked != null ? asked : isGranted(name);
            emitter.onNext(new Permission(name, granted,
                    !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, name)));
        }
        emitter.onComplete();
    }
}

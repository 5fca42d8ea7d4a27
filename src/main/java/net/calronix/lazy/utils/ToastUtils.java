/*
 * Shows short toasts from any thread, formatting the message first and posting to the main looper
 * when needed. Each show cancels the previous toast, then builds a new one either from a custom
 * view held weakly or as a text toast tinted with textColor. It then applies background, gravity
 * and offsets from static settings.
 */
package net.calronix.lazy.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import java.lang.ref.WeakReference;

public final class ToastUtils {

    public static void show(String msg, Object... args) {
        show(msg, Toast.LENGTH_SHORT, args);
    }

    private static void show(String msg, int duration, Object... args) {

        // String.format runs even with no args, so a literal % in msg must be written %%.
        String str = String.format(msg, args);

        // A toast is built on the main looper only, so a call from another thread is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showToast(str, duration);
        } else {
            HANDLER.post(() -> showToast(str, duration));
        }
    }

    private static Toast toast;

    private static int         gravity         = Gravity.CENTER;
    private static WeakReference<View> viewRef = null;
    private static int         xOffset         = 0;
    /**
     * Computed during class initialization, so ObservableStore.init must run before ToastUtils is
     * first used, or getConfig throws here.
     */
    private static int         yOffset         = (int) (0 * ObservableStore.getConfig().getResources().getDisplayMetrics().density + 0.5);
    /**
     * 0x12000000 marks a colour as unset; the background and text checks below skip styling when
     * they see it.
     */
    private static int         backgroundColor = 0x12000000;
    private static int         backgroundRes   = -1;
    private static int         textColor       = 0x12000000;

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private static void showToast(CharSequence text, int duration) {
        // Cancelling first means a new toast replaces any still on screen instead of queueing
        // behind it.
        cancel();
        boolean isCustomToast = false;

        if (viewRef != null) {
            View toastView = viewRef.get();
            // The view is held weakly, so once it has been collected the text toast is used
            // instead.
            if (toastView != null) {
                toast = new Toast(ObservableStore.getConfig());
                toast.setView(toastView);
                toast.setDuration(duration);

                isCustomToast = true;
            }
        }
        if (!isCustomToast) {
            if (textColor != 0x12000000) {
                SpannableString spannableString = new SpannableString(text);
                ForegroundColorSpan  foregroundColorSpan  = new ForegroundColorSpan(textColor);
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                toast = Toast.makeText(ObservableStore.getConfig(), spannableString, duration);
                toast.setText(spannableString);
            } else {
                toast = Toast.makeText(ObservableStore.getConfig(), text, duration);
                toast.setText(text);
            }
        }

        View view = toast.getView();
        // A background resource takes precedence over a background colour.
        if (backgroundRes != -1) {
            view.setBackgroundResource(backgroundRes);
        } else if (backgroundColor != 0x12000000) {
            view.setBackgroundColor(backgroundColor);
        }

        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    public static void cancel() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}

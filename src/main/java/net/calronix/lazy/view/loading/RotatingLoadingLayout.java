/*
 * Loading overlay that spins the view with id img in its layout each time it is shown.
 */
package net.calronix.lazy.view.loading;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import net.calronix.lazy.R;

public class RotatingLoadingLayout extends BaseExtLayout {
    public RotatingLoadingLayout(Context context) {
        super(context, R.layout.lazy_ext_loading);
    }

    @Override
    public void show() {
        // A pivot of 0.5f relative to self turns the view about its own centre. Each 360-degree
        // turn takes 500 ms at constant speed and restarts endlessly.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(500);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());//实现一个动画效果，完成在一段时间内匀速旋转
        rotateAnimation.setRepeatCount(Animation.INFINITE);//-1无限制循环
        // A new animation is built on every show call and replaces whatever animation the view was
        // running.
        findView(R.id.img).startAnimation(rotateAnimation);
    }
}

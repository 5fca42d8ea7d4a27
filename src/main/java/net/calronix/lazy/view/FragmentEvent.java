package net.calronix.lazy.view;

import android.os.Bundle;

/**
 * Navigation request: a tag plus one Bundle that holds the target fragment tag and the activity
 * Bundle under fixed keys.
 */
public class FragmentEvent {

    /**
     * Tag
     */
    private String tag;

    /**
     * Bundle
     */
    private Bundle bundle = new Bundle();

    /**
     * set Tag
     *
     * @param tag
     */
    public FragmentEvent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /**
     * set target fragment tag
     *
     * @param tag
     */
    public FragmentEvent setTargetFragment(String tag) {
        // Stored inside the bundle rather than in a field, so it travels with getBundle().
        bundle.putString("target_fragment_key", tag);
        return this;
    }

    /**
     * get Bundle
     *
     * @return
     */
    public Bundle getBundle() {
        // Returns the field itself, so callers' changes alter this request.
        return bundle;
    }

    /**
     * get Fragment Bundle
     *
     * @return Bundle 非null
     */
    public Bundle getFragmentBundle() {
        // Never returns null. An absent key yields a fresh Bundle that is not stored back, so
        // writes to it are lost.
        Bundle bundle = this.bundle.getBundle("fragment_bundle_key");
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * get target fragment tag
     *
     * @return
     */
    public String getTargetFragment() {
        return bundle.getString("target_fragment_key");
    }

    /**
     * 获取Activity Bundle，Activity中param的Bundle可以调用此方法获取传递的参数Bundle
     *
     * @return Bundle 非null
     */
    public Bundle getActivityBundle() {
        // Same rule as getFragmentBundle: an absent or null entry gives a new empty Bundle that is
        // not kept.
        Bundle bundle = this.bundle.getBundle("activity_bundle_key");
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * get Tag
     *
     * @return
     */
    public String getTag() {
        return tag;
    }

    /**
     * Activity中Param设置Bundle，可以通过{@link #getActivityBundle()} 获取
     * @param bundle
     * @return
     */
    public FragmentEvent setActivityBundle(Bundle bundle) {
        this.bundle.putBundle("activity_bundle_key", bundle);
        return this;
    }
}

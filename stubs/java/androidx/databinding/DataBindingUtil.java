// Stand-in for the data binding runtime's DataBindingUtil (androidx.databinding): sets or inflates a layout and asks the app's root mapper for its binding (null when no mapper knows the layout).
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    private static DataBinderMapper mapper;

    private static synchronized DataBinderMapper mapper() {
        if (mapper == null) {
            try {
                // The app's root mapper; loaded by name so this runtime builds without it.
                mapper = (DataBinderMapper) Class.forName("androidx.databinding.DataBinderMapperImpl")
                        .getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return mapper;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        return (T) bind(activity.findViewById(android.R.id.content), 0, layoutId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        if (parent != null && attachToParent) {
            int start = parent.getChildCount();
            inflater.inflate(layoutId, parent, true);
            return (T) bind(parent, start, layoutId);
        }
        return (T) mapper().getDataBinder(null, inflater.inflate(layoutId, parent, false), layoutId);
    }

    /** Binds the children of parent from start on: one view, or several for a merge layout. */
    private static ViewDataBinding bind(ViewGroup parent, int start, int layoutId) {
        int count = parent.getChildCount() - start;
        if (count == 1) {
            return mapper().getDataBinder(null, parent.getChildAt(start), layoutId);
        }
        View[] views = new View[count];
        for (int i = 0; i < count; i++) {
            views[i] = parent.getChildAt(start + i);
        }
        return mapper().getDataBinder(null, views, layoutId);
    }
}

// Stand-in for the data binding runtime's ViewDataBinding (androidx.databinding): the base of binding classes, holding the bound layout's root view.
package androidx.databinding;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;

public abstract class ViewDataBinding {
    private final View root;
    protected LifecycleOwner lifecycleOwner;

    /**
     * Ignores bindingComponent and localFieldCount; the library keeps both.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }

    public abstract boolean setVariable(int variableId, Object value);

    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void unbind() {
        lifecycleOwner = null;
    }
}

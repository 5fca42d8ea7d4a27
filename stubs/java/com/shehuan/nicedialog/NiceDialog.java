// Stand-in for NiceDialog (com.shehuan.nicedialog): the dialog base the app's dialogs extend; with no convert listener here, convertView does nothing.
package com.shehuan.nicedialog;

/**
 * Abstract here; the library's NiceDialog is concrete, made by init() and given a layout by
 * setLayoutId.
 */
public abstract class NiceDialog extends BaseNiceDialog {

    @Override
    public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
    }
}

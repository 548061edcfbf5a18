/*
 * Asks the user to confirm the message its Options give.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;

public class ConfirmDialog extends ActionDialog {

    public ConfirmDialog(Activity activity, Options options) {
        super(activity, options);
    }
}

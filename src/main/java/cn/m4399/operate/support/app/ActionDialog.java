/*
 * A dialog whose buttons carry out the caller's actions.
 */
package cn.m4399.operate.support.app;

import android.app.Activity;

public abstract class ActionDialog extends AbsDialog {

    protected ActionDialog(Activity activity, Options options) {
        super(activity, options);
    }
}

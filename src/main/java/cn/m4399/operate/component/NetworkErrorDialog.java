/*
 * Tells the user that the network failed, above the buttons its Options give.
 */
package cn.m4399.operate.component;

import android.app.Activity;

import cn.m4399.operate.support.ResUtils;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;

public class NetworkErrorDialog extends ActionDialog {

    public NetworkErrorDialog(Activity activity, AbsDialog.Options options) {
        super(activity, options.message(ResUtils.getString("m4399_ope_network_error")));
    }
}

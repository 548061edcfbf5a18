/*
 * The retry button of the network-error dialog: a click is the user's confirmation, and hands the
 * dialog on to a RetryCallback with a success result.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ResultCallback;

class RetryListener implements DialogInterface.OnClickListener {
    final ConfigLoader owner;
    final Activity activity;
    final ResultCallback<InitConfig> callback;

    RetryListener(ConfigLoader owner, Activity activity, ResultCallback<InitConfig> callback) {
        this.owner = owner;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new RetryCallback(this, dialog).onResult(new AlResult<Void>(AlResult.SUCCESS, "", null));
    }
}

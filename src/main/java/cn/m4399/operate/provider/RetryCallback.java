/*
 * Continues a retry after a confirmation step: on a successful result it restarts the config load
 * for the owner held by the RetryListener and passes along the error dialog. Any other result does
 * nothing.
 */
package cn.m4399.operate.provider;

import android.content.DialogInterface;

import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ResultCallback;
import cn.m4399.operate.support.app.ActionDialog;

class RetryCallback implements ResultCallback<Void> {
    final RetryListener retry;
    final DialogInterface dialog;

    RetryCallback(RetryListener listener, DialogInterface di) {
        this.retry = listener;
        this.dialog = di;
    }

    @Override
    public void onResult(AlResult<Void> result) {
        if (result.success()) {
            // The dialog is cast to ActionDialog, so it must be one at runtime; passing it lets
            // fetchSwitch dismiss it once the retried load ends.
            retry.owner.fetchConfig(retry.activity, (ActionDialog) dialog, retry.callback);
        }
    }
}

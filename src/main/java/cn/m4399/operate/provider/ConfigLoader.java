/*
 * Loads the startup configuration in two chained network requests: first the config itself, then a
 * set of feature switches that are merged into it, and only then reports the combined result to
 * the caller. Both requests post the same single-entry parameter map holding the device-info
 * string. A network failure opens a retry dialog, and any other failure is reported as an error
 * event and opens a quit dialog. The shared loading flag lets one load chain run at a time. A
 * retry calls fetchConfig again and passes in the open error dialog.
 */
package cn.m4399.operate.provider;

import android.app.Activity;
import android.content.DialogInterface;

import cn.m4399.operate.ErrorReport;
import cn.m4399.operate.FuncSwitchModel;
import cn.m4399.operate.OperateCenter;
import cn.m4399.operate.component.NetworkErrorDialog;
import cn.m4399.operate.support.AlResult;
import cn.m4399.operate.support.ResUtils;
import cn.m4399.operate.support.ResultCallback;
import cn.m4399.operate.support.app.AbsDialog;
import cn.m4399.operate.support.app.ActionDialog;
import cn.m4399.operate.support.app.ConfirmDialog;
import cn.m4399.operate.support.network.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ConfigLoader {
    private static final String configUrl = "https://m.sdk-api.example/openapiv2/conf.html";
    private static final String switchUrl = "https://m.sdk-api.example/openapiv2/func-switch.html";
    String tag;
    InitConfig config;
    /**
     * Set when a chain starts and cleared at its end, whether by a fetchConfig failure or by the
     * fetchSwitch callback; while it is set, further fetchConfig calls return without doing
     * anything.
     */
    private boolean loading;

    /**
     * A first load passes no dialog, so a network failure here makes showRetryDialog build and
     * show a new error dialog.
     */
    public void loadConfig(final Activity activity, final ResultCallback<InitConfig> callback) {
        fetchConfig(activity, null, callback);
    }

    /**
     * The dialog argument is null on a first load and is the still-open network-error dialog on a
     * retry. It decides whether a new retry dialog is shown and whether a dialog gets dismissed
     * when the chain ends.
     */
    void fetchConfig(final Activity activity, final ActionDialog dialog, final ResultCallback<InitConfig> callback) {
        // A call made while a chain is in flight is dropped, and its callback is never invoked.
        if (loading) {
            return;
        }
        loading = true;
        final Map<String, String> params = new HashMap<>();
        params.put("device", SdkProvider.getInstance().getDeviceInfo());
        HttpRequest request = HttpRequest.create()
                .url(configUrl)
                .params(params);
        ResultCallback<InitConfig> resultCallback = new ResultCallback<InitConfig>() {
            @Override
            public void onResult(final AlResult<InitConfig> result) {
                if (result.success()) {
                    config = result.data();
                    // The same params map is reused so that the switch request and any error
                    // report carry the same device string as the config request.
                    fetchSwitch(activity, dialog, params, callback);
                } else {
                    if (result.isNetworkError()) {
                        showRetryDialog(activity, dialog, callback, result);
                    } else {
                        reportInitError(params, result);
                        showQuitDialog(activity, callback, result);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                    // The flag is cleared only on this failure branch; on success it stays set
                    // until the switch request finishes.
                    loading = false;
                }
            }
        };
        request.execute(InitConfig.class, resultCallback);
    }

    private void fetchSwitch(final Activity activity, final ActionDialog dialog,
                             final Map<String, String> params, final ResultCallback<InitConfig> callback) {
        HttpRequest request = HttpRequest.create()
                .url(switchUrl)
                .params(params);
        ResultCallback<FuncSwitchModel> switchCallback = new ResultCallback<FuncSwitchModel>() {
            @Override
            public void onResult(AlResult<FuncSwitchModel> result) {
                if (result.success()) {
                    // Switches are written into the config object stored by the first request, so
                    // the caller receives one object holding both.
                    config.setSwitches(result.data().getSwitches());
                    callback.onResult(new AlResult<>(result, config));
                } else {
                    if (result.isNetworkError()) {
                        showRetryDialog(activity, dialog, callback, result);
                    } else {
                        reportInitError(params, result);
                        showQuitDialog(activity, callback, result);
                    }
                }
                // On success or a non-network failure, an error dialog passed in by a retry is
                // dismissed. On a network failure it stays open, so the user can press retry
                // again.
                if (!result.isNetworkError() && dialog != null) {
                    dialog.dismiss();
                }
                // The flag is cleared on every outcome of the switch request, which ends the
                // chain.
                loading = false;
            }
        };
        request.execute(FuncSwitchModel.class, switchCallback);
    }

    private void reportInitError(Map<String, String> params, AlResult<?> result) {
        new ErrorReport()
                .event("init.config")
                .params(params)
                .code(result.code())
                .message(result.message())
                .send();
    }

    private void showRetryDialog(Activity activity, ActionDialog dialog,
                                 ResultCallback<InitConfig> callback, final AlResult<?> result) {
        // A dialog is built only when none is open. During a retry the existing error dialog stays
        // in place, and no second one is stacked on it.
        if (dialog == null) {
            final AbsDialog.Options builder = new AbsDialog.Options();
            builder.positiveButton(ResUtils.getString("m4399_ope_retry"), new RetryListener(this, activity, callback));
            // In cloud mode the negative button cancels the dialog and reports the generic BAD
            // result. Otherwise it passes the original failure result to the callback without
            // dismissing the dialog.
            if (OperateCenter.getInstance().getConfig().isForCloud()) {
                builder.negativeButton(ResUtils.getString("m4399_action_cancel"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        di.cancel();
                        callback.onResult(new AlResult<>(AlResult.BAD));
                    }
                });
            } else {
                builder.negativeButton(ResUtils.getString("m4399_ope_quit_game"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        callback.onResult(new AlResult<>(result));
                    }
                });
            }
            new NetworkErrorDialog(activity, builder).show();
        }
    }

    private void showQuitDialog(Activity activity, final ResultCallback<InitConfig> callback,
                                final AlResult<?> result) {
        // Its only button dismisses the dialog and then hands the original failure result to the
        // caller.
        new ConfirmDialog(activity,
                new AbsDialog.Options()
                        .message(result.message())
                        .positiveButton(ResUtils.getString("m4399_ope_quit_game"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                callback.onResult(new AlResult<>(result));
                            }
                        })).show();
    }
}

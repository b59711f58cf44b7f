/*
 * Checks the server for a newer app build and drives the update UI. checkUpdate optionally shows a
 * progress dialog, then posts the local version code. A response with data fills updateInfo, and
 * handleUpdateCheck then shows either the update dialog or, only when showProgress is set, an
 * already-latest notice. Errors likewise show a network dialog only with showProgress, so a silent
 * check shows nothing unless an update exists. Accepting the update starts APKDowloadService and
 * binds to it once to begin the download.
 */
package com.fendanix.hiione.utils.upgrade;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import com.fendanix.devlib.callback.LzyResponse;
import com.fendanix.devlib.okhttp.OkHttpUtils;
import com.fendanix.devlib.okhttp.request.PostRequest;
import com.fendanix.hiione.R;
import com.fendanix.hiione.services.APKDowloadService;
import com.fendanix.hiione.ui.model.AppUpdateModel;
import com.fendanix.hiione.ui.network.CommonCallBack;
import com.fendanix.hiione.utils.AppUtils;
import com.fendanix.hiione.utils.DialogHelp;
import com.fendanix.hiione.widgets.MyUpdateDialog;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 版本更新
 */
public class UpgradeManager {

    /**
     * When false the check runs silently: no progress, latest-version or network-error dialog
     * appears, only the update dialog.
     */
    private boolean showProgress = false;                      //显示进度及提示对话框
    /**
     * Null until a successful response carries data; replaced by each such response.
     */
    private UpdateInfo updateInfo;                             //更新信息
    private ProgressDialog progressDialog;
    private MyUpdateDialog updateDialog;                       //版本更新对话框
    private Activity activity;
    //版本相关信息
    public class UpdateInfo {
        public int versionCode;
        public String versionName;
        public String updateLog;
        public String downloadUrl;
        public int isForceUpdate;// 1、是   0、否
    }

    public UpgradeManager(Activity activity, boolean showProgress) {
        this.activity = activity;
        this.showProgress = showProgress;
    }

    //判断是否是新版本
    public boolean hasNewVersion() {
        // A local build of 12 against a server build of 13 gives true; an equal or lower server
        // code, or no response yet, gives false.
        return updateInfo != null && AppUtils.getVersionCode() < updateInfo.versionCode;
    }

    /**
     * Check update with server for new version
     */
    public void checkUpdate() {
        if (showProgress) {
            showProgressDialog();
        }
        requestUpdateInfo();
    }

    private void requestUpdateInfo() {
        int currentVersion = AppUtils.getVersionCode();
        // The server receives the platform and the current version code as a string, for example
        // versionCode=12.
        PostRequest postRequest = OkHttpUtils.post("https://update.example/appUpgrade")
                .params("phoneType", "android")
                .params("versionCode", ("" + currentVersion));
        postRequest.execute(new CommonCallBack<LzyResponse<AppUpdateModel>>() {
            @Override
            public void onSuccess(LzyResponse<AppUpdateModel> result, Call call, Response response) {
                handleSuccess(result, call, response);
            }

            public void handleSuccess(LzyResponse<AppUpdateModel> result, Call call, Response response) {
                // The progress dialog is closed before parsing, so it also closes when data is
                // null and nothing else is shown.
                dismissProgressDialog();
                AppUpdateModel appUpdateModel = result.data;
                if (null != appUpdateModel) {
                    updateInfo = new UpdateInfo();
                    // Integer.parseInt throws NumberFormatException on a non-numeric code, leaving
                    // the newly assigned updateInfo with versionCode 0.
                    updateInfo.versionCode = Integer.parseInt(appUpdateModel.getVersionCode());
                    updateInfo.versionName = appUpdateModel.getVersionName();
                    updateInfo.downloadUrl = appUpdateModel.getDownloadUrl();
                    updateInfo.updateLog = appUpdateModel.getUpdateLog();
                    updateInfo.isForceUpdate = appUpdateModel.getIsForceUpdate();
                    handleUpdateCheck();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // The progress dialog always closes on error; the error dialog appears only in the
                // visible mode.
                dismissProgressDialog();
                if (showProgress)
                    showNetworkErrorDialog();
            }
        });
    }

    private void handleUpdateCheck() {
        if (hasNewVersion())
            notifyUpdateAvailable();
        else {
            if (showProgress)
                showAlreadyLatestDialog();
        }
    }

    private void notifyUpdateAvailable() {
        // runOnUiThread makes the dialog work run on the main thread, whatever thread the response
        // arrived on.
        if (updateInfo != null)
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showUpdateDialog(updateInfo.isForceUpdate, updateInfo.versionName, updateInfo.updateLog, updateInfo.downloadUrl);
                }
            });
    }

    // 显示更新对话框
    private void showUpdateDialog(int isForce, final String versionName, String updateLog, final String downloadUrl) {
        // The dialog and its listener are created once and reused by later checks; only the title,
        // description and force flag are refreshed each time.
        if (updateDialog == null) {
            updateDialog = new MyUpdateDialog(activity, R.style.framedialog);
            updateDialog.setListener(new MyUpdateDialog.OnDialogCickListener() {
                @Override
                public void onUpdateClick(View v) {
                    // Reads the updateInfo field at click time, so it uses the latest response
                    // rather than the values first shown; the version name becomes the download
                    // title.
                    downloadApk(updateInfo.downloadUrl, updateInfo.versionName);
                    updateDialog.cancelDialog();
                }

                @Override
                public void onUpdateDeclined() {
                    // Declining acts only on a forced update: the dialog is closed and a long
                    // toast shows the tip_update_application_to_use message.
                    if (updateDialog.isForceUpdate()) {
                        updateDialog.cancelDialog();
                        Toast.makeText(activity, activity.getString(R.string.tip_update_application_to_use), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
        updateDialog.setUpdateTitle(activity.getResources().getString(R.string.app_update_new_versionName, versionName));
        updateDialog.setDescription(updateLog);
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
        // Only 1 marks a forced update; any other value is treated as optional.
        if (isForce == 1) {
            updateDialog.setForceUpdate(true);
        } else {
            updateDialog.setForceUpdate(false);
        }
    }

    //版本更新
    public void downloadApk(String downloadUrl, String apkName) {

        // Progress reports from the service are received but ignored.
        final APKDowloadService.ICallbackResult callbackResult = new APKDowloadService.ICallbackResult() {

            @Override
            public void onProgress(Object progress) {
            }
        };

        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                APKDowloadService.DownloadBinder binder = (APKDowloadService.DownloadBinder) service;
                binder.setCallback(callbackResult);//设置回调
                binder.startDownload();
                // Unbinding right after starting still lets the download run, because the
                // startService call below keeps the service running until it stops itself.
                activity.unbindService(this);
            }
        };
        Intent intent = new Intent(activity, APKDowloadService.class);
        intent.putExtra("download_url", downloadUrl);
        intent.putExtra("title", apkName);
        activity.startService(intent);// 启动本APK的服务.
        // BIND_AUTO_CREATE delivers the binder to onServiceConnected, which hands over the
        // callback and starts the download.
        activity.bindService(intent, conn, activity.BIND_AUTO_CREATE);
    }

    private void showProgressDialog() {
        // Created once and reused by later checks.
        if (progressDialog == null)
            progressDialog = DialogHelp.newProgressDialog(activity, activity.getString(R.string.tip_get_new_version_info));
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void showAlreadyLatestDialog() {
        DialogHelp.buildConfirmDialog(activity, activity.getString(R.string.tip_already_a_new_version),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissProgressDialog();
                    }
                }).show();
    }

    private void showNetworkErrorDialog() {
        DialogHelp.buildMessageDialog(activity, activity.getString(R.string.tip_network_error_can_not_get_version_info)).show();
    }
}

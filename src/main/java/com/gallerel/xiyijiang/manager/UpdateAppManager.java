/*
 * Checks the server for a newer APK, offers it in a dialog, downloads it with a progress bar and
 * hands it to the system installer. getUpdateMsg posts the device type and compares the returned
 * version with the installed one, then showNoticeDialog leads to showDownloadDialog, which starts
 * downloadNowApp. The download callback calls installApp, which launches the installer only after
 * isSignedLikeThisApp confirms that the archive has this app's package name and signatures. The
 * context, the notice dialog and the progress dialog are shared across these steps, so a new
 * notice or download is not started while one is still showing.
 */
package com.gallerel.xiyijiang.manager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;

import com.gallerel.xiyijiang.bean.AppUpdateBean;
import com.gallerel.xiyijiang.bean.LzyResponse;
import com.gallerel.xiyijiang.callback.JsonCallback;
import com.gallerel.xiyijiang.utils.AppUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.OkLogger;

import java.io.File;
import java.util.Arrays;

public class UpdateAppManager {
    public String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Kept between calls so that a notice already on screen blocks a second one.
     */
    private Dialog dialog;
    private Context context;
    /**
     * Shared with the download callbacks, which set its progress and dismiss it.
     */
    private ProgressDialog progressDialog;

    public UpdateAppManager(Context context) {
        this.context = context;

    }

    /**
     * Lets the caller handle the version response itself; tagging the request with this manager
     * allows OkGo to cancel it by tag.
     */
    public void getUpdateMsg(JsonCallback<LzyResponse<AppUpdateBean>> callback) {

        OkGo.<LzyResponse<AppUpdateBean>>post("https://api.app.example/acc/soa/appApi/getApkInfo")
                .tag(this)
                .params("deviceType", AppUtils.isPadOrModelOrPhone(context))
                .execute(callback);

    }


    public void getUpdateMsg() {

        OkGo.<LzyResponse<AppUpdateBean>>post("https://api.app.example/acc/soa/appApi/getApkInfo")
                .tag(this)
                .params("deviceType", AppUtils.isPadOrModelOrPhone(context))
                .execute(new JsonCallback<LzyResponse<AppUpdateBean>>() {
                    public void onSuccess(Response<LzyResponse<AppUpdateBean>> response) {
                        AppUpdateBean appUpdateBean = response.body().getData();
                        // Compares integer version codes: a server version of 9 against an
                        // installed 8 shows the notice, while an equal or lower code does nothing.
                        if (appUpdateBean.getVersion() > AppUtils.getVersionCode(context)) {

                            showNoticeDialog(appUpdateBean.getUpdateContent(), appUpdateBean.getApkFile(), appUpdateBean.isForceUpdate());//如果当前版本号低于服务器 提示更新
                        }
                    }
                });
    }

    public void showDownloadDialog(String appFile) {

        // A progress dialog that is still showing means a download is running, so a second one is
        // not started.
        if (progressDialog != null && progressDialog.isShowing()) {
            OkLogger.i("--->在下载");
            return;
        }
        OkLogger.i("-->showDownloadDialog");

        //如果没有,显示下载进度条
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载...");
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // A maximum of 100 matches the percentage that downloadProgress computes from
        // Progress.fraction.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        if (context instanceof Activity) {
            OkLogger.i("-->Activity");
        } else {
            OkLogger.i("-->系统窗口");
        }
        progressDialog.show();
        // Runs after show() because the download callbacks update and dismiss this dialog.
        downloadNowApp(appFile);
    }


    private void showNoticeDialog(String update_describe, String appFile, boolean isForceUpdate) {
        OkLogger.i("--->showNoticeDialog");

        // A notice that was dismissed earlier is replaced; only one that is still showing returns
        // early.
        if (dialog != null) {
            OkLogger.i("--->已显示" + dialog.isShowing());
            if (dialog.isShowing()) {
                OkLogger.i("--->已显示");
                return;
            }
        } else {
            OkLogger.i("--->已显示null");

        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("检测到新版本！")
                .setMessage(update_describe)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showDownloadDialog(appFile);
                    }
                });

        // For a forced update only the download button is added, and setCancelable(false) below
        // blocks back-press dismissal, so the user must download.
        if (!isForceUpdate) {
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.setCancelable(false);

        dialog = builder.create();
        dialog.show();
    }


    private void downloadNowApp(String appFile) {
        // appFile is appended to the file host as a path, and FileCallback stores the body under
        // the fixed name xiyijiang.apk.
        OkGo.<File>get("https://files.app.example/" + appFile)
                .execute(new FileCallback("xiyijiang.apk") {
                    @Override
                    public void onSuccess(Response<File> response) {

                        // Installation is attempted before the dialog is dismissed; if installApp
                        // returns early, the dialog is still closed.
                        installApp(response.body());
                        progressDialog.dismiss();

                    }

                    @Override
                    public void onError(Response<File> response) {
                        progressDialog.dismiss();

                    }

                    @Override
                    public void downloadProgress(Progress progress) {
                        //当前的下载进度,范围 0.0 ~ 1.0,使用: Progress.fraction

                        System.out.println(progress);
                        // Scales the 0.0 to 1.0 fraction to 0 to 100; for example, 0.427 becomes
                        // 42 after the int cast truncates it.
                        progressDialog.setProgress((int) (progress.fraction * 100));

                    }
                });
    }

    private void installApp(File appFile) {
        if (!appFile.exists()) {
            return;
        }
        // The installer is launched only for an archive whose package name and signatures equal
        // those of the running app.
        if (!isSignedLikeThisApp(appFile)) {
            OkLogger.i("--->安装包校验失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        //android N 以上通过 FileProvider 提供安装包
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N onward, file URIs can't be shared with other apps, so a FileProvider
            // content URI with a read grant is used. The authority must match the app's configured
            // provider.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(context, "com.usgj.app.fileProvider", appFile);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(appFile), "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        }
        context.startActivity(intent);
    }

    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            // An unparseable archive yields null, and a different package name is rejected before
            // any signatures are read.
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            Signature[] installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals requires the same count and order of signatures. Missing or empty
            // arrays are rejected first, since two empty arrays would otherwise compare equal.
            return archive.signatures != null && archive.signatures.length > 0
                    && installed != null && Arrays.equals(archive.signatures, installed);
        } catch (PackageManager.NameNotFoundException e) {
            // Failing to look up this app's own package counts as a failed check.
            return false;
        }
    }

}

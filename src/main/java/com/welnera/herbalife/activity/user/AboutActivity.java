/*
 * Shows the installed version next to the one the server reports, and offers an update when the
 * server's version code is higher. The version reply also hands the hotline to STApp. Accepting
 * the offer downloads the package into the app's directory and, once it is there, opens the system
 * installer on it. A failure of either request only shows its message.
 */
package com.welnera.herbalife.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;
import com.welnera.herbalife.activity.BaseActivity;
import com.welnera.herbalife.web.interfaces.DownloadApkInterface;
import com.welnera.herbalife.web.interfaces.GetVersionInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.library.file.FileUtils;

import java.io.File;

/**
 * 关于我们：当前版本，最新版本及更新下载；服务热线交给STApp。
 */
public class AboutActivity extends BaseActivity {

    private TextView tv_version;// 当前版本
    private TextView tv_new_version;// 服务器上的版本
    /**
     * Stays null if the package lookup fails, and then no update is ever offered.
     */
    private PackageInfo packageInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        setTitle("关于我们");
        // Asked once per visit, so the update offer does not come back on every resume.
        new GetVersionInterface(this, httpListener).request();
    }

    @Override
    protected void initView() {
        tv_version = (TextView) findViewById(R.id.tv_about_version);
        tv_new_version = (TextView) findViewById(R.id.tv_about_new_version);
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            tv_version.setText("当前版本：" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void downloadApk(String url) {
        showNoCancelLoadingDialog("正在下载更新包...");
        // The package always goes to update.apk under the path FileUtils returns for the app.
        String filePath = FileUtils.getInstance().getAppPath(this) + "update.apk";
        new DownloadApkInterface(this, httpListener).request(url, filePath);
    }

    HttpListener httpListener = new HttpListener() {

        @Override
        public void getVersionSuccess(String version, int versionCode, final String downloadUrl, String versionStr,
                                      String content, int downloadType, String hotLine) {
            STApp.getApp().setHotLine(hotLine);
            // The server's version is shown whether or not it is newer.
            tv_new_version.setText("最新版本：" + version);
            // Only a higher version code than the installed one is offered.
            if (packageInfo != null && versionCode > packageInfo.versionCode) {
                showAlertDialog("发现新版本" + version + "\r\n" + content, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(downloadUrl);
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining only closes the dialog; the offer returns on the next visit.
                        dismissAlertDialog();
                    }
                });
            }
        }

        @Override
        public void getVersionFail(int errCode, String errMsg) {
            showExceptionMessage(errMsg);
        }

        @Override
        public void downloadApkSuccess(File file) {
            dismissLoadingDialog();
            // Hands the package to the system installer.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            // Starts the installer in a task of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        public void downloadApkFail(int errCode, String errMsg) {
            dismissLoadingDialog();
            showExceptionMessage(errMsg);
        }
    };
}

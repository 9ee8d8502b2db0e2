package com.alvara.dt56.install;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class Utl_InstallApk {

    /**
     * Hands the APK file to the platform package installer (ACTION_VIEW with the file's Uri and
     * the APK MIME type).
     */
    public static void installApl(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

/*
 * Installs an APK from a file path through the platform PackageInstaller. installApl creates a
 * session, writes the file into it and commits it. A broadcast receiver, registered once per
 * application context, handles the installer's status broadcasts. The result never returns to the
 * caller: the receiver only logs it, and opens the installer's confirmation screen when the user
 * must approve. Errors while writing are printed and the session is abandoned.
 */
package com.alvara.dt56.install;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utl_InstallApk {
    private static final String ACTION_INSTALL_STATUS = "com.alvara.dt56.INSTALL_STATUS";
    /**
     * The context the receiver is registered on. A match skips re-registration, so repeated
     * installs share one receiver.
     */
    private static Context mStatusContext;

    /**
     * Installs (or upgrades to) the APK file through the platform package installer: a session
     * named after the APK's package, the file written into it, then committed. The installer's
     * answer comes back as a broadcast; when it asks for the user's confirmation its screen is
     * opened.
     */
    public static void installApl(Context context, String apkPath) {
        File apk = new File(apkPath);
        PackageManager pm = context.getPackageManager();
        PackageInstaller installer = pm.getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(
                PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        // When the archive cannot be parsed, info is null and the package name is left unset. The
        // install still proceeds.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null) {
            params.setAppPackageName(info.packageName);
        }
        params.setSize(apk.length());
        // Registered before commit, so the status broadcast for this session has a receiver when
        // it arrives.
        registerStatusReceiver(context.getApplicationContext());
        PackageInstaller.Session session = null;
        try {
            int nSessionId = installer.createSession(params);
            session = installer.openSession(nSessionId);
            try (InputStream in = new FileInputStream(apk);
                 OutputStream out = session.openWrite("base.apk", 0, apk.length())) {
                byte[] buf = new byte[65536];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                // Forces the written bytes to disk before the session is committed.
                session.fsync(out);
            }
            Intent status = new Intent(ACTION_INSTALL_STATUS).setPackage(context.getPackageName());
            // Using the session id as request code gives each session its own PendingIntent.
            // FLAG_UPDATE_CURRENT then does not overwrite another pending install's intent.
            PendingIntent pi = PendingIntent.getBroadcast(context, nSessionId, status, PendingIntent.FLAG_UPDATE_CURRENT);
            session.commit(pi.getIntentSender());
        } catch (Exception e) {
            e.printStackTrace();
            if (session != null) {
                // Discards whatever was written; the finally block still closes the session.
                session.abandon();
            }
        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private static synchronized void registerStatusReceiver(Context app) {
        if (mStatusContext == app) {
            return;
        }
        mStatusContext = app;
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing status counts as STATUS_FAILURE.
                int nStatus = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                Log.i("main", "install status " + nStatus + " " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                if (nStatus == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        // NEW_TASK is required because the receiver's context is not an Activity.
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                    }
                }
            }
        }, new IntentFilter(ACTION_INSTALL_STATUS));
    }
}

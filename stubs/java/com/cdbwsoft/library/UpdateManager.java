package com.cdbwsoft.library;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the maker's app library (not served by any registry): asks whether to update and,
 * on OK, downloads the release at the given URL into the app's cache and hands it to the
 * package installer through the app's FileProvider (authority: package name + ".fileprovider").
 */
public class UpdateManager {
    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    public UpdateManager(Context context) {
        this.context = context;
    }

    /** @param size the release's size in KB, shown by the caller's message */
    public void showNoticeDialog(String message, final String apkUrl, int size) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(apkUrl);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void download(final String apkUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = new File(context.getCacheDir(), "update.apk");
                    HttpURLConnection connection = (HttpURLConnection) new URL(apkUrl).openConnection();
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    } finally {
                        connection.disconnect();
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void install(File file) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

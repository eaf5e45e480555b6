/*
 * Fetches an update APK with OkHttp and hands it to the package installer. downloadApkFile copies
 * the response on an io thread into a .tmp file, pushes a BGADownloadProgressEvent into one shared
 * subject after each buffer, renames the result and emits it on the main thread.
 * getDownloadProgressEventObservable lets a screen follow those events. Every path comes from
 * getApkDir, so the file isApkFileDownloaded checks and deleteOldApk removes is the one
 * downloadApkFile writes.
 */
package solrorix.com.wifi.smartsocket.util.downLoad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import solrorix.com.wifi.smartsocket.SocketApplication;

/**
 * Downloads the new APK into the app's cache folder "apk" (file name: version + ".apk"), reports
 * the progress to whoever listens and hands the file to the system installer.
 */
public class BGAUpgradeUtil {
    private static final String APK_DIR = "apk";
    /**
     * One subject is shared by every download and every listener, and toSerialized lets the io
     * thread call onNext while screens subscribe from other threads. As a PublishSubject it gives
     * a new subscriber only the events sent after it subscribed, never earlier progress.
     */
    private static final Subject<BGADownloadProgressEvent> sProgressSubject =
            PublishSubject.<BGADownloadProgressEvent>create().toSerialized();
    private static OkHttpClient sClient = new OkHttpClient();

    private BGAUpgradeUtil() {
    }

    /**
     * Progress of the running download, delivered on the main thread.
     */
    public static Observable<BGADownloadProgressEvent> getDownloadProgressEventObservable() {
        return sProgressSubject.observeOn(AndroidSchedulers.mainThread());
    }

    public static boolean isApkFileDownloaded(String version, Context context) {
        return getApkFile(version, context).exists();
    }

    /**
     * Downloads on an io thread and emits the saved file on the main thread. The bytes go to a
     * temporary file first, so an interrupted download never counts as downloaded.
     */
    public static Observable<File> downloadApkFile(final String url, final String version) {
        // Nothing runs until something subscribes, and each subscription makes a new request. An
        // exception thrown inside subscribe, including the HTTP error and the failed rename below,
        // reaches the subscriber as onError.
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                Context context = SocketApplication.getInstance();
                Response response = sClient.newCall(new Request.Builder().url(url).build()).execute();
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("download failed, HTTP " + response.code());
                    }
                    // OkHttp gives -1 when the server sends no length, and that value is passed
                    // unchanged in every event.
                    long total = body.contentLength();
                    File apkFile = getApkFile(version, context);
                    apkFile.getParentFile().mkdirs();
                    File tmpFile = new File(apkFile.getPath() + ".tmp");
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(tmpFile);
                    try {
                        byte[] buffer = new byte[8192];
                        long progress = 0;
                        int count;
                        // Each read adds at most 8192 bytes. For example, a 20000-byte APK read in
                        // full buffers gives progress 8192, 16384, then 20000, each sent with the
                        // same total.
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            progress += count;
                            sProgressSubject.onNext(new BGADownloadProgressEvent(progress, total));
                        }
                    } finally {
                        out.close();
                    }
                    // renameTo reports failure by returning false rather than throwing, so the
                    // false result is turned into an exception to reach onError.
                    if (!tmpFile.renameTo(apkFile)) {
                        throw new IOException("cannot save " + apkFile);
                    }
                    emitter.onNext(apkFile);
                    emitter.onComplete();
                } finally {
                    // Closing the body releases the connection whether the copy succeeded, the
                    // status was refused or an exception left the block.
                    body.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public static void installApk(File file, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT > 23) {
            Uri uri = FileProvider.getUriForFile(context, "solrorix.com.wifi.smartsocket.provider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Deletes every downloaded APK (and any unfinished download).
     */
    public static void deleteOldApk() {
        // listFiles returns null when the folder does not exist yet, as before the first download.
        File[] files = getApkDir(SocketApplication.getInstance()).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File getApkDir(Context context) {
        return new File(context.getCacheDir(), APK_DIR);
    }

    public static File getApkFile(String version, Context context) {
        return new File(getApkDir(context), version + ".apk");
    }
}

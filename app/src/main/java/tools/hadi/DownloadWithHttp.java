/*
 * Downloads a URL to a file on a background thread while a horizontal progress dialog shows the
 * kilobytes received. When the download finishes, the UI thread either deletes the stored database
 * file and opens the downloaded file in the package installer, or moves a temporary copy into
 * place and unzips it when the URL contains .zip. StartDownload builds the dialog and the worker
 * thread. Cancelling the dialog calls StopThread, which raises a volatile flag that the copy loop
 * checks after every read, and then removes partial files. The context must be an Activity,
 * because results are posted through runOnUiThread and the activity is finished on success.
 */
package tools.hadi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.torvezo.mehrreservation.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.holoeverywhere.widget.Toast;

public class DownloadWithHttp {

    /**
     * Static, so every worker thread updates and dismisses the dialog created by the most recent
     * StartDownload.
     */
    static ProgressDialog pDialog;
    /**
     * Volatile so the worker thread sees the cancel that StopThread writes on the UI thread.
     */
    private volatile boolean ThCanceled = false;
    private static int Type;
    /**
     * Static, like the context below: each constructor call overwrites it for every instance,
     * including one whose download is already running.
     */
    private static String SourceURL;
    String DestDir;
    String DestFileName;
    boolean runAfterComplete;
    /**
     * When true, bytes go to DestFileName plus "_tmp" and reach the final name only after a
     * complete download, so an existing file at that name survives a failed or cancelled attempt.
     */
    boolean RenameAfterComplete;
    private static Context context;
    private Thread ThStartDownload;

    /**
     * Only stores its arguments; nothing runs until StartDownload is called.
     */
    public DownloadWithHttp(String sourceURL, Context Context, String destDir, String destFileName, boolean runafterComplete, boolean renameAfterComplete) {
        SourceURL = sourceURL;
        DestDir = destDir;
        DestFileName = destFileName;
        context = Context;
        runAfterComplete = runafterComplete;
        RenameAfterComplete = renameAfterComplete;
    }

    public void StartDownload() {
        ThCanceled = false;
        pDialog = new ProgressDialog(context);
        pDialog.setMessage(PersianReshape.reshape(context, R.string.downloading_please_wait) + "...");
        pDialog.setIndeterminate(false);
        pDialog.setCanceledOnTouchOutside(false);
        // Cancelling the dialog, for example with the back button, is the only user route to
        // StopThread, since touches outside the dialog are ignored.
        pDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                StopThread();
            }
        });
        // Temporary maximum until the worker replaces it with the file size in kilobytes.
        pDialog.setMax(100);
        pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pDialog.show();

        ThStartDownload = new Thread(new Runnable() {

            public void run() {
                InputStream input = null;
                OutputStream output = null;
                try {
                    URL url = new URL(SourceURL);
                    URLConnection conection = url.openConnection();
                    conection.connect();
                    int lenghtOfFile = conection.getContentLength();
                    // Progress is counted in whole kilobytes: a 2,500,000-byte file gives Max
                    // 2441, and an unknown length (-1) or a file under 1024 bytes gives 0.
                    int Max = lenghtOfFile / 1024;
                    pDialog.setMax(Max);
                    // The body is read from a second request opened by openStream; the connection
                    // above served only to learn the length.
                    input = new BufferedInputStream(url.openStream(), 8192);

                    File destFolder = new File(DestDir);
                    // The result is ignored, so a folder that cannot be created surfaces as an
                    // exception from the FileOutputStream below.
                    destFolder.mkdirs();
                    if (RenameAfterComplete)
                        output = new FileOutputStream(DestDir + "/" + DestFileName + "_tmp");
                    else
                        output = new FileOutputStream(DestDir + "/" + DestFileName);
                    byte data[] = new byte[1024];
                    long total = 0;
                    int count = 0;

                    while ((count = input.read(data)) != -1) {
                        // Cancellation is noticed only after a read returns, so a stalled read
                        // holds the thread. The worker then returns without touching the UI and
                        // leaves file cleanup to StopThread.
                        if (ThCanceled) {
                            output.close();
                            input.close();
                            return;
                        } else {
                            total += count;
                            // Kilobytes so far, in the same unit as Max: after 3,072 bytes,
                            // progress is 3.
                            final int progress = (int) total / 1024;
                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pDialog.setProgress(progress);
                                }
                            });
                            output.write(data, 0, count);
                        }
                    }
                    // The streams are closed before the UI callback, so the file is complete when
                    // it is installed, renamed or unzipped.
                    output.flush();
                    output.close();
                    input.close();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // runAfterComplete is checked first, so when both flags are set no
                            // rename or unzip happens.
                            if (runAfterComplete) {
                                try {
                                    //delete last db file
                                    File lastDB_File = new File(ValueKeeper.DataBasePath + "/" + ValueKeeper.DataBaseName);
                                    // A failure deleting the database file is swallowed, so the
                                    // installer still opens.
                                    if (lastDB_File.exists())
                                        lastDB_File.delete();
                                } catch (Exception ex) {
                                }
                                // execute Downloaded apk file for installation . . .
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The package-archive MIME type makes the system hand the file to
                                // the package installer.
                                intent.setDataAndType(Uri.fromFile(new File(DestDir + "/" + DestFileName)),
                                        "application/vnd.android.package-archive");
                                context.startActivity(intent);

                            } else if (RenameAfterComplete) {
                                File tmp = new File(DestDir + "/" + DestFileName + "_tmp");
                                // If the temp file is missing, nothing is moved and the dialog
                                // still closes as a success.
                                if (tmp.exists()) {
                                    File fl = new File(DestDir + "/" + DestFileName);
                                    // An older file with the final name is removed first so the
                                    // rename has a free target.
                                    if (fl.exists())
                                        fl.delete();
                                    tmp.renameTo(fl);
                                    // Any URL containing ".zip" anywhere, ignoring case, is
                                    // treated as an archive: the file is renamed to
                                    // DestFileName.zip and extracted into DestDir.
                                    if (SourceURL.toLowerCase().contains(".zip")) {
                                        File tmpZip = new File(DestDir + "/" + DestFileName + ".zip");
                                        if (tmpZip.exists())
                                            tmpZip.delete();
                                        fl.renameTo(tmpZip);
                                        ZipHelper zip = new ZipHelper();
                                        String zip_path = tmpZip.getAbsolutePath();
                                        zip.unzip(zip_path, DestDir + "/");
                                        ValueKeeper.ShowDebugLog(null, "Download And Extract Zip Database Succeed!");
                                    }
                                }
                            }
                            // The success path closes the dialog, finishes the calling activity
                            // and then shows the completion toast.
                            pDialog.dismiss();
                            ((Activity) context).finish();
                            Toast.makeText(context, PersianReshape.reshape(context, R.string.download_completed), Toast.LENGTH_SHORT).show();
                        }
                    });

                } catch (Exception e) {
                    // Connect, file-creation, read and write errors all land here. The streams are
                    // closed quietly, and the dialog, message and file cleanup run on the UI
                    // thread.
                    Log.e("Error DL : ", e.toString());
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (Exception ex) {
                    }
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            pDialog.dismiss();
                            MessageBox.Show(context, PersianReshape.reshape(context, R.string.error_download_file), null);
                            File destFile = new File(DestDir + "/" + DestFileName);
                            // Only the non-rename mode writes straight to the final name, so only
                            // then is that file partial and removed; with renaming, an earlier
                            // complete file at the final name is kept.
                            if (!RenameAfterComplete && destFile.exists())
                                destFile.delete();
                            File tmpFile = new File(DestDir + "/" + DestFileName + "_tmp");
                            if (tmpFile.exists())
                                tmpFile.delete();
                        }
                    });
                }
            }
        });
        // Returns at once; success, failure and cancel are all reported later through the dialog
        // and UI-thread callbacks.
        ThStartDownload.start();
    }

    /**
     * Called from the dialog's cancel listener. It deletes the partial files immediately, while
     * the worker may still be between reads, and the worker exits at its next flag check.
     */
    public void StopThread() {
        try {
            ThCanceled = true;
            // The worker never checks the interrupt; the flag set above is what ends the copy
            // loop.
            ThStartDownload.interrupt();
            // Once this is null, a second call throws on interrupt and ends in the catch, which
            // shows a fixed error toast.
            ThStartDownload = null;
            Toast.makeText(context, PersianReshape.reshape(context, R.string.download_canceled), 1000).show();
            File destFile = new File(DestDir + "/" + DestFileName);
            if (!RenameAfterComplete && destFile.exists())
                destFile.delete();
            File tmpFile = new File(DestDir + "/" + DestFileName + "_tmp");
            if (tmpFile.exists())
                tmpFile.delete();
        } catch (Exception ex) {
            Toast.makeText(context, "خطا در متوقف سازی دریافت فایل", 1000).show();
        }
    }
}

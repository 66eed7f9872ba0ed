/*
 * Handles one download per intent on the IntentService worker thread. It reads the three extras,
 * streams the response into the file in 4096-byte chunks and reports each new whole percent below
 * 100 through send. The closing 100 goes out only after both streams are closed. An IOException at
 * any step jumps to the catch and skips it.
 */
package com.bribetec.tkringtone;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads the extra "url" to the file at "pathFile" and reports to the extra "receiver" with
 * UPDATE_PROGRESS and "progress" in percent: rising values while the length is known, then 100
 * once, when the file is complete. A failed download is logged and reports nothing more.
 */
public class DownloadService extends IntentService {
    public static final int UPDATE_PROGRESS = 8344;

    public DownloadService() {
        super("DownloadService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String urlToDownload = intent.getStringExtra("url");
        String pathFile = intent.getStringExtra("pathFile");
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        try {
            URLConnection connection = new URL(urlToDownload).openConnection();
            connection.connect();
            // getContentLength gives -1 when no length is sent; the fileLength > 0 test then skips
            // percentages, which also avoids dividing by zero.
            int fileLength = connection.getContentLength();
            // If the directories can't be made, the FileOutputStream below throws
            // FileNotFoundException, an IOException that the catch logs.
            new File(pathFile).getParentFile().mkdirs();
            InputStream input = connection.getInputStream();
            OutputStream output = new FileOutputStream(pathFile);
            try {
                byte[] data = new byte[4096];
                long total = 0;
                int lastProgress = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    output.write(data, 0, count);
                    if (fileLength > 0) {
                        // total is a long, so total * 100 cannot overflow. With fileLength 10000,
                        // 4096 bytes give 40 and 8192 give 81; the last chunk gives 100, which the
                        // next test holds back for the send after closing.
                        int progress = (int) (total * 100 / fileLength);
                        if (progress > lastProgress && progress < 100) {
                            lastProgress = progress;
                            send(receiver, progress);
                        }
                    }
                }
                output.flush();
            } finally {
                output.close();
                input.close();
            }
            send(receiver, 100);
        } catch (IOException e) {
            LoggerFactory.e(e, "Download failed: " + urlToDownload);
        }
    }

    private void send(ResultReceiver receiver, int progress) {
        Bundle resultData = new Bundle();
        resultData.putInt("progress", progress);
        receiver.send(UPDATE_PROGRESS, resultData);
    }
}

/*
 * Downloads the file attached to a chat record, shows progress, then broadcasts where it was saved
 * and opens it. start passes the record as the "record" extra. onCreate builds a local path under
 * the user's chat file folder and starts DownloadTask only if that path stays inside the folder.
 * The task saves the stream off the UI thread and forwards progress to the bar. On completion it
 * either just finishes on failure, or broadcasts the message id with the local path, opens the
 * file and finishes.
 */
package com.app.chat.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.app.MsgManager;
import com.app.QYApplication;
import com.app.activity.BaseActivity;
import com.app.tools.util.FileUtils;
import com.database.bean.ChatRecord;
import com.jaldatia.R;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShowNormalFileActivity extends BaseActivity {
    private ChatRecord chatRecord = null;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_file);

        progressBar = (ProgressBar) findViewById(R.id.show_file_progressBar);

        chatRecord = (ChatRecord) getIntent().getSerializableExtra("record");
        if (!TextUtils.isEmpty(chatRecord.getRemoteFilePath())) {
            String baseDir = QYApplication.getUserFilePath("/chat/file/");
            String localPath = baseDir +chatRecord.getFileName();
            // The file name comes from the record, so it may contain ".." segments. For example, a
            // name of "../a.txt" under ".../chat/file/" resolves outside that folder, and no
            // download starts.
            if (isInsideFolder(baseDir, localPath)) {
                new DownloadTask().execute(chatRecord.getRemoteFilePath(), localPath);
            }
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The base gets a trailing separator
     * so that a sibling such as ".../file2/x" does not pass a prefix check against ".../file". An
     * IOException counts as outside.
     */
    private static boolean isInsideFolder(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static void start(Context context, ChatRecord chatRecord) {
        Intent starter = new Intent(context, ShowNormalFileActivity.class);
        starter.putExtra("record", chatRecord);
        context.startActivity(starter);
    }

    private class DownloadTask extends
            AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            return downloadFile(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onDownloadFinished(result);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            updateProgress(progress);
        }

        /**
         * params[0] is the remote URL and params[1] is the local target path, in the order
         * onCreate passes them to execute.
         */
        protected String downloadFile(String... params) {
            // The local target path is returned on success and null when the download fails
            String filePath = params[1];

            HttpURLConnection conn = null;
            // Connection and save errors are logged and yield null, so onPostExecute only
            // finishes.
            try {
                URL url = new URL(params[0]);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();

                try {
                    // Listener progress goes through publishProgress, so it reaches
                    // onProgressUpdate and the ProgressBar on the UI thread.
                    FileUtils.saveFileLocal(conn.getInputStream(), filePath,
                            conn.getContentLength(),
                            new FileUtils.OnProgressListener() {

                                @Override
                                public void onProgress(int progress) {
                                    publishProgress(progress);
                                }
                            });

                } catch (IOException e) {
                    e.printStackTrace();
                    // A failed save removes the partial file, so no truncated copy stays at the
                    // local path.
                    new File(filePath).delete();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                // Runs on every exit, including both early null returns, so the connection is
                // always released.
                if (conn != null) {
                    conn.disconnect();
                }
            }

            return filePath;
        }

        protected void updateProgress(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setProgress(progress[0]);
        }

        protected void onDownloadFinished(String result) {
            super.onPostExecute(result);
            // A null result means the download failed. The activity closes without broadcasting or
            // opening anything.
            if (result == null) {
                finish();
                return;
            }

            // Receivers of this action get the message id and the saved path, so they can link the
            // chat record to its local file before the activity opens it and closes.
            Intent mIntent = new Intent(MsgManager.getFileDownBroadcastAction());
            mIntent.putExtra("msgId_file", chatRecord.getMsgId());
            mIntent.putExtra("localPath", result);
            sendBroadcast(mIntent);

            FileUtils.openFile(ShowNormalFileActivity.this, new File(result));
            finish();
        }
    };

}

/*
 * uploadFile starts a new thread that calls post to write a multipart form and then read to
 * collect the reply. post writes each parameter as a text part, then the file as an octet-stream
 * part, then the closing boundary, reporting the file size and a running byte count to the
 * listener. The listener belongs to the single shared instance, so it must be set before
 * uploadFile and hears every upload. Its callbacks arrive on the upload thread, not the main
 * thread.
 */
package com.app.tools.util;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file as a multipart form on a thread of its own; the listener set on the instance
 * hears how it went.
 */
public class UploadUtil {

    private static final UploadUtil instance = new UploadUtil();
    /**
     * When this is null, uploads run without reporting.
     */
    private OnUploadProcessListener listener;

    public interface OnUploadProcessListener {
        void initUpload(int fileSize);

        void onUploadProcess(int uploadSize);

        /**
         * responseCode is the HTTP status, or -1 when the upload failed; message is the reply.
         */
        void onUploadDone(int responseCode, String message);
    }

    public static UploadUtil getInstance() {
        return instance;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener listener) {
        this.listener = listener;
    }

    public void uploadFile(final File file, final String fileKey, final String url, final Map<String, String> params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // code stays -1 when post or getResponseCode throws, which is how onUploadDone
                // tells a failure apart from any HTTP status.
                int code = -1;
                String message;
                try {
                    HttpURLConnection connection = post(file, fileKey, url, params);
                    code = connection.getResponseCode();
                    // Statuses of 400 and above keep their body in the error stream, and
                    // getInputStream would throw for them.
                    message = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
                } catch (IOException e) {
                    // The exception message becomes the reply text, and it can be null.
                    message = e.getMessage();
                }
                if (listener != null) {
                    listener.onUploadDone(code, message);
                }
            }
        }).start();
    }

    private HttpURLConnection post(File file, String fileKey, String url, Map<String, String> params) throws IOException {
        // A random UUID is very unlikely to appear inside the file bytes, where it would cut the
        // part short.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        // Chunked mode with the default chunk size sends the body as it is written, instead of
        // buffering the whole file to learn its length.
        connection.setChunkedStreamingMode(0);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each text part is a boundary line, a Content-Disposition header naming the
                    // key, a blank line, the value and a closing CRLF.
                    out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                            + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
                }
            }
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileKey + "\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            if (listener != null) {
                // The size is reported before any bytes go out, and onUploadProcess then counts up
                // to this same total.
                listener.initUpload((int) file.length());
            }
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                int sent = 0;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    // The count is a running total, not the chunk size: a 20,000-byte file reports
                    // 8192, 16384, then 20000.
                    sent += read;
                    if (listener != null) {
                        listener.onUploadProcess(sent);
                    }
                }
            }
            // The leading CRLF ends the file's data, and the trailing -- marks the last boundary.
            out.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        // The output stream is already closed here, which completes the request body; the caller's
        // getResponseCode then waits for the reply.
        return connection;
    }

    /**
     * Returns "" when the connection gives no stream, as for an error status without a body.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        in.close();
        // The reply is decoded as UTF-8 whatever charset the server declares.
        return bytes.toString("UTF-8");
    }
}

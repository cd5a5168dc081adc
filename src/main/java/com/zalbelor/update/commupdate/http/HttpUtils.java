/*
 * Shared HTTP GET for the update tasks. One private method streams a URL's body into any output
 * stream, and the two entry points aim it at memory, returned as UTF-8 text, or at a file.
 */
package com.zalbelor.update.commupdate.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 更新任务共用的GET请求
 */
class HttpUtils {

    static String get(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        download(url, out);
        return out.toString("UTF-8");
    }

    static void download(String url, File file) throws IOException {
        // Creates missing parent folders so the file can be opened for writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            download(url, out);
        }
    }

    private static void download(String url, OutputStream out) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Connecting waits up to 10 s and each read up to 30 s, so a stalled server fails with a
        // timeout instead of holding the task forever.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        try {
            // Any status other than 200, such as 204 or 404, raises IOException carrying the code
            // and URL.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
            }
            InputStream in = connection.getInputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
        } finally {
            // In finally, so the connection is released on errors as well.
            connection.disconnect();
        }
    }
}

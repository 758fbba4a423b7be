/*
 * Performs a blocking HTTP GET and returns the whole response body as text. In this document it is
 * called only from AsyncTask.doInBackground, so it runs off the main thread.
 */
package com.selvetia.mobonline;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class CustomHttpClient {

    /**
     * Used for both the connect timeout and the read timeout, so each phase may take up to 15
     * seconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;

    // HTTP(S) GET; the JVM's proxy settings apply. Returns the body as UTF-8 text.
    public static String executeHttpGet(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);

            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 500, throws here, so callers see it
            // the same way as a network failure.
            if (status < 200 || status > 299) {
                throw new IOException("HTTP " + status + " for GET request");
            }

            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                // The body is decoded as UTF-8, whatever charset the response declares.
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            // Runs even when the status check above throws.
            connection.disconnect();
        }
    }
}

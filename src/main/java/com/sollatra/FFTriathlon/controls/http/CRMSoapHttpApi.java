/*
 * Sends one POST carrying an XML body and returns the reply body as text. doHttpPost opens a
 * connection, sets the timeouts, the XML content type and the caller's headers, and writes the
 * body as UTF-8. It then checks the status and reads the whole reply into memory. The connection
 * is closed whether the call returns or throws.
 */
package com.sollatra.FFTriathlon.controls.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Posts a SOAP body to the CRM service and returns the reply text.
 */
public class CRMSoapHttpApi {
    /**
     * 30 * 1000 = 30,000 ms. It is applied separately to connecting and to each read, so a slow
     * reply can take longer in total.
     */
    private static final int TIMEOUT = 30 * 1000;

    public CRMSoapHttpApi(Context context) {
    }

    /**
     * Throws an IOException on a network failure or a reply status other than 2xx.
     */
    public String doHttpPost(String url, Map<String, String> headers, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The caller's headers are set after Content-Type, so a caller entry with that same
            // key replaces the XML type.
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();

            // Asking for the status code is what sends the request and waits for the reply; the
            // body stream is closed before this.
            int status = connection.getResponseCode();
            // Integer division keeps only the hundreds digit: 200 and 204 give 2 and pass, while
            // 302 gives 3 and 500 gives 5 and throw.
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + " from " + url);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                reply.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the reply declares.
            return reply.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

/*
 * Sends one JSON body per call over a new HttpURLConnection and reduces the outcome to a
 * SendStatus. The connection is configured, the body is written and its stream closed, the
 * response code is read, the answer stream is closed unread, and the connection is disconnected in
 * finally. Any IOException along the way becomes RETRY, and that includes a malformed URL.
 */
package transport;

import com.evnevo.pacdatasender.SendStatus;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;

/**
 * Posts a JSON body. A 2xx answer is SUCCESS; a 4xx answer means the server will never take the
 * body, so it is DELETE; any other answer, or no answer, is RETRY.
 */
public final class ReportPoster {
    private ReportPoster() {
    }

    public static SendStatus post(String body, String url) {
        // Passes no extra headers, so only the Content-Type set below is sent.
        return post(body, url, Collections.emptyMap());
    }

    public static SendStatus post(String body, String url, Map<String, String> headers) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                // These are set after Content-Type, so a caller header with the same name replaces
                // it.
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
                int code = connection.getResponseCode();
                // getErrorStream can return null for an error answer, which is why the null check
                // follows.
                InputStream answer = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                if (answer != null) {
                    answer.close();
                }
                // For example, 204 gives 2 and SUCCESS, 404 gives 4 and DELETE, and 503 gives 5
                // and RETRY.
                return code / 100 == 2 ? SendStatus.SUCCESS : code / 100 == 4 ? SendStatus.DELETE : SendStatus.RETRY;
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            return SendStatus.RETRY;
        }
    }
}

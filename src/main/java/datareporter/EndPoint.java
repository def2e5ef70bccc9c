package datareporter;

import java.util.Map;

/** Where a stream's reports are posted, with the headers sent along. */
public final class EndPoint {
    public final String url;
    public final Map<String, String> headers;

    public EndPoint(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }
}

package datareporter;

/** Holds the app token that authorises the bulk requests of the reporter. */
public final class DataExtractor {
    public final String appToken;

    public DataExtractor(String appToken) {
        this.appToken = appToken;
    }
}

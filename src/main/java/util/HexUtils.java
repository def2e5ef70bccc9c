package util;

/**
 * Stands in for the hex decoder that the hidden analytics values need: they are not to be decoded
 * here, so it gives no bytes. The endpoint and key come from settings (README).
 */
public final class HexUtils {
    private HexUtils() {
    }

    public static byte[] hexToBytes(String hex) {
        return new byte[0];
    }
}

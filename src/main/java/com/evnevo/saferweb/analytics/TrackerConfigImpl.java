package com.evnevo.saferweb.analytics;

import kotlin.Pair;
import kotlin.text.Charsets;

import util.HexUtils;

/**
 * K1 with K2 gives the endpoint and K3 with K4 the API key; both strings of a pair must keep equal
 * lengths.
 */
public final class TrackerConfigImpl implements TrackerConfig {

    private String K1 = "5EFCE6C4E98819C47854D38424ADDCA46202EAFAB1E4BFFF892A4CC4A0CC87";
    private String K2 = "368892B49AB236EB0835B0AA56C1B5CA04708B89D496C996EA4F3FEAC3A3EA";

    private String K3 = "9BAC2C39AA0B9189C24F0937144B6AA4172BBCA98D3BCA32BFBE22A965A0E0FA";
    private String K4 = "CFE81E5BC06EA2C4B21564655C2D1CF46641F9C1EA5AA907CDCF70C213F4849F";

    // XORs the two hex strings of the pair byte by byte; empty if their lengths differ
    private static String xorDecode(Pair pair) {
        String first = (String) pair.getFirst();
        String second = (String) pair.getSecond();
        if (first.length() != second.length()) {
            return "";
        }
        // Equal hex lengths give equal byte counts, so secondBytes[i] stays in range; the result
        // is read as UTF-8.
        byte[] firstBytes = HexUtils.hexToBytes(first);
        byte[] secondBytes = HexUtils.hexToBytes(second);
        byte[] result = new byte[firstBytes.length];
        int length = firstBytes.length;
        for (int i = 0; i < length; i++) {
            result[i] = (byte) (firstBytes[i] ^ secondBytes[i]);
        }
        return new String(result, Charsets.UTF_8);
    }

    public final String getApiKey(){
        // The setting saferweb.analyticsKey, when given, takes the place of the hidden key.
        String key = System.getProperty("saferweb.analyticsKey");
        if (key != null) {
            return key;
        }
        return xorDecode(new Pair(K3, K4));
    }

    public final String getEndpoint() {
        // The setting saferweb.analyticsEndpoint, when given, takes the place of the hidden endpoint.
        String endpoint = System.getProperty("saferweb.analyticsEndpoint");
        if (endpoint != null) {
            return endpoint;
        }
        return xorDecode(new Pair(K1, K2));
    }
}

package extras;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class ExtraUtils {

    /**
     * Reads one HTTP line byte by byte, so nothing past it is consumed, and returns it without its
     * CR LF; a blank line gives "". A stream that ends before any byte throws.
     */
    public static String readLine(DataInputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != '\n') {
            if (c == -1) {
                if (line.length() == 0) {
                    throw new EOFException();
                }
                break;
            }
            line.append((char) c);
        }
        if (line.length() > 0 && line.charAt(line.length() - 1) == '\r') {
            line.setLength(line.length() - 1);
        }
        return line.toString();
    }
}

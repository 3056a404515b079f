/*
 * Reads a Reader to its end into one String, 4096 chars at a time; the reader is left open for the
 * caller.
 */
package unnamed;

import java.io.IOException;
import java.io.Reader;

public class StreamUtils {
    public static String readAll(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[4096];
        // read returns -1 only at end of stream and may fill less than the buffer, so only the
        // first count chars are appended.
        for (int count; (count = reader.read(buffer)) != -1; ) {
            text.append(buffer, 0, count);
        }
        return text.toString();
    }
}

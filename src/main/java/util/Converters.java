/*
 * Static helpers: wrapping a value in a one-item list, and cutting the emoji metadata block out of
 * an OpenType font's bytes.
 */
package util;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/** Conversions of messages and font data. */
public final class Converters {
    private static final int META_TAG = 0x6D657461;
    private static final int EMJI_TAG = 0x456D6A69;

    public static List<Object> listOf(Object value) {
        return Collections.singletonList(value);
    }

    public static ByteBuffer readMetadataList(ByteBuffer font) throws IOException {
        // duplicate leaves the caller's position and limit untouched, while the returned slice
        // still shares its bytes.
        ByteBuffer buffer = font.duplicate();
        int meta = -1;
        // Table count is an unsigned 16-bit value at offset 4; each 16-byte record from offset 12
        // holds tag, checksum, offset and length, and the last match wins.
        for (int i = 0, tables = buffer.getShort(4) & 0xFFFF; i < tables; i++) {
            if (buffer.getInt(12 + 16 * i) == META_TAG) {
                meta = buffer.getInt(12 + 16 * i + 8);
            }
        }
        // In that table the map count is at 12 and 12-byte maps start at 16, so a table at 28 with
        // map offset 28 and length 4 yields bytes 56 to 60.
        for (int i = 0, maps = meta < 0 ? 0 : buffer.getInt(meta + 12); i < maps; i++) {
            int map = meta + 16 + 12 * i;
            if (buffer.getInt(map) == EMJI_TAG) {
                buffer.position(meta + buffer.getInt(map + 4));
                buffer.limit(buffer.position() + buffer.getInt(map + 8));
                return buffer.slice();
            }
        }
        throw new IOException("The font has no emoji metadata.");
    }
}

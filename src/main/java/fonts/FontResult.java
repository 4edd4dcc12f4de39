/*
 * Immutable pair of a font Uri and its lookup result code, as retrieveFontInfo returns.
 */
package fonts;

import android.net.Uri;

/** The font found for a request: its Uri and a result code, 0 when found. */
public final class FontResult {
    public final Uri uri;
    public final int resultCode;

    public FontResult(Uri uri, int resultCode) {
        this.uri = uri;
        this.resultCode = resultCode;
    }
}

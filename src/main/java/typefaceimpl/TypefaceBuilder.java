/*
 * Builds a typeface in the given style from the first font's file; later entries are ignored and
 * an IOException gives null.
 */
package typefaceimpl;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ParcelFileDescriptor;
import fonts.FontResult;
import java.io.IOException;

/** Makes a typeface from the file of the first font found. */
public class TypefaceBuilder {
    public Typeface createFromFonts(Context context, FontResult[] fonts, int style) {
        // fonts must hold at least one entry, else ArrayIndexOutOfBoundsException.
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(fonts[0].uri, "r")) {
            return Typeface.create(new Typeface.Builder(file.getFileDescriptor()).build(), style);
        } catch (IOException e) {
            return null;
        }
    }
}

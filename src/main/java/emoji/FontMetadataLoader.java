/*
 * Keeps the context, font Uri and callback needed to load an emoji font's metadata;
 * retrieveFontInfo probes whether the Uri opens, and cleanUp clears the callback while holding
 * lock.
 */
package emoji;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.FontsContract.Columns;
import androidx.emoji2.text.EmojiCompat;
import fonts.FontResult;
import java.io.IOException;

/** Loads the metadata of an emoji font and hands it to its callback. */
public class FontMetadataLoader {
    public final Context context;
    public final Object lock = new Object();
    public EmojiCompat.MetadataRepoLoaderCallback loaderCallback;
    private final Uri font;

    public FontMetadataLoader(Context context, Uri font) {
        this.context = context;
        this.font = font;
    }

    public FontResult retrieveFontInfo() {
        // The descriptor is only a probe and is closed at once; a null descriptor or an
        // IOException both give the not-found code.
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(font, "r")) {
            return new FontResult(font, file == null ? Columns.RESULT_CODE_FONT_NOT_FOUND : Columns.RESULT_CODE_OK);
        } catch (IOException e) {
            return new FontResult(font, Columns.RESULT_CODE_FONT_NOT_FOUND);
        }
    }

    public void cleanUp() {
        synchronized (lock) {
            loaderCallback = null;
        }
    }
}

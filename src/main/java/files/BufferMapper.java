/*
 * Maps the whole file behind a content Uri read-only into memory, returning null when opening or
 * mapping throws an IOException.
 */
package files;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/** Maps a file read-only into memory. */
public final class BufferMapper {
    public static MappedByteBuffer mapReadOnly(Context context, Uri uri) {
        // The mapping stays valid after try-with-resources closes the descriptor and stream, since
        // a mapped buffer does not depend on its channel being open.
        try (ParcelFileDescriptor file = context.getContentResolver().openFileDescriptor(uri, "r");
                FileInputStream in = new FileInputStream(file.getFileDescriptor())) {
            FileChannel channel = in.getChannel();
            return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        } catch (IOException e) {
            return null;
        }
    }
}

/*
 * Persists a session's user id and custom keys as JSON files in one folder per session id, so
 * internal keys for session "s" land in dir/s/internal-keys.json. Each write replaces the whole
 * file, and an IOException is logged rather than thrown.
 */
package storage;

import android.util.Log;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import org.json.JSONObject;

/** Writes a session's metadata as JSON files in the session's folder under {@code dir}. */
public class MetadataStore {
    private final File dir;

    public MetadataStore(File dir) {
        this.dir = dir;
    }

    public void writeUserId(String sessionId, String userId) {
        write(sessionId, "user-data", Collections.singletonMap("userId", userId));
    }

    public void writeKeyData(String sessionId, Map<String, String> keys, boolean isInternal) {
        write(sessionId, isInternal ? "internal-keys" : "keys", keys);
    }

    private void write(String sessionId, String name, Map<String, String> values) {
        File folder = new File(dir, sessionId);
        // The result is false when the folder already exists; a folder that cannot be made shows
        // up as a FileNotFoundException below, which is logged.
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name + ".json"))) {
            out.write(new JSONObject(values).toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e("MetadataStore", "Error writing " + name + " for session " + sessionId, e);
        }
    }
}

// Stand-in for the Flutter engine's native interface, which is not rebuilt here: records the calls.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean fontPrefetchRequested;

    public void prefetchDefaultFontManager() {
        // Flags only; Flutter calls native.
        fontPrefetchRequested = true;
    }
}

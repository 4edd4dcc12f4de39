/*
 * Mutable holder for the engine's FlutterJNI handle, set directly by other code.
 */
package engine;

import io.flutter.embedding.engine.FlutterJNI;

/** The engine's state: its native interface. */
public class EngineState {
    public FlutterJNI flutterJni;
}

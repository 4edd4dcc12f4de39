/*
 * Public slot for the EngineState, set and read directly by other code.
 */
package shared;

import engine.EngineState;

/** Holds the engine's state. */
public class EngineHolder {
    public EngineState engineState;
}

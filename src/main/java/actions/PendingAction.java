/*
 * Single-method callback; whoever holds it decides when execute runs.
 */
package actions;

/** An action that its caller hands in to be run later. */
public interface PendingAction {
    void execute();
}

/*
 * Two-step contract: ask shouldUpdate first, and call update only when true.
 */
package ui;

/** A controller that updates itself when it should. */
public interface UpdateController {
    boolean shouldUpdate();

    void update();
}

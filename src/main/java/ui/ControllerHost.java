/*
 * Public slot for the UpdateController that other code checks and updates.
 */
package ui;

/** Holds the controller that is to be updated. */
public class ControllerHost {
    public UpdateController controller;
}

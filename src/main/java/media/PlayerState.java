/*
 * Mutable flag that is set once the player's idle timeout has passed.
 */
package media;

/** The state of a player. */
public class PlayerState {
    public boolean timeoutReached;
}

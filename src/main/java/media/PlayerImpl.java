/*
 * Idle time in milliseconds plus a holder whose nested PlayerState records the timeout.
 */
package media;

/** A player that counts the time it has been idle. */
public class PlayerImpl {
    public long elapsedMs;
    public final Holder holder = new Holder();

    public static final class Holder {
        public final PlayerState state = new PlayerState();
    }
}

/*
 * One-method interface the host implements; replies come back through the given consumer.
 */
package messaging;

import java.nio.ByteBuffer;
import java.util.function.Consumer;

/** The host's messenger: sends a message on a channel and hands the reply, null when none came, back. */
public interface MessageSender {
    void send(String channel, ByteBuffer message, Consumer<ByteBuffer> reply);
}

/*
 * Serves two uses: a typeface paired with its emoji metadata, or a sender of encoded messages on
 * one channel. Each constructor sets only its own use's fields, so send on a typeface repo throws
 * NullPointerException.
 */
package data;

import android.graphics.Typeface;
import java.nio.ByteBuffer;
import messaging.Codec;
import messaging.MessageSender;
import replies.ReplyHandler;

/** Emoji metadata with its typeface, or a channel that sends messages through the host's messenger. */
public final class MessageRepo {
    public Typeface typeface;
    public ByteBuffer metadata;
    private MessageSender messenger;
    private String channel;
    private Codec codec;

    public MessageRepo(Typeface typeface, ByteBuffer metadata) {
        this.typeface = typeface;
        this.metadata = metadata;
    }

    public MessageRepo(MessageSender messenger, String channel, Codec codec, Object taskQueue, int flags) {
        this.messenger = messenger;
        this.channel = channel;
        this.codec = codec;
    }

    public void send(Object message, ReplyHandler reply) {
        // A null reply decodes to null before it reaches the handler.
        messenger.send(channel, codec.encodeMessage(message), bytes -> reply.reply(codec.decodeMessage(bytes)));
    }
}

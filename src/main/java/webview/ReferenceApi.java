/*
 * Wraps the host messenger for reference calls; one Codec is made lazily on first use and shared
 * by every instance.
 */
package webview;

import kotlin.Lazy;
import kotlin.LazyKt;
import messaging.Codec;
import messaging.MessageSender;

/** The other side's reference api, reached through the host's messenger. */
public class ReferenceApi {
    public static final Lazy<Codec> codecLazy = LazyKt.lazy(Codec::new);
    public final MessageSender messenger;

    public ReferenceApi(MessageSender messenger) {
        this.messenger = messenger;
    }
}

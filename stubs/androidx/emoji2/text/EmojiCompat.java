// Stand-in for the AndroidX emoji library's EmojiCompat, served only as an AAR: the loader's callback.
package androidx.emoji2.text;

import data.MessageRepo;

public class EmojiCompat {
    public abstract static class MetadataRepoLoaderCallback {
        /**
         * Here MessageRepo; AndroidX takes MetadataRepo.
         */
        public abstract void onLoaded(MessageRepo metadataRepo);

        public abstract void onFailed(Throwable throwable);
    }
}

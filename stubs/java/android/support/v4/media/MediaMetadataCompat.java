// Stand-in for the support library's MediaMetadataCompat: wraps android.media.MediaMetadata; Builder makes one.
package android.support.v4.media;

import android.graphics.Bitmap;
import android.media.MediaMetadata;

public class MediaMetadataCompat {
    public static final String METADATA_KEY_TITLE = MediaMetadata.METADATA_KEY_TITLE;
    public static final String METADATA_KEY_ARTIST = MediaMetadata.METADATA_KEY_ARTIST;
    public static final String METADATA_KEY_ALBUM = MediaMetadata.METADATA_KEY_ALBUM;
    public static final String METADATA_KEY_ALBUM_ART = MediaMetadata.METADATA_KEY_ALBUM_ART;

    private final MediaMetadata metadata;

    MediaMetadataCompat(MediaMetadata metadata) {
        this.metadata = metadata;
    }

    public static class Builder {
        private final MediaMetadata.Builder builder = new MediaMetadata.Builder();

        public Builder putBitmap(String key, Bitmap bitmap) {
            builder.putBitmap(key, bitmap);
            return this;
        }

        public Builder putString(String key, String text) {
            builder.putString(key, text);
            return this;
        }

        public MediaMetadataCompat build() {
            return new MediaMetadataCompat(builder.build());
        }
    }
}

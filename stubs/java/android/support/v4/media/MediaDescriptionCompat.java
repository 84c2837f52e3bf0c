// Stand-in for the support library's MediaDescriptionCompat: a playable item's id, title and address.
package android.support.v4.media;

import android.net.Uri;

public class MediaDescriptionCompat {
    private final String mediaId;
    private final CharSequence title;
    private final Uri mediaUri;

    public MediaDescriptionCompat(String mediaId, CharSequence title, Uri mediaUri) {
        this.mediaId = mediaId;
        this.title = title;
        this.mediaUri = mediaUri;
    }

    public String getMediaId() {
        return mediaId;
    }

    public CharSequence getTitle() {
        return title;
    }

    public Uri getMediaUri() {
        return mediaUri;
    }
}

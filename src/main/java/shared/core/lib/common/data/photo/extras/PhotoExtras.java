package shared.core.lib.common.data.photo.extras;

/** Intent extras of the photo screens. */
public final class PhotoExtras {
    /** The picked photos' paths, as a string array list. */
    public static final String PHOTO_KEY = "photo_key";

    private PhotoExtras() {
    }
}

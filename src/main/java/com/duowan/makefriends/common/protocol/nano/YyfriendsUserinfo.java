package com.duowan.makefriends.common.protocol.nano;

/** Messages of the user-info protocol. */
public final class YyfriendsUserinfo {
    private YyfriendsUserinfo() {
    }

    /** One photo of a user's album: its file id, its url, and whether viewing it must be paid for. */
    public static final class PhotoInfo {
        public String fileId;
        public String url;
        public boolean locked;

        public String getPhotoId() {
            return fileId;
        }

        public String getImageUrl() {
            return url;
        }

        public boolean isLocked() {
            return locked;
        }
    }
}

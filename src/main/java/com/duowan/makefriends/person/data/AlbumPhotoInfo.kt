package com.duowan.makefriends.person.data

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

/** One photo of a user's album: its id, its url and whether others must pay to see it. */
data class AlbumPhotoInfo(val id: String, val url: String, var needPay: Boolean) : Parcelable, Serializable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(url)
        dest.writeInt(if (needPay) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AlbumPhotoInfo> {
        override fun createFromParcel(p: Parcel) = AlbumPhotoInfo(p.readString() ?: "", p.readString() ?: "", p.readInt() == 1)

        override fun newArray(size: Int) = arrayOfNulls<AlbumPhotoInfo>(size)
    }
}

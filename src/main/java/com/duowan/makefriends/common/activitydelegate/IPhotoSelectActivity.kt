package com.duowan.makefriends.common.activitydelegate

/** An activity that can pick a photo from the album or take one, answering in onActivityResult. */
interface IPhotoSelectActivity {
    fun selectPhoto(requestCode: Int)

    fun takePhoto(requestCode: Int)
}

package com.duowan.makefriends.common.provider.app

/** Media files found on the device. */
interface IMediaFileScanner {

    /** A file: where it is, its shown name and its size in bytes. */
    open class MediaFile(val path: String, val name: String, val size: Long)

    /** An audio file, with its length in milliseconds. */
    class Music(path: String, name: String, size: Long, val duration: Long) : MediaFile(path, name, size)
}

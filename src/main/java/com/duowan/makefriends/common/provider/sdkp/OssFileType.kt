package com.duowan.makefriends.common.provider.sdkp

/** What a file uploaded to the object store is for. */
enum class OssFileType {
    IM
}

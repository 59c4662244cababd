// Stand-in for the update SDK's network service: fetches the bytes at a url.
package com.duowan.appupdatelib.listener

interface INetWorkService {
    fun fetch(url: String): ByteArray
}

// Stand-in for the update SDK's check listener.
package com.duowan.appupdatelib.listener

interface ICheckListener {
    fun beforeCheck()
    fun afterCheck()
}

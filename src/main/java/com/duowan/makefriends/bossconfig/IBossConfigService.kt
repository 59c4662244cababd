package com.duowan.makefriends.bossconfig

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

/** The config server: the JSON stored under one key. */
interface IBossConfigService {

    @GET("config/{key}")
    fun getConfig(@Path("key") key: String): Call<ResponseBody>
}

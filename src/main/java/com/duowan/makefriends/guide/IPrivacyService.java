/*
 * Retrofit request declarations; each returns a Call whose raw body the caller parses, and nothing
 * is sent until that Call is executed or enqueued.
 */
package com.duowan.makefriends.guide;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** The privacy-policy server: its latest release, and a signed-in user's agreement to one. */
public interface IPrivacyService {

    /**
     * hdid, appVersion and webToken go in the URL query string.
     */
    @GET("privacy/latest")
    Call<ResponseBody> getLatestPrivacy(@Query("hdid") String hdid, @Query("appVersion") String appVersion,
                                        @Query("webToken") String webToken);

    /**
     * A form-encoded POST, where releaseTime names the release being agreed to.
     */
    @FormUrlEncoded
    @POST("privacy/agree")
    Call<ResponseBody> agreeWithUserId(@Field("hdid") String hdid, @Field("appVersion") String appVersion,
                                       @Field("webToken") String webToken, @Field("releaseTime") long releaseTime);
}

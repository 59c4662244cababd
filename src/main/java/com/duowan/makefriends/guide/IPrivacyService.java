package com.duowan.makefriends.guide;

import okhttp3.ResponseBody;
import retrofit2.Call;

/** The privacy-policy server: its latest release, and a signed-in user's agreement to one. */
public interface IPrivacyService {

    Call<ResponseBody> getLatestPrivacy(String hdid, String appVersion, String webToken);

    Call<ResponseBody> agreeWithUserId(String hdid, String appVersion, String webToken, long releaseTime);
}

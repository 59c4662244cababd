// Stand-in for the update SDK's checker: posts the request through the HTTP service, hands the answer to the helper.
package appupdate.sdk.core.impl

import android.os.Handler
import android.os.Looper
import app.core.service.ServiceLocator
import com.duowan.appupdatelib.bean.RequestEntity
import com.duowan.appupdatelib.listener.IUpdateChecker
import com.duowan.appupdatelib.listener.IUpdateHelper
import com.google.gson.Gson
import tv.athena.http.api.IHttpService
import tv.athena.http.api.IRequest
import tv.athena.http.api.IResponse
import tv.athena.http.api.callback.ICallback

class DefaultChecker : IUpdateChecker {
    override fun checkVersion(url: String, request: RequestEntity, updateHelper: IUpdateHelper) {
        val call = ServiceLocator.get(IHttpService::class.java).buildRequest(String::class.java)
            .setUrl(url).setMethod("POST")
        call.setBody(Gson().toJson(request))
        call.enqueue(object : ICallback<String> {
            override fun onResponse(response: IResponse<String>) {
                answer(response.getResult())
            }

            override fun onFailure(request: IRequest<String>, t: Throwable?) {
                answer(null)
            }

            private fun answer(json: String?) = Handler(Looper.getMainLooper()).post {
                updateHelper.onAfterCheck()
                val entity = json?.let { updateHelper.parseJson(it) }
                if (entity != null) updateHelper.findNewVersion(entity, updateHelper) else updateHelper.noNewVersion(updateHelper)
            }
        })
    }
}

/*
 * Builds web page URLs by appending fixed paths to HttpProvider.getWebBaseUrl(), which is read
 * again on every call, so a changed base URL is picked up without caching. Some getters choose a
 * path from the market channel or AppChannel.isAltChannel(). appendParams turns a map into a query
 * string for any of these URLs.
 */
package app.feedback

import com.duowan.makefriends.common.httputil.HttpProvider
import com.duowan.makefriends.framework.appinfo.ChannelMarketInfo
import app.common.core.feedback.channel.AppChannel

/**
 * All members sit in the companion object, so callers use them as WebUrls.getMallUrl() without an
 * instance.
 */
class WebUrls {
    companion object {
        fun getPersonalInfoUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/voiceweb-app-pages/personalInfo"
        }

        /**
         * A computed property, so the channel is checked on each access. Only channel "ll" gets
         * the agreement-ll page, and every other channel gets the xy-agreement page.
         */
        val userAgreementUrl: String
            get() = if (ChannelMarketInfo.getChannel() == "ll") {
                HttpProvider.getWebBaseUrl() + "/agreement-ll/user_agreement_sl.html"
            } else HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xy-agreement/user_agreement.html"

        fun getArenaRulesUrl(): String {
            return if (AppChannel.isAltChannel()) {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/static/friends-arena-rules.html"
            } else {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/static/friends-arena-rules.html"
            }
        }

        /**
         * 隐私概要
         */
        fun getPrivacySummaryUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh-pages/privacy/privacy-summary"
        }

        fun appendParams(url: String, params: Map<String, String>): String {
            var str = url
            val sb = StringBuilder(str)
            // Tracks whether a separator has been written yet, so only the first kept entry gets
            // "?".
            var first = true
            for (key in params.keys) {
                // Entries whose value lookup yields null are skipped and do not consume the "?"
                // separator.
                if (key != null && params[key] != null) {
                    if (first) {
                        first = false
                        sb.append("?")
                    } else {
                        sb.append("&")
                    }
                    sb.append(key).append("=").append(params[key])
                }
            }
            str = sb.toString()
            return str
        }

        /**
         * 勋章
         */
        fun getNobleMedalWallUrl(): String {
            return if (AppChannel.isAltChannel()) {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/roomNobleMedalWall/index.html"
            } else
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/roomNobleMedalWall/index.html"
        }

        fun getSignInUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh_sign/index.html"
        }

        fun getFamilyListUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh_family/family_list.html"
        }

        fun getMallUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh-pages/mall"
        }

        fun getNobleUrl(): String {
            return if (AppChannel.isAltChannel()) {
                HttpProvider.getWebBaseUrl() + "/noble-201811-feat/index.html"
            } else
                HttpProvider.getWebBaseUrl() + "/noble-201811-feat/index.html"
        }

        fun getChargePackageUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh_fcharge_package/index.html"
        }

        fun getConfessionWallUrl(): String {
            // The two literals join into the path "/xh-app-pages/confessionWall/index.html".
            return HttpProvider.getWebBaseUrl() + "/xh-app-pages/confession" + "Wall/index.html"
        }

        fun getThirdShareUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh-pages/privacy/third-share"
        }

        fun getRelationUpgradeUrl(): String {
            return if (AppChannel.isAltChannel()) {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/relation/upgrade.html"
            } else {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/relation/upgrade.html"
            }
        }

        fun getHeijinVipUrl(): String {
            return if (AppChannel.isAltChannel()) {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/heijinVip/index.html"

            } else HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-app-pages/heijinVip/index.html"

        }

        fun getPersonCollectUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh-pages/privacy/person-collect"
        }

        fun getWithdrawUrl(): String {
            return if (AppChannel.isAltChannel()) {
                HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-withdraw-201909-feat/index.html"
            } else HttpProvider.getWebBaseUrl() + "/webs/xunhuan/xh-withdraw-201909-feat/index.html"
        }

        fun getMallPropUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/xh-pages/mall/prop"
        }

        fun getPrivacyPolicyUrl(): String {
            return HttpProvider.getWebBaseUrl() + "/voiceweb-app-pages/privacyPolicy"
        }
    }
}

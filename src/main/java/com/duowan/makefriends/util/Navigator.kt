package com.duowan.makefriends.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.feedback.WebUrls
import com.duowan.makefriends.common.provider.app.data.ChooseFriendUids
import com.duowan.makefriends.common.web.SimpleWebActivity
import com.duowan.makefriends.exchange.ExchangeActivity
import com.duowan.makefriends.msg.MsgRoomInviteActivity
import com.duowan.makefriends.room.RoomCreateActivity
import com.duowan.makefriends.login.LoginActivity
import com.duowan.makefriends.main.MainActivity
import com.duowan.makefriends.person.PersonInfoActivity
import com.duowan.makefriends.common.provider.youth.Module
import com.duowan.makefriends.youth.YouthSwitchActivity

/** Opens the app's screens. */
object Navigator {

    fun toLogin(context: Context) = start(context, LoginActivity::class.java)

    /** The guide to sign-in is the login screen. */
    fun toLoginGuide(context: Context) = start(context, LoginActivity::class.java)

    fun toMainActivity(context: Context) = start(context, MainActivity::class.java)

    /** A web page, in the app's web screen. */
    fun openUrl(context: Context, url: String) = SimpleWebActivity.start(context, url)

    fun toUserProtocol(context: Context) = openUrl(context, WebUrls.userAgreementUrl)

    fun toPrivacyProtocol(context: Context) = openUrl(context, WebUrls.getPrivacyPolicyUrl())

    fun toWebPage(activity: Activity, url: String, requestCode: Int) {
        activity.startActivityForResult(Intent(Intent.ACTION_VIEW, Uri.parse(url)), requestCode)
    }

    /** An app page by its uri: web pages in the web screen, others by the app screen that handles the uri. */
    fun openPage(context: Context, url: String) {
        if (url.startsWith("http")) {
            openUrl(context, url)
            return
        }
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage(context.packageName)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            context.startActivity(intent)
        } catch (e: android.content.ActivityNotFoundException) {
            base.log.Logger.warn("Navigator", "no page for $url")
        }
    }

    /** The page to find rooms to follow on: the main screen with its rooms page. */
    fun openPage(context: Context) = toMainActivity(context)

    fun toDiamondExchange(context: Context) = context.startActivity(ExchangeActivity.intent(context, ExchangeActivity.KIND_DIAMOND))

    fun toGiftExchange(context: Context) = context.startActivity(ExchangeActivity.intent(context, ExchangeActivity.KIND_GIFT))

    fun toMonthExchangeRecord(context: Context) = context.startActivity(ExchangeActivity.intent(context, ExchangeActivity.KIND_MONTH_RECORD))

    /** The friend list to choose from; the choice goes to MsgRoomInviteActivity.friendListNotify. */
    fun toChooseFriendList(context: Context, uids: ChooseFriendUids?) {
        val intent = Intent(context, MsgRoomInviteActivity::class.java).putExtra("uids", uids?.uids?.toLongArray())
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    /** The result goes to RoomCreateActivity.createRoomNotify. */
    fun toCreateRoom(activity: Activity, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, RoomCreateActivity::class.java), requestCode)
    }

    /** Opens the web page url; the page shows its own title, so titleRes is not shown. */
    fun openWebPage(context: Context, url: String, titleRes: Int) = openUrl(context, url)

    fun startActivity(context: Context, intent: Intent) = context.startActivity(intent)

    /** Opens a page of the youth mode; extra is handed to it as its argument. */
    fun navigateTo(activity: Activity?, module: Module, extra: Any?) {
        activity ?: return
        when (module) {
            Module.SWITCHER -> start(activity, YouthSwitchActivity::class.java)
        }
    }

    /** Opens the profile of uid. */
    fun openProfile(context: Context, uid: Long) = PersonInfoActivity.start(context, uid)

    /** Opens the topic of tag. */
    fun toTopicDetail(context: Context, tag: com.duowan.makefriends.topic.data.TopicUserInfo.Tag) =
        startActivity(context, com.duowan.makefriends.topic.TopicDetailActivity.intent(context, tag.topicId, tag.topicName, tag.color))

    /** Opens the feed feedId. */
    fun toFeedDetail(context: Context, feedId: Long) =
        startActivity(context, com.duowan.makefriends.qymoment.FeedDetailActivity.intent(context, feedId))

    private fun start(context: Context, screen: Class<out Activity>) {
        val intent = Intent(context, screen)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

/*
 * Static helpers for the messaging screens. They start the chat, notice, friend-list and invite
 * activities with intent extras, build JSON message bodies for several ImMsgType kinds, parse the
 * [dyimg] markup, and create incoming ImMessage objects. The chat activity class is not fixed
 * here: getMsgChatActivityClass looks it up through ServiceLocator, and both chat openers use it.
 * Most openers add FLAG_ACTIVITY_CLEAR_TOP, so an instance of the target already in the task is
 * reused and the activities above it are closed. No state is held, and every method is static.
 */
package app.msg.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.duowan.makefriends.common.MessageBox;
import com.duowan.makefriends.common.provider.app.data.ImPageFrom;
import com.duowan.makefriends.common.provider.app.data.ImSourceData;
import com.duowan.makefriends.common.provider.app.callback.INativeCallback;
import com.duowan.makefriends.common.provider.im.api.IImMsgChatProvider;
import com.duowan.makefriends.common.provider.im.api.IImProvider;
import com.duowan.makefriends.common.provider.im.callback.IMsgCallbacksKt;
import com.duowan.makefriends.common.provider.im.msg.ImMessage;
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType;
import com.duowan.makefriends.common.provider.imbridge.Message;
import com.duowan.makefriends.framework.msgresolver.richtext.ImageResolver;
import com.duowan.makefriends.framework.msgresolver.richtext.RichTexts;
import com.duowan.makefriends.msg.MsgFriendListActivity;
import com.duowan.makefriends.msg.MsgMarkListActivity;
import com.duowan.makefriends.msg.MsgNewFriendActivity;
import com.duowan.makefriends.msg.MsgRoomInviteActivity;
import com.duowan.makefriends.msg.model.MsgModel;
import com.duowan.makefriends.msg.qymoment.MsgNoticeActivity;
import com.duowan.makefriends.msg.repository.FriendMessage;

import java.util.regex.Matcher;

import org.json.JSONException;
import org.json.JSONObject;

import app.context.AppContextHolder;
import app.feedback.callback.ResultCallback;
import app.feedback.im.friend.data.FriendMsgData;
import app.feedback.im.chat.keys.ImExtraKeys;
import app.core.service.ServiceLocator;
import app.file.storage.ToastUtil;
import base.log.Logger;

public class MsgUtil {

    /**
     * Builds an incoming RECEIVED message that is marked read whatever chat is open;
     * createChatImMessage, by contrast, marks it read only for the open chat.
     */
    public static ImMessage createReadImMessage(long msgId, long uid, long sendTime, String text){
        ImMessage message = ImMessage.newImMessage(msgId, uid, sendTime, text);
        message.setStatus(Message.Status.RECEIVED);
        message.setIsRead(true);
        message.setIsSendByMe(false);
        return message;
    }

    public static void openMarkList(Context context){
        Intent intent = new Intent(context, MsgMarkListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the chat with uid as the session id. The from and data extras are added only when
     * their argument is non-null, so the receiving activity finds them absent rather than set to a
     * default.
     */
    public static void openChat(Context context,long uid, ImPageFrom imPageFrom, ImSourceData imSourceData, boolean flagA, boolean flagB){
        Intent intent = new Intent(context, getMsgChatActivityClass());
        intent.putExtra(ImExtraKeys.KIND, Message.Kind.CHAT);
        intent.putExtra(ImExtraKeys.SESSION_ID, uid);
        intent.putExtra(ImExtraKeys.FLAG_A, flagA);
        intent.putExtra(ImExtraKeys.FLAG_B, flagB);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if(null != imPageFrom){
            intent.putExtra(ImExtraKeys.FROM, imPageFrom.value);
        }
        if(null != imSourceData){
            intent.putExtra(ImExtraKeys.DATA, imSourceData.value);
        }
        context.startActivity(intent);
    }

    /**
     * This gives the form that parseDyImg and hasDyImg look for. content is not escaped, so a
     * "[/dyimg]" inside it ends the content early.
     */
    public static String wrapDyImg(String content){
        return "[dyimg]" + content + "[/dyimg]";
    }

    public static void openLink(Context context, String url) {
        ToastUtil.show(url);
    }

    /**
     * page goes under the plain key "page" for the notice activity to read.
     */
    public static void openNotice(Context context, int page) {
        Intent intent = new Intent(context, MsgNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page", page);
        context.startActivity(intent);
    }

    /**
     * Returns group 1 of the first match of ImageResolver.IMAGE_PATTERN anywhere in text, or null
     * when nothing matches. Any later images in the same text are ignored.
     */
    public static String extractImageUrl(String text) {
        Matcher matcher = ImageResolver.IMAGE_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    /**
     * Carries the room ids and the share flag under param_roominvite_ keys. openMomentInvite
     * starts the same activity with a momentid extra in place of the room ids.
     */
    public static void openRoomInvite(Context context, long sid, long subSid, long ownerUid, boolean share) {
        Intent mainIntent = new Intent(context, MsgRoomInviteActivity.class);
        mainIntent.putExtra("param_roominvite_sid", sid);
        mainIntent.putExtra("param_roominvite_subsid", subSid);
        mainIntent.putExtra("param_roominvite_owuid", ownerUid);
        mainIntent.putExtra("param_roominvite_share", share);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    /**
     * This is the only opener that starts its activity without FLAG_ACTIVITY_CLEAR_TOP.
     */
    public static void openFriendList(Context context) {
        Intent intent = new Intent(context, MsgFriendListActivity.class);
        context.startActivity(intent);
    }

    public static void openMomentInvite(Context context, long momentId, boolean share){
        Intent mainIntent = new Intent(context, MsgRoomInviteActivity.class);
        mainIntent.putExtra("param_roominvite_momentid", momentId);
        mainIntent.putExtra("param_roominvite_share", share);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    public static void openNewFriend(Context context){
        Intent intent = new Intent(context, MsgNewFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Opens the chat with the person-info page fixed as the source and the tip passed as tips_type
     * and tip_content. Unlike openChat, it sets no FLAG_B or DATA extra.
     */
    public static void openChatWithTip(Context context, long uid, int tipsType, boolean flagA, String tipContent){
        Intent intent = new Intent(context, getMsgChatActivityClass());
        intent.putExtra(ImExtraKeys.KIND, Message.Kind.CHAT);
        intent.putExtra(ImExtraKeys.SESSION_ID, uid);
        intent.putExtra(ImExtraKeys.FLAG_A, flagA);
        intent.putExtra(ImExtraKeys.FROM, ImPageFrom.FROM_PERSION_INFO_PAGE.value);
        intent.putExtra("tips_type", tipsType);
        intent.putExtra("tip_content", tipContent);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Shows a two-button box. The first button asks MsgModel to remove message msgId from uid's
     * chat, then announces the change and hides the box from the result callback. The second
     * button only hides the box. After the first button is pressed, the box stays visible until
     * removal reports back.
     */
    public static void showDeleteDialog(View view, final long uid, final int fakeType, final long msgId){
        final MessageBox msgBox = new MessageBox(view.getContext());
        msgBox.setText(2131886669);
        msgBox.setButtonText(2131886283, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContextHolder.get().getModel(MsgModel.class).removeImMessage(uid,msgId,fakeType,new ResultCallback(){

                    @Override
                    public void onResult(boolean success) {
                        // These notifications run whatever success is, then the box is hidden.
                        ServiceLocator.callback(IMsgCallbacksKt.ImMessageChanged.class).onImMessageChanged(uid,msgId);
                        ServiceLocator.callback(INativeCallback.UpdateRecentMessageNotificationCallback.class).onUpdateRecentMessageNotification();
                        msgBox.hideMsgBox();
                    }
                });
            }
        },2131886203, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgBox.hideMsgBox();
            }
        });
        msgBox.showMsgBox();
    }

    /**
     * Finds the first "[dyimg]" and the first "[/dyimg]" at or after it. It returns the start
     * index, the end index just past the closing tag, and the text between them. For
     * "ab[dyimg]x[/dyimg]", start is 2 and the closing tag is at 10, so content is substring(9,
     * 10) = "x" and the end is 18. A closing tag that appears before the opening one is not paired
     * with it. A missing tag, or empty or null text, gives null.
     */
    public static RichTexts.DyImg parseDyImg(String text){
        if(TextUtils.isEmpty(text)){
            return null;
        }
        int start = text.indexOf("[dyimg]");
        if(start >= 0 && text.indexOf("[/dyimg]", start) > 0){
            // 7 and 8 are the lengths of the opening and closing tags
            String content = text.substring(start + 7, text.indexOf("[/dyimg]", start));
            return new RichTexts.DyImg(start, text.indexOf("[/dyimg]", start) + 8, content);
        }
        return null;
    }

    /**
     * Uses the same test as parseDyImg, so it is true exactly when parseDyImg would return
     * non-null.
     */
    public static boolean hasDyImg(String text){
        if(TextUtils.isEmpty(text)){
            return false;
        }
        int start = text.indexOf("[dyimg]");
        if(start >= 0 && text.indexOf("[/dyimg]", start) > 0){
            return true;
        }
        return false;
    }

    /**
     * Copies the five fields one by one. data must be non-null, because its getters are called on
     * it directly.
     */
    public static FriendMessage toFriendMessage(FriendMsgData data){
        FriendMessage friendMessage = new FriendMessage();
        friendMessage.setIsRead(data.isRead());
        friendMessage.setInfo(data.getInfo());
        friendMessage.setUid(data.getUid());
        friendMessage.setTimestamp(data.getTimestamp());
        friendMessage.setStatus(data.getStatus());
        return friendMessage;
    }
    
    public static boolean isUrl(String text){
        return text.matches("\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
    }

    /**
     * momentId is stored as a string; a null one gives "null". All the create*Msg builders return
     * null if a JSONException occurs.
     */
    public static String createMomentMsgText(Long momentId){
        JSONObject json = new JSONObject();
        try {
            json.put("type",ImMsgType.MOMENT_MSG.getTypeValue());
            json.put("msg","这么有趣的动态我要分享给你！");
            JSONObject data = new JSONObject();
            data.put("momentId",String.valueOf(momentId));
            json.put("data",data);
            return json.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createMomentMsgText error:" + e.toString());
            return null;
        }
    }

    /**
     * Logs role first. It then writes invitationId, expireTime, count, matchbiz and role at the
     * top level next to the CP_INVITE_MSG type, with no nested data object, unlike the moment and
     * room builders.
     */
    public static String createCoupleMsgText(String invitationId, long expireTime, int count, int matchBiz, int role){
        Logger.info("MsgUtil","createCoupleMsgText role:" + role);
        JSONObject json = new JSONObject();
        try {
            json.put("type",ImMsgType.CP_INVITE_MSG.getTypeValue());
            json.put("invitationId",invitationId);
            json.put("expireTime",expireTime);
            json.put("count",count);
            json.put("matchbiz",matchBiz);
            json.put("role",role);
            return json.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createCoupleMsgText error:" + e.toString());
            return null;
        }
    }

    /**
     * "fake" carries the fake argument as given, next to the NORMAL type.
     */
    public static String createFakeNormalMsg(int fake, String msg){
        JSONObject json = new JSONObject();
        try {
            json.put("fake",fake);
            json.put("type",ImMsgType.NORMAL.getTypeValue());
            json.put("msg",msg);
            return json.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createFakeNormalMsg error:" + e.toString());
            return null;
        }
    }

    /**
     * The body holds only the type key, with no msg or data.
     */
    public static String createFriendAddedMsg(){
        JSONObject json = new JSONObject();
        try {
            json.put("type",ImMsgType.TIP_FRIEND_ADDED.getTypeValue());
            return json.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createFriendAddedMsg error:" + e.toString());
            return null;
        }
    }

    /**
     * Passes an empty string, so tip_ext_content is present in the data object even when no extra
     * content is given.
     */
    public static String createRoomMsg(int type, int secondType) {
        return createRoomMsgWithExt(type, secondType, "");
    }

    /**
     * The type is passed in, not a fixed ImMsgType. "secongType" is the key as written, and the
     * readers depend on that spelling.
     */
    public static String createRoomMsgWithExt(int type, int secondType, String tipExtContent){
        JSONObject json = new JSONObject();
        try {
            json.put("type",type);
            json.put("msg","");
            JSONObject data = new JSONObject();
            data.put("secongType",secondType);
            data.put("tip_ext_content",tipExtContent);
            json.put("data",data);
            return json.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createFromRoomMsg error:" + e.toString());
            return null;
        }
    }

    /**
     * Looked up through IImMsgChatProvider on every call rather than kept in a field.
     */
    public static Class<? extends FragmentActivity> getMsgChatActivityClass() {
        return ServiceLocator.get(IImMsgChatProvider.class).getMsgChatAtivityClass();
    }

    /**
     * Builds an incoming RECEIVED message that was not sent by me. Its read flag depends on which
     * chat is open when it is created.
     */
    public static ImMessage createChatImMessage(long msgId, long uid, long sendTime, String text) {
        ImMessage message = ImMessage.newImMessage(msgId, uid, sendTime, text);
        message.setStatus(Message.Status.RECEIVED);
        // Marked read only when uid equals the uid of the chat currently open.
        if(ServiceLocator.get(IImProvider.class).getCurChatUid() == uid){
            message.setIsRead(true);
        } else {
            message.setIsRead(false);
        }
        message.setIsSendByMe(false);
        return message;
    }
}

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
     * Builds an incoming message that is already marked read, whatever chat is open.
     */
    public static ImMessage createReadImMessage(long j, long j2, long j3, String str){
        ImMessage newImMessage = ImMessage.newImMessage(j, j2, j3, str);
        newImMessage.setStatus(Message.Status.RECEIVED);
        newImMessage.setIsRead(true);
        newImMessage.setIsSendByMe(false);
        return newImMessage;
    }

    public static void openMarkList(Context context){
        Intent intent = new Intent(context, MsgMarkListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * FROM and DATA are added only when non-null, so the chat screen must cope with either extra
     * being absent.
     */
    public static void openChat(Context context,long j, ImPageFrom imPageFrom, ImSourceData imSourceData, boolean z, boolean z2){
        Intent intent = new Intent(context, getMsgChatActivityClass());
        intent.putExtra(ImExtraKeys.KIND, Message.Kind.CHAT);
        intent.putExtra(ImExtraKeys.SESSION_ID, j);
        intent.putExtra(ImExtraKeys.FLAG_A, z);
        intent.putExtra(ImExtraKeys.FLAG_B, z2);
        // With CLEAR_TOP, an existing chat activity in the task gets this intent and the
        // activities above it are closed, rather than another copy being stacked.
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
     * This gives the form that parseDyImg and hasDyImg look for. str is not escaped, so a
     * "[/dyimg]" inside it ends the content early.
     */
    public static String wrapDyImg(String str){
        return "[dyimg]" + str + "[/dyimg]";
    }

    public static void openLink(Context context, String str) {
        ToastUtil.show(str);
    }

    public static void openNotice(Context context, int i) {
        Intent intent = new Intent(context, MsgNoticeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("page", i);
        context.startActivity(intent);
    }

    /**
     * Returns group 1 of the first IMAGE_PATTERN match, or null when nothing matches.
     */
    public static String extractImageUrl(String str) {
        Matcher matcher = ImageResolver.IMAGE_PATTERN.matcher(str);
        if (matcher.find()) {
            return matcher.group(1);
        }
        return null;
    }

    public static void openRoomInvite(Context context, long j, long j2, long j3, boolean z) {
        Intent mainIntent = new Intent(context, MsgRoomInviteActivity.class);
        mainIntent.putExtra("param_roominvite_sid", j);
        mainIntent.putExtra("param_roominvite_subsid", j2);
        mainIntent.putExtra("param_roominvite_owuid", j3);
        mainIntent.putExtra("param_roominvite_share", z);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    public static void openFriendList(Context context) {
        Intent intent = new Intent(context, MsgFriendListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the same activity as openRoomInvite but sets only the moment id and the share flag.
     */
    public static void openMomentInvite(Context context, long j, boolean z){
        Intent mainIntent = new Intent(context, MsgRoomInviteActivity.class);
        mainIntent.putExtra("param_roominvite_momentid", j);
        mainIntent.putExtra("param_roominvite_share", z);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(mainIntent);
    }

    public static void openNewFriend(Context context){
        Intent intent = new Intent(context, MsgNewFriendActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * FROM is always the person-info page; FLAG_B and DATA are never set here.
     */
    public static void openChatWithTip(Context context, long j, int i, boolean z, String str){
        Intent intent = new Intent(context, getMsgChatActivityClass());
        intent.putExtra(ImExtraKeys.KIND, Message.Kind.CHAT);
        intent.putExtra(ImExtraKeys.SESSION_ID, j);
        intent.putExtra(ImExtraKeys.FLAG_A, z);
        intent.putExtra(ImExtraKeys.FROM, ImPageFrom.FROM_PERSION_INFO_PAGE.value);
        intent.putExtra("tips_type", i);
        intent.putExtra("tip_content", str);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The dialog stays open until removeImMessage reports back. Cancel only hides it.
     */
    public static void showDeleteDialog(View view, final long j, final int i, final long j2){
        final MessageBox msgBox = new MessageBox(view.getContext());
        msgBox.setText(2131886669);
        msgBox.setButtonText(2131886283, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppContextHolder.get().getModel(MsgModel.class).removeImMessage(j,j2,i,new ResultCallback(){

                    @Override
                    public void onResult(boolean z) {
                        // These notifications run whatever z is, then the box is hidden.
                        ServiceLocator.callback(IMsgCallbacksKt.ImMessageChanged.class).onImMessageChanged(j,j2);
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

    public static RichTexts.DyImg parseDyImg(String str){
        if(TextUtils.isEmpty(str)){
            return null;
        }
        int indexOf = str.indexOf("[dyimg]");
        // The closing tag is searched for from the opening tag, so a closing tag that comes before
        // it is ignored. Only the first tagged pair is handled.
        if(indexOf >= 0 && str.indexOf("[/dyimg]", indexOf) > 0){
            // 7 and 8 are the lengths of the opening and closing tags
            String substring = str.substring(indexOf + 7, str.indexOf("[/dyimg]", indexOf));
            // For "ab[dyimg]x[/dyimg]" the start is 2, the content is "x" and the end is
            // 2+7+1+8=18, just past the closing tag.
            return new RichTexts.DyImg(indexOf, str.indexOf("[/dyimg]", indexOf) + 8, substring);
        }
        return null;
    }

    public static boolean hasDyImg(String str){
        if(TextUtils.isEmpty(str)){
            return false;
        }
        int indexOf = str.indexOf("[dyimg]");
        // Same test as parseDyImg, so this is true exactly when parseDyImg returns non-null. Keep
        // the two in step.
        if(indexOf >= 0 && str.indexOf("[/dyimg]", indexOf) > 0){
            return true;
        }
        return false;
    }

    /**
     * Copies only these five fields. Anything else keeps FriendMessage's defaults.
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
    
    public static boolean isUrl(String str){
        return str.matches("\\(?(http://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]");
    }

    /**
     * momentId is stored as a string; a null l gives "null". All the create*Msg builders return
     * null if a JSONException occurs.
     */
    public static String createMomentMsgText(Long l){
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type",ImMsgType.MOMENT_MSG.getTypeValue());
            jSONObject.put("msg","这么有趣的动态我要分享给你！");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("momentId",String.valueOf(l));
            jSONObject.put("data",jSONObject2);
            return jSONObject.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createMomentMsgText error:" + e.toString());
            return null;
        }
    }

    /**
     * The keys are part of the message format; renaming one changes what is sent.
     */
    public static String createCoupleMsgText(String str, long j, int i, int i2, int i3){
        StringBuilder sb = new StringBuilder("createCoupleMsgText role:");
        sb.append(i3);
        Logger.info("MsgUtil",sb.toString());
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type",ImMsgType.CP_INVITE_MSG.getTypeValue());
            jSONObject.put("invitationId",str);
            jSONObject.put("expireTime",j);
            jSONObject.put("count",i);
            jSONObject.put("matchbiz",i2);
            jSONObject.put("role",i3);
            return jSONObject.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createCoupleMsgText error:" + e.toString());
            return null;
        }
    }

    /**
     * "fake" carries i as given, next to the NORMAL type.
     */
    public static String createFakeNormalMsg(int i, String str){
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("fake",i);
            jSONObject.put("type",ImMsgType.NORMAL.getTypeValue());
            jSONObject.put("msg",str);
            return jSONObject.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createFakeNormalMsg error:" + e.toString());
            return null;
        }
    }

    public static String createFriendAddedMsg(){
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type",ImMsgType.TIP_FRIEND_ADDED.getTypeValue());
            return jSONObject.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createFriendAddedMsg error:" + e.toString());
            return null;
        }
    }

    /**
     * Same as createRoomMsgWithExt with an empty tip_ext_content.
     */
    public static String createRoomMsg(int i, int i2) {
        return createRoomMsgWithExt(i, i2, "");
    }

    /**
     * The type is i as passed, not a fixed ImMsgType. "secongType" is the key as written, and the
     * readers depend on that spelling.
     */
    public static String createRoomMsgWithExt(int i, int i2, String str){
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("type",i);
            jSONObject.put("msg","");
            JSONObject jSONObject2 = new JSONObject();
            jSONObject2.put("secongType",i2);
            jSONObject2.put("tip_ext_content",str);
            jSONObject.put("data",jSONObject2);
            return jSONObject.toString();
        } catch (JSONException e) {
            Logger.error("MsgUtil", "createFromRoomMsg error:" + e.toString());
            return null;
        }
    }

    /**
     * Looked up through ServiceLocator on every call.
     */
    public static Class<? extends FragmentActivity> getMsgChatActivityClass() {
        return ServiceLocator.get(IImMsgChatProvider.class).getMsgChatAtivityClass();
    }

    public static ImMessage createChatImMessage(long j, long j2, long j3, String str) {
        ImMessage newImMessage = ImMessage.newImMessage(j, j2, j3, str);
        newImMessage.setStatus(Message.Status.RECEIVED);
        // Marked read only when j2 equals the uid of the chat currently open.
        if(ServiceLocator.get(IImProvider.class).getCurChatUid() == j2){
            newImMessage.setIsRead(true);
        } else {
            newImMessage.setIsRead(false);
        }
        newImMessage.setIsSendByMe(false);
        return newImMessage;
    }
}

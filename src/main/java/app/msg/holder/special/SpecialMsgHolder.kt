/*
 * Renders four kinds of chat message (feed, room, topic and true-word) into one shared card layout
 * whose views are looked up once, when the holder is built. The companion's bind checks the
 * message's runtime type and calls a per-type binder. That binder sets visibility, title line
 * limits, the left or right background and the tap action. bind then wires the image-tap listener,
 * sets the content text and passes the item view to MsgChatHolderHelper. One holder can be reused
 * for any kind, so each binder sets the shared views it needs again instead of trusting what the
 * last message left. areContentsSame compares the fields these binders display, to tell whether
 * two messages of the same kind would render alike.
 */
package app.msg.holder.special

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.context.AppContextHolder
import app.feedback.loadCirclePortrait
import app.feedback.ToastMaker
import app.common.device.Abi64Checker
import com.duowan.makefriends.framework.kt.getActivity
import app.core.image.ImageLoader
import app.core.service.ServiceLocator
import app.file.storage.DimenUtil
import app.core.lib.file.text.rich.RichTextWrapper
import app.core.lib.file.text.rich.TextResolver
import app.core.lib.file.util.ListUtils
import com.duowan.makefriends.common.CommonModel
import com.duowan.makefriends.common.MessageBox
import com.duowan.makefriends.common.prersonaldata.UserInfo
import com.duowan.makefriends.common.provider.im.api.IImMsgTheme
import com.duowan.makefriends.common.provider.im.msg.ImMessage
import com.duowan.makefriends.common.provider.im.msgchat.ImMsgType
import com.duowan.makefriends.common.provider.im.msgchat.holder.helper.MsgChatHolderHelper
import com.duowan.makefriends.common.provider.im.msgchat.msgdata.BaseImMessage
import com.duowan.makefriends.common.provider.imbridge.IImBridgeProvider
import com.duowan.makefriends.common.provider.app.IAppProvider
import com.duowan.makefriends.common.provider.relation.IRelationApi
import com.duowan.makefriends.framework.msgresolver.richtext.ImageResolver
import com.duowan.makefriends.framework.msgresolver.richtext.RichTexts
import com.duowan.makefriends.framework.msgresolver.richtext.WebResolver
import com.duowan.makefriends.msg.bean.ChatMessages
import com.duowan.makefriends.msg.bean.TrueWordMessage
import com.duowan.makefriends.msg.model.MsgModel
import com.duowan.makefriends.topic.data.TopicUserInfo
import com.duowan.makefriends.util.Navigator
import com.duowan.xunyou.R
import net.fennerel.lib.MultipleViewTypeAdapter

/**
 * Holder for Feed/Room/Topic/True-word messages rendered as a special card; the companion binds them.
 */
class SpecialMsgHolder(val itemView: View) {

    /**
     * Fetched once per holder at construction and used only when a true-word answer is tapped, to
     * send that answer.
     */
    private val msgModel = AppContextHolder.get().getModel(MsgModel::class.java)

    /**
     * Assigned in init because it needs the content view looked up there; the three resolver
     * classes added in init decide how parts of the content text are rendered.
     */
    val richTextWrapper: RichTextWrapper

    val titleView: TextView = itemView.findViewById(R.id.tv_msg_special_title)

    val fromRoomView: View = itemView.findViewById(R.id.tv_msg_special_from_room)

    val logoView: ImageView = itemView.findViewById(R.id.iv_msg_special_logo)

    /**
     * The card body: every binder replaces its background for the left or right side and replaces
     * its click listener, so a reused holder does not keep the previous message's tap action.
     */
    val specialView: View = itemView.findViewById(R.id.view_msg_special)

    val arrowView: View = itemView.findViewById(R.id.iv_msg_special_arrow)

    /**
     * Only the true-word binder fills this container with answer rows; the room, topic and feed
     * binders hide it.
     */
    val extraLayout: FrameLayout = itemView.findViewById(R.id.fl_msg_special_extra)

    init {


        val contentView = itemView.findViewById<TextView>(R.id.tv_msg_special_content)

        richTextWrapper = RichTextWrapper(contentView)
        richTextWrapper.addResolvers(ImageResolver::class.java, TextResolver::class.java, WebResolver::class.java)

        // Both theme values are optional: when either is null, run is skipped and the layout's own
        // colour or background stays.
        ServiceLocator.get(IImMsgTheme::class.java).textColor?.run {

            contentView.setTextColor(this)
        }
        ServiceLocator.get(IImMsgTheme::class.java).msgSpecialBottomBkResId?.run {

            contentView.setBackgroundResource(this)
        }
    }

    companion object SpecialMsgBinder {

        /**
         * Does nothing when holder is null. A message matching none of the four types skips the
         * per-type step but still gets the image listener, the content text and the helper
         * binding. The type binder runs first because the steps below depend on the views it has
         * set up.
         */
        fun bind(msg: ImMessage, holder: SpecialMsgHolder?, adapter: MultipleViewTypeAdapter, isLeft: Boolean) {

            holder?.run {

                when {

                    msg is ChatMessages.FeedInfoMessage -> bindFeed(msg, this, isLeft)

                    msg is ChatMessages.RoomInfoMessage -> bindRoomInfo(msg, this, isLeft)

                    msg is ChatMessages.TopicMessage -> bindTopic(msg, this, isLeft)

                    msg is TrueWordMessage -> bindTrueWord(msg, this, isLeft)
                }

                val msgId = msg.msgId
                val content = msg.content

                // Tapping an image opens the photo viewer over the images collected from the adapter's items
                richTextWrapper.setClickListener(ImageResolver::class.java, object : RichTexts.RichTextClickListener {

                    override fun onRichTextClick() {

                        // The adapter's items are read when the tap happens, not at bind time, so
                        // the viewer gets the list as it is then; msgId was captured when the
                        // holder was bound.
                        val originalData = adapter.getItems()
                        val allImgs = ArrayList<String>()
                        // Stays 0 if the bound message is not among the collected images, so the
                        // viewer then opens on the first one.
                        var originPosInAllImgs = 0

                        originalData.forEachIndexed { _, eachMsg ->

                            if (eachMsg is BaseImMessage) {

                                val item = eachMsg
                                // Only NORMAL-type messages whose content trimImageUrl turns into
                                // a non-null URL are collected; skipped items do not shift the
                                // indexes.
                                if (item.msgType == ImMsgType.NORMAL.getTypeValue()) {

                                    val imageUrl = ServiceLocator.get(IImBridgeProvider::class.java).trimImageUrl(item.content)
                                    if (imageUrl != null) {

                                        if (msgId == item.msgId) {

                                            // Read before the add, so it equals the index this URL
                                            // is about to take. For example, with image URLs from
                                            // three messages where the bound one is second,
                                            // allImgs ends with three entries and the viewer opens
                                            // at index 1.
                                            originPosInAllImgs = allImgs.size
                                        }

                                        allImgs.add(imageUrl)
                                    }
                                }
                            }
                        }

                        ServiceLocator.get(IAppProvider::class.java).visitMultiPhotoViewer(richTextWrapper.context, allImgs, originPosInAllImgs)
                    }
                })
                // Runs after the type binder, so this text is what the content view shows; a
                // true-word card keeps the question its binder set.
                if (msg !is TrueWordMessage) {
                    richTextWrapper.setRichText(content)
                }

                // Runs last, after the card's views and content are in place.
                MsgChatHolderHelper.bindMessage(itemView, msg)
            }
        }

        fun bindRoomInfo(roomInfo: ChatMessages.RoomInfoMessage, specialHolder: SpecialMsgHolder, isLeft: Boolean) {

            // Room cards show the from-room marker and force a single-line title, which replaces
            // the two-line limit a topic or feed card may have left on a reused holder.
            specialHolder.fromRoomView.visibility = View.VISIBLE
            specialHolder.logoView.visibility = View.VISIBLE
            specialHolder.arrowView.visibility = View.VISIBLE
            specialHolder.extraLayout.visibility = View.GONE;
            specialHolder.titleView.setSingleLine();

            if (isLeft) {

                specialHolder.specialView.setBackgroundResource(R.drawable.bg_msg_special_left);

            } else {

                specialHolder.specialView.setBackgroundResource(R.drawable.bg_msg_special_right);
            }

            specialHolder.titleView.text = roomInfo.roomName;

            // The portrait comes from the owner's base user info. When that is null, the default
            // portrait is set explicitly so a reused holder does not keep another card's image.
            val userInfo: UserInfo? = AppContextHolder.get().getModel(CommonModel::class.java).getBaseUserInfo(roomInfo.owner);
            if (userInfo != null) {

                val loader = ImageLoader.with(specialHolder.logoView);
                loader.loadCirclePortrait(userInfo).into(specialHolder.logoView);

            } else {

                specialHolder.logoView.setImageResource(R.drawable.default_portrait);
            }

            // Opens the room by sid and subSid with the owner, taking the context from the logo
            // view.
            specialHolder.specialView.setOnClickListener(View.OnClickListener { _ ->

                MsgChatHolderHelper.openRoom(specialHolder.logoView.context, roomInfo.sid, roomInfo.subSid, roomInfo.owner, null)
            })
        }

        fun bindTopic(topicMessage: ChatMessages.TopicMessage, specialHolder: SpecialMsgHolder, isLeft: Boolean) {

            specialHolder.run {

                fromRoomView.visibility = View.GONE;

                // Topic titles drop single-line mode and wrap to at most two lines.
                titleView.setSingleLine(false);
                titleView.maxLines = 2;          // 话题那里只显示两行

                if (isLeft) {

                    specialView.setBackgroundResource(R.drawable.bg_msg_special_left);

                } else {

                    specialView.setBackgroundResource(R.drawable.bg_msg_special_right);
                }

                arrowView.visibility = View.VISIBLE;
                logoView.visibility = View.VISIBLE;
                extraLayout.visibility = View.GONE; // 隐藏掉真心话回答那个界面

                titleView.text = topicMessage.topic

                // The placeholder shows until the topic icon has loaded, and also when it fails to
                // load.
                ImageLoader.with(logoView).loadPortraitCircle(topicMessage.icon)
                        .placeholder(R.drawable.v5_ic_topic_default).into(logoView)

                // The tag carries the topic id, name and colour, the same fields areContentsSame
                // checks for topic messages.
                specialView.setOnClickListener(View.OnClickListener { v ->

                    val tag = TopicUserInfo.Tag()
                    tag.topicId = topicMessage.topicId
                    tag.topicName = topicMessage.topic
                    tag.color = topicMessage.color
                    Navigator.toTopicDetail(v.context, tag);
                })
            }
        }

        fun bindFeed(feedInfo: ChatMessages.FeedInfoMessage, holder: SpecialMsgHolder, isLeft: Boolean) {

            // Feed cards hide the room marker and the answer area and allow a two-line title, like
            // topic cards.
            holder.fromRoomView.visibility = View.GONE;
            holder.logoView.visibility = View.VISIBLE;
            holder.arrowView.visibility = View.VISIBLE;
            holder.extraLayout.visibility = View.GONE; // 隐藏掉真心话回答那个界面
            holder.titleView.setSingleLine(false);
            holder.titleView.maxLines = 2;          // 只显示两行

            if (isLeft) {

                holder.specialView.setBackgroundResource(R.drawable.bg_msg_special_left);

            } else {

                holder.specialView.setBackgroundResource(R.drawable.bg_msg_special_right);
            }

            holder.titleView.text = feedInfo.feed;

            ImageLoader.with(holder.logoView)
                .loadPortraitCircle(feedInfo.icon)
                .placeholder(R.drawable.v5_ic_topic_default)
                .into(holder.logoView);

            // A tap opens the feed detail by feedId; no other feed field is passed.
            holder.specialView.setOnClickListener() { v ->

                Navigator.toFeedDetail(v.context, feedInfo.feedId);
            }
        }

        /**
         * Compares only the fields the binders display. Two room messages with the same name,
         * owner and sid but different subSid return false. A pair of different types, or of any
         * type not listed here, returns true.
         */
        fun areContentsSame(oldItem: BaseImMessage, newItem: BaseImMessage): Boolean {

            return if (oldItem is ChatMessages.FeedInfoMessage && newItem is ChatMessages.FeedInfoMessage) {

                oldItem.feed == newItem.feed && oldItem.icon == newItem.icon
            } else if (oldItem is ChatMessages.RoomInfoMessage && newItem is ChatMessages.RoomInfoMessage) {

                oldItem.roomName == newItem.roomName && oldItem.owner == newItem.owner && oldItem.sid == newItem.sid && oldItem.subSid == newItem.subSid
            } else if (oldItem is ChatMessages.TopicMessage && newItem is ChatMessages.TopicMessage) {

                oldItem.topic == newItem.topic && oldItem.icon == newItem.icon && oldItem.topicId == newItem.topicId && oldItem.color == newItem.color
            } else if (oldItem is TrueWordMessage && newItem is TrueWordMessage){

                // isSelfSelected is compared because it decides whether tapping an answer first
                // asks for confirmation; the answer lists are compared with ListUtils.isEqual.
                oldItem.question == newItem.question && oldItem.getUid() == newItem.getUid()
                    && oldItem.isSelfSelected == newItem.isSelfSelected && ListUtils.isEqual(oldItem.answers, newItem.answers)
            } else {

                return true
            }
        }

        /**
         * Puts the question into the content view itself, which is why bind skips setRichText for
         * true-word messages.
         */
        fun bindTrueWord(trueWordMessage: TrueWordMessage, specialHolder: SpecialMsgHolder, isLeft: Boolean) {

            specialHolder.run {

                fromRoomView.visibility = View.GONE
                arrowView.visibility = View.GONE
                titleView.setSingleLine()

                extraLayout.visibility = View.VISIBLE // 显示真心话回答那个界面
                logoView.visibility = View.GONE

                // The title is a fixed string resource; the message text goes into the content
                // view instead.
                titleView.setText(R.string.msg_true_word_title)

                richTextWrapper.setRichText(trueWordMessage.question) // 把问题内容设置上去

                if (isLeft) {

                    specialView.setBackgroundResource(R.drawable.v5_bg_answer_light)

                } else {

                    specialView.setBackgroundResource(R.drawable.v5_bg_answer_light_right)
                }

                extraLayout.visibility = View.VISIBLE // 显示真心话回答那个界面

                // A new answers view is inflated on every bind. It is inflated without a parent
                // and added below, after removeAllViews, so a reused holder shows only the current
                // message's answers.
                val answersView = LayoutInflater.from(itemView.context).inflate(R.layout.v5_view_msg_truth_answers, null) as LinearLayout

                if (isLeft) {

                    answersView.gravity = Gravity.LEFT
                } else {

                    answersView.gravity = Gravity.RIGHT
                }

                extraLayout.removeAllViews()
                extraLayout.addView(answersView)

                val parent = answersView.findViewById(R.id.ll_msg_truth_answer) as LinearLayout

                // Adds one TextView row per answer. With an empty list the range 0..-1 has no
                // values, so no rows are added.
                for (nth in 0..trueWordMessage.answers!!.size - 1) {

                    val answer = trueWordMessage.answers[nth]
                    val tv = LayoutInflater.from(itemView.context).inflate(R.layout.v5_item_msg_truth_answer, null) as TextView
                    tv.text = answer.text
                    tv.setOnClickListener {

                        val relationApi = ServiceLocator.get(IRelationApi::class.java)
                        // A blacklisted uid gets a toast and no answer is sent. Otherwise the
                        // answer is sent only when Abi64Checker.isSupported returns true; if it
                        // returns false, the tap does nothing.
                        if (relationApi.isInBlack(trueWordMessage.uid)) {

                            ToastMaker.showType3ToastRes(itemView.context, R.string.msg_in_black_tip)
                        } else {

                            if (Abi64Checker.isSupported(itemView.context)) {

                                // If the user has already answered, a MessageBox asks first. Its
                                // first button sends this answer's id and closes the box, while
                                // cancel only closes it. A first answer is sent straight away.
                                if (trueWordMessage.isSelfSelected) {

                                    var messageBox = MessageBox(it.getActivity())
                                    messageBox.setText(R.string.msg_true_word_reanswer_tip)
                                    messageBox.setButtonText(R.string.bg, View.OnClickListener {

                                        msgModel.answerTrueWord(trueWordMessage, answer.id)
                                        messageBox.hideMsgBox()

                                    }, R.string.cancel, View.OnClickListener {

                                        messageBox.hideMsgBox()
                                    })
                                    messageBox.showMsgBox()

                                } else {

                                    msgModel.answerTrueWord(trueWordMessage, answer.id)
                                }
                            }
                        }
                    }

                    // The first row uses the default layout params. Each later row gets full width
                    // and a 9 dp top margin, so three answers are separated by two 9 dp gaps.
                    if (nth == 0) {

                        parent.addView(tv)
                    } else {

                        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        params.topMargin = DimenUtil.dpToPx(9f)
                        parent.addView(tv, params)
                    }
                }
            }
        }
    }
}

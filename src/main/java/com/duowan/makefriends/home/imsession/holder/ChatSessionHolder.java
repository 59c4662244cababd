/*
 * Binds ChatSessionItem rows for the session list's multi-type adapter. canHandle claims those
 * items, createViewHolder inflates a row whose root must be ItemRootView, and bind refills the
 * texts and replaces every listener on each call, so a reused row always follows the current
 * delete mode. The delete state comes from the SessionListDelViewModel given to the constructor,
 * and a null model means delete mode is off. The listener objects receive this binder, the item
 * and the holder, and Host gives access to the fragment's activity and lifecycle.
 */
package com.duowan.makefriends.home.imsession.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import com.duowan.makefriends.common.ui.widget.CustomMenu;
import com.duowan.makefriends.common.MessageBox;
import com.duowan.makefriends.home.R;
import com.duowan.makefriends.home.imsession.SessionListDelViewModel;

import java.util.Arrays;

import app.base.kit.module.im.store.db.entity.ImSessionInfo;
import app.msg.helper.MsgUtil;
import net.fennerel.lib.ItemViewBinder;
import net.fennerel.lib.ItemViewHolder;

/**
 * The row of one chat session: peer, latest message and unread count. A tap opens the chat, or in
 * delete mode toggles the row's selection; a long press opens the session's menu.
 */
public class ChatSessionHolder extends ItemViewBinder<ChatSessionHolder.ChatSessionItem, ChatSessionHolder.ViewHolder> {

    private final Host host;
    private final SessionListDelViewModel delModel;

    public ChatSessionHolder(Host host, SessionListDelViewModel delModel) {
        this.host = host;
        this.delModel = delModel;
    }

    public Host getHost() {
        return host;
    }

    public SessionListDelViewModel getDelModel() {
        return delModel;
    }

    @Override
    public boolean canHandle(Object anyData) {
        // Only ChatSessionItem instances are claimed here; other row types go to the other
        // binders.
        return anyData instanceof ChatSessionItem;
    }

    @Override
    public ItemViewHolder<? extends ChatSessionItem> createViewHolder(ViewGroup parent) {
        // ViewHolder casts this layout's root to ItemRootView, so the layout must use that class
        // as its root.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_chat_session, parent, false));
    }

    @Override
    public void bind(ViewHolder holder, ChatSessionItem item, int position) {
        holder.titleView.setText(item.info.getNickName());
        holder.contentView.setText(item.info.getContent());
        int unread = item.info.getUnreadCount();
        // Zero or a negative count shows an empty badge. For example, 3 shows "3" and 0 shows "".
        holder.unreadView.setText(unread > 0 ? String.valueOf(unread) : "");
        // A null model is treated the same as normal mode.
        boolean delMode = delModel != null && delModel.isDelMode();
        holder.checkView.setVisibility(delMode ? View.VISIBLE : View.GONE);
        // The check state is set even while hidden, so it is already correct when delete mode
        // turns on.
        holder.checkView.setChecked(item.isSelected());
        if (delMode) {
            // The click listener is replaced on every bind; in delete mode a tap goes to the
            // selection listener instead of the chat.
            holder.itemView.setOnClickListener(new DelModeClickListener(delModel, holder, this, item, holder));
        } else {
            // The uid is copied into a local so that the lambda captures the long value, not the
            // item.
            long uid = item.info.getUid();
            holder.itemView.setOnClickListener(v -> MsgUtil.openChat(v.getContext(), uid, null, null, false, false));
        }
        // The root and the body each get their own long-press listener class.
        holder.itemView.setOnLongClickListener(new SessionItemLongClickListener(holder, this, item, holder));
        holder.bodyView.setOnLongClickListener(new SessionItemViewLongClickListener(holder, this, item, holder));
    }

    /** The session's menu at the pressed point: delete, star mark and multi-delete. */
    public void showLongClickMenu(FragmentActivity activity, String title, long uid, String nickName, int x, int y, ChatSessionItem item) {
        // The menu entries appear in this order: delete, mark, unmark, delete mode. The chosen
        // entry is handled by ShowMenuCallback with the uid, activity and nickname.
        new CustomMenu(activity, Arrays.asList(R.string.home_chat_del, R.string.home_chat_mark, R.string.home_chat_un_mark, R.string.home_chat_del_mode))
                .show(x, y, new ShowMenuCallback(this, uid, activity, nickName));
    }

    /** Asks before the session with uid and its messages are deleted. */
    public void removeImSession(Context context, String nickName, long uid) {
        // The dialog text names the peer. Delete goes to RemoveSessionClickListener with the uid,
        // and cancel only hides the box.
        MessageBox box = new MessageBox(context);
        box.setText(context.getString(R.string.home_chat_del_tip, nickName));
        box.setButtonText(context.getString(R.string.delete_common), new RemoveSessionClickListener(uid, box),
                context.getString(R.string.cancel_common), new HideBoxClickListener(box));
        box.showMsgBox();
    }

    /** The screen the list is shown in. */
    public static class Host {
        private final Fragment fragment;

        public Host(Fragment fragment) {
            this.fragment = fragment;
        }

        public FragmentActivity getActivity() {
            // Returns null while the fragment is not attached to an activity.
            return (FragmentActivity) fragment.getActivity();
        }

        public LifecycleOwner getFragmentOwner() {
            return fragment;
        }
    }

    /** One session row's data; the selection is kept for delete mode. */
    public static class ChatSessionItem {
        public final ImSessionInfo info;
        /**
         * Always the same object as info.
         */
        public final ImSessionInfo session;
        /**
         * False at construction; HomeSessionListFragment copies the previous value by uid.
         */
        private boolean selected;

        public ChatSessionItem(ImSessionInfo info) {
            this.info = info;
            this.session = info;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    public static class ViewHolder extends ItemViewHolder<ChatSessionItem> {
        public final TextView titleView;
        public final TextView contentView;
        public final TextView unreadView;
        public final CheckBox checkView;
        public final View bodyView;
        public final ItemRootView itemRootView;

        public ViewHolder(View itemView) {
            super(itemView);
            // Throws ClassCastException if the row's root is not an ItemRootView.
            itemRootView = (ItemRootView) itemView;
            titleView = itemView.findViewById(R.id.session_title);
            contentView = itemView.findViewById(R.id.session_content);
            unreadView = itemView.findViewById(R.id.session_unread);
            checkView = itemView.findViewById(R.id.session_check);
            bodyView = itemView.findViewById(R.id.session_body);
        }
    }

    /** The row's root: it keeps the screen point of the last touch-down, where the menu is shown. */
    public static class ItemRootView extends FrameLayout {
        public int lastDownSecreenX;
        public int lastDownSecreenY;

        public ItemRootView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Only down events are recorded, so the point stays where the press began while the
            // finger moves. The raw coordinates are screen coordinates, not view coordinates.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                lastDownSecreenX = (int) ev.getRawX();
                lastDownSecreenY = (int) ev.getRawY();
            }
            // Recording the point never consumes the event; dispatch continues as usual.
            return super.dispatchTouchEvent(ev);
        }
    }
}

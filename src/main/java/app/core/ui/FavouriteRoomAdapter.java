/*
 * Builds list rows for followed users and their rooms, reusing row views through a ViewHolder kept
 * as the view tag. Each row shows the owner's nickname and circular portrait with the room name,
 * id and lock state. A fallback text is shown when the user has no room, and blank fields appear
 * when user info is missing. Tapping a row opens the user's profile page. A long press asks for
 * confirmation and then cancels the follow through RelationModel.
 */
package app.core.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.makefriends.common.MessageBox;
import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.misc.viewmodel.FavouriteRoomViewModel;
import com.duowan.makefriends.msg.model.RelationModel;
import com.duowan.makefriends.person.PersonInfoActivity;
import com.duowan.xunyou.R;

import app.core.image.ImageLoader;
import app.context.AppContextHolder;
import app.core.feedback.BaseListAdapter;
import app.core.feedback.model.room.data.RoomInfo;

public class FavouriteRoomAdapter extends BaseListAdapter<FavouriteRoomViewModel.Item> {

    /**
     * Child views found once per inflated row and stored as its tag, so recycled rows skip the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public ImageView logoView;
        public TextView roomNameView;
        public TextView roomIdView;
        public TextView ownerView;
        public ImageView lockView;
    }


    @Override
    public View getView(final int index, final View view, ViewGroup parent) {
        final Context context = parent.getContext();
        View itemView;
        final ViewHolder holder;
        // A fresh row is inflated with no parent, and a recycled one is assumed to carry a
        // ViewHolder tag set by this branch.
        if (view == null) {
            itemView = LayoutInflater.from(context).inflate(2131559029, null);
            holder = new ViewHolder();
            holder.logoView = itemView.findViewById(R.id.iv_favorite_logo);
            holder.roomNameView = itemView.findViewById(R.id.tv_favorite_room_name);
            holder.roomIdView = itemView.findViewById(R.id.tv_favorite_room_id);
            holder.ownerView = itemView.findViewById(R.id.tv_favorite_room_owner);
            holder.lockView = itemView.findViewById(R.id.iv_lock);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ViewHolder) itemView.getTag();
        }
        final FavouriteRoomViewModel.Item item = getItem(index);
        final long uid = item.getUid();
        final UserInfo userInfo = item.getUserInfo();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonInfoActivity.start(context, uid);
            }
        });

        // Owner, portrait and room fields are rebound when user info is present, and cleared otherwise.
        if (userInfo != null) {
            holder.ownerView.setText(userInfo.nickname);
            ImageLoader.with(holder.logoView)
                    .loadPortraitCircle(userInfo.portrait)
                    .placeholder(2131233995)
                    .into(holder.logoView);
            RoomInfo roomInfo = item.getRoomInfo();
            // No room info, or a room id of 0, is treated as having no room: the lock is hidden, a
            // fixed text is shown, and the id field falls back to the item's own room id.
            if (roomInfo == null || roomInfo.getRoomBase().roomId == 0) {
                holder.lockView.setVisibility(View.INVISIBLE);
                holder.roomNameView.setText("Ta还没有房间");
                holder.roomIdView.setText(item.getRoomId() + "");
            } else {
                bindRoomInfo(holder, roomInfo, userInfo, itemView);
            }
        } else {
            // Every field is reset so a recycled row does not keep the previous user's nickname,
            // portrait or room.
            holder.ownerView.setText("");
            ImageLoader.with(holder.logoView).load(2131233995).into(holder.logoView);
            holder.lockView.setVisibility(View.INVISIBLE);
            holder.roomNameView.setText("");
            holder.roomIdView.setText("");
        }
        // 长按取消关注
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The first button cancels the follow for this row's uid and closes the box; the
                // second only closes it.
                final MessageBox box = new MessageBox(context);
                box.setText(2131888141);
                box.setButtonText(2131886283, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppContextHolder.get().getModel(RelationModel.class).cancelFollow(uid);
                        box.hideMsgBox();
                    }
                }, 2131886203, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        box.hideMsgBox();
                    }
                });
                box.showMsgBox();
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        // A tap opens the profile page for the uid captured for this position.
        itemView.setOnClickListener(v -> PersonInfoActivity.start(context, uid));
        return itemView;
    }

    @SuppressLint("SetTextI18n")
    public final void bindRoomInfo(ViewHolder holder, RoomInfo roomInfo, UserInfo userInfo, View itemView) {
        holder.lockView.setVisibility(roomInfo.isLocked() ? View.VISIBLE : View.INVISIBLE);
        holder.roomNameView.setText(roomInfo.getRoomName());
        holder.roomIdView.setText(roomInfo.getRoomBase().roomId + "");
    }
}

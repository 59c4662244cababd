/*
 * Supplies the room cards for a looping pager. setRooms copies a room list into the adapter's own
 * list and forces every page to be rebuilt, and 姣 inflates or reuses a card view for a position
 * and fills it from the matching SmallRoom. Filling a card calls bindRoomBg, which may load a
 * matching background off the main thread and otherwise falls back to bindSexIcon, and then
 * bindGameName. A tap on the card builds room-entry parameters with resolveRoomType, hands them to
 * the room provider and then calls reportTabClick. While the list is empty, the count method
 * reports zero pages and position lookups skip the parent class.
 */
package com.duowan.makefriends.main.newRooms;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.NinePatchDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.duowan.makefriends.common.prersonaldata.TSex;
import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.common.provider.app.data.InviteJoinRoomTransmit;
import com.duowan.makefriends.common.provider.app.data.RoomJoinFromType;
import com.duowan.makefriends.common.provider.app.data.RoomJoinTransmit;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.room.IRoomProvider;
import com.duowan.makefriends.common.provider.room.data.EnterRoomSource;
import com.duowan.makefriends.common.provider.room.data.OtherType;
import com.duowan.makefriends.common.script.FontExKt;
import com.duowan.makefriends.common.ui.widget.VoicePlayingIconView;
import com.duowan.makefriends.framework.image.BitmapTarget;
import com.duowan.makefriends.framework.image.utils.ImageUtils;
import com.duowan.makefriends.main.MainModel;
import com.duowan.makefriends.main.oldrooms.OldRoomsFragment;
import com.duowan.makefriends.main.widget.TagLinearLayout;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.xunyou.R;
import com.github.demono.adapter.InfinitePagerAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tagflow.common.model.TagItem;

import base.log.Logger;

import app.room.RoomEnterParams;
import app.room.RoomLabel;
import app.room.SmallRoom;
import app.feedback.CommonUtils;
import com.app.common.widget.tag.OldTagItem;
import app.base.core.main.widget.TagOldAdapter;
import app.core.image.ImageLoader;
import app.core.service.ServiceLocator;
import app.context.AppContextHolder;
import app.feedback.EventTracker;
import com.app.common.statistics.TabStatistics;
import com.app.common.roomtag.RoomTagHelper;
import app.file.storage.ToastUtil;
import app.common.core.framework.util.json.JsonUtil;
import app.util.executor.BackgroundExecutor;

public class MyAdapter extends InfinitePagerAdapter {
    /**
     * Caches the views found in one inflated card, so a reused convertView can be refilled without
     * more findViewById calls; it is stored as the view's tag.
     */
    public static class ViewHolder{
        public ImageView roomImage;
        public ImageView lockIcon;
        public TextView roomName;
        public TextView naming;
        public TextView onlineCount;
        public TagLinearLayout tagLayout;
        public TextView location;
        public ImageView background;
        public ImageView tagIcon;
        public VoicePlayingIconView voiceIcon;
        public TextView gameName;
    }

    /**
     * Owned by the adapter: setRooms replaces its contents in place rather than swapping the
     * reference, and the view, count and position methods all read it.
     */
    public List<SmallRoom> rooms = new ArrayList<>();
    public Context context;
    /**
     * Fetched once in the constructor; bindRoomBg reads the per-room background list from it.
     */
    public MainModel mainModel;
    public int selectedIndex;

    public MyAdapter(Context context) {
        this.context = context;
        mainModel = AppContextHolder.get().getModel(MainModel.class);
    }

    @Override
    public int getCount() {
        // With no rooms the pager gets no pages at all, instead of whatever the parent class would
        // compute.
        if (rooms.size() == 0) {
            return 0;
        }
        return super.getCount();
    }

    @Override
    public int 䜬() {
        return rooms.size();
    }


    //背景图片
    public final void bindSexIcon(ViewHolder holder, UserInfo userInfo) {

        // A missing owner leaves whatever background the reused view already shows.
        if (userInfo == null) {
            return;
        }
        // Picks one of two drawable resources: one for a male owner, the other for any other sex
        // value.
        holder.background.setImageResource((userInfo.sex == TSex.EMale) ? 2131232171 : 2131232170);

    }

    /**
     * Looks in the model's background list for the first entry whose vid equals the room's vid.
     * Only such a match starts an asynchronous bitmap load; with a null list or no match, the
     * sex-based background is set at once.
     */
    public final void bindRoomBg(final ViewHolder holder, final SmallRoom data) {
        boolean toSet = false;
        List<OldRoomsFragment.RecommendRoomListBg> bgList = mainModel.getRoomListBgs();
        if (bgList != null) {
            for (final OldRoomsFragment.RecommendRoomListBg bg : bgList) {
                if (data.room.getVidInfo().vid == bg.vid) {
                	toSet = true;

                    // The URL is resized off the main thread using the view's current width and
                    // height, so a view not yet laid out passes zero sizes.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                        	String path = ImageUtils.getResizedUrl(bg.newBg, holder.background.getWidth(), holder.background.getHeight());
                            Logger.info("MyAdapter", "setRoomBg %s %s", bg.newBg, path);

                            ImageLoader.with(context).asBitmap().load(path)
                                    .getBitmap(new BitmapTarget() {

                                        // Holds the target view weakly, so a pending load does not
                                        // keep a recycled or detached card alive.
                                        private final WeakReference<ImageView> imageRef = new WeakReference<>(holder.background);

                                        @Override
                                        public void onResourceReady(Bitmap resource) {

                                            ImageView img = imageRef.get();
                                            // The bitmap becomes a nine-patch only when it is at
                                            // least 319 by 46 pixels; a smaller or missing bitmap,
                                            // or a cleared view reference, falls back to the sex
                                            // background.
                                            if (img != null && resource != null
                                                    && resource.getWidth() >= 319 && resource.getHeight() >= 46) {
                                                NinePatchDrawable patch = CommonUtils.createNinePatch(context.getResources(),
                                                		resource, 318, 319, 45, 46);
                                                // If the nine-patch cannot be built, the raw bitmap
                                                // is shown instead.
                                                if (patch != null) {
                                                    img.setImageDrawable(patch);
                                                } else {
                                                    img.setImageBitmap(resource);
                                                }
                                            } else {
                                                bindSexIcon(holder, data.ownerInfo);
                                            }

                                        }
                                    });
                        }
                    });
                    // Only the first matching entry is used.
                    break;
                }
            }
        }
        if (!toSet) {
            bindSexIcon(holder, data.ownerInfo);
        }
    }

    /**
     * Indexes 0 to 3 map to four distinct event ids; any other index, negative ones included,
     * reports the id used for index 0, so position 5 reports 1001.
     */
    public final void reportTabClick(int index) {
        String eventId;
        switch (index){
            case 0:
                eventId = "1001";
                break;
            case 1:
                eventId = "1002";
                break;
            case 2:
                eventId = "1003";
                break;
            case 3:
                eventId = "1004";
                break;
            default:
                eventId = "1001";
                break;
        }
        EventTracker.getInstance().reportEvent(eventId);
    }

    @Override
    public View 姣(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A null convertView means a fresh card: inflate it, look up each child once, give the tag
        // layout its own TagOldAdapter and store the holder as the view's tag; otherwise the
        // holder is read back from the tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(2131559056, parent, false);

            holder = new ViewHolder();

            holder.roomImage = (ImageView) convertView.findViewById(R.id.mainSmallRoomImage);
            holder.lockIcon = (ImageView) convertView.findViewById(R.id.mainSmallRoomLock);
            holder.roomName = (TextView) convertView.findViewById(R.id.mainSmallRoomName);
            holder.naming = (TextView) convertView.findViewById(R.id.mainSmallRoomNaming);
            holder.onlineCount = (TextView) convertView.findViewById(R.id.mainSmallRoomOnlineCount);
            holder.tagLayout = convertView.findViewById(R.id.mainSmallRoomTag);
            TagOldAdapter tagAdapter = new TagOldAdapter();
            holder.tagLayout.setAdapter(tagAdapter);
            holder.location = (TextView) convertView.findViewById(R.id.mainSmallRoomLocation);
            holder.background = (ImageView) convertView.findViewById(R.id.item_bk);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.room_tag_icon);
            holder.voiceIcon = (VoicePlayingIconView) convertView.findViewById(R.id.voice_playing);
            holder.gameName = (TextView) convertView.findViewById(R.id.room_tag_gameName);

            // The font is applied only when the card is created, since reused cards keep it.
            FontExKt.applyFont(holder.onlineCount);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // rooms.get throws for an index outside the list, so position must already be a valid room
        // index here.
        SmallRoom room = rooms.get(position);
        // A null room, or a room without room data, returns the card unfilled, so a reused card
        // keeps what the previous room put there.
        if (holder != null && room != null && room.room != null) {
            int resourceId = RoomTagHelper.getTagIcon(room);
            // Hidden first, so a reused card does not keep the previous room's icon when this room
            // has none.
            holder.tagIcon.setVisibility(View.GONE);
            if (resourceId > 0) {
                holder.tagIcon.setImageResource(resourceId);
                holder.tagIcon.setVisibility(View.VISIBLE);
            }
            String roomName = room.room.getName();
            holder.roomName.setText(roomName);
            String online = String.valueOf(room.room.getOnlineCount());
            // Counts above 999 are capped in the text: 1000 shows as 999+, while 999 shows as is.
            if (room.room.getOnlineCount() > 999) {
                online = "999+";
            }

            // The count text colour, and the voice icon colour below, take one value for a male
            // owner and another for anything else, a missing owner included.
            holder.onlineCount.setTextColor(room.ownerInfo != null && room.ownerInfo.sex == TSex.EMale ? 0xFF3AB1FF : 0xFFFF6161);
            holder.onlineCount.setText(online);
            if (room.room.isLocked()) {
                holder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the lock icon's space, so the layout does not
                // shift between locked and open rooms.
                holder.lockIcon.setVisibility(View.INVISIBLE);
            }
            //portrait
           ImageLoader.with(convertView).loadPortraitCircle(room.getOwnerPortrait()).placeholder(2131233026)
                   .into(holder.roomImage);


            holder.voiceIcon.setColor(room.ownerInfo != null && room.ownerInfo.sex == TSex.EMale ? 0xFF3AB1FF : 0xFFFF6161);
            holder.location.setVisibility(View.GONE);


            // The naming label follows the SmallRoom's own locked flag, which is separate from the
            // room's isLocked check above.
            if (room.locked) {
                holder.naming.setVisibility(View.VISIBLE);
            } else {
                holder.naming.setVisibility(View.GONE);
            }
            // Each tag is inserted at the front, so tags end up in reverse label order. A label
            // with an icon becomes an icon tag. Otherwise a label with text becomes a coloured
            // text tag unless its type is 0. A label with neither is dropped.
            List<TagItem> tags = new ArrayList<>();
            if (!FP.isEmptyCollection(room.room.getLabels())) {
                for (RoomLabel label : room.room.getLabels()) {
                    if (!FP.isEmptyText(label.getIcon())) {
                        TagItem tagItem = new OldTagItem(label.getIcon());
                        //tag逆序
                        tags.add(0,tagItem);
                        continue;
                    } else if (!FP.isEmptyText(label.getText())) {
                        if (label.getType() == 0) {
                            continue;
                        }
                        long color = label.getColor();
                        // Colours that fit in 24 bits get a full alpha byte added, e.g. 0x123456
                        // becomes 0xFF123456; larger values are taken as already carrying alpha.
                        if (color <= 0xffffff) {
                            color = color + 0xff000000L;
                        }
                        String text = label.getText();
                        // Text longer than 8 characters is cut to its first 7 plus three dots: a
                        // 10-character label shows 7 characters and the dots, while an 8-character
                        // one is kept whole.
                        if (label.getText().length() > 8) {
                            text = label.getText().substring(0, 7) + "...";
                        }
                        TagItem tagItem = new OldTagItem(text, (int) color);
                        //tag也要逆序
                        tags.add(0,tagItem);
                    }
                }
            }

            // Only a TagOldAdapter, which the inflate branch installs, receives the tag list.
            if(holder.tagLayout.getAdapter() instanceof TagOldAdapter)
            {
                TagOldAdapter adapter = ((TagOldAdapter) holder.tagLayout.getAdapter());
                adapter.setItems(tags);
            }
            bindRoomBg(holder, room);
            bindGameName(holder, room);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                // While the shared model's click timer is cooling, a tap only shows a toast and no
                // room is entered.
                if (AppContextHolder.get().getModel(MainModel.class).clickColdTimer.isCooling()) {
                    ToastUtil.show(2131887768);
                    return;
                }
                    // The tag comes from the first matching battle check, in this order; a room
                    // matching none gets an empty tag.
                    String tag = "";
                    if (RoomTagHelper.isTeamBattle(room)) {
                        tag = "团战对决";
                    } else if (RoomTagHelper.isCrossRoomBattle(room)) {
                        tag = "跨房对决";
                    } else if (RoomTagHelper.isFlyingKnife(room)) {
                        tag = "飞刀中";
                    }
                    // The JSON join payload carries the owner's uid, or 0 when the owner is
                    // unknown, together with the current user's uid.
                    RoomJoinTransmit join = new RoomJoinTransmit(RoomJoinFromType.UNKNOW,
                            JsonUtil.toJson(new InviteJoinRoomTransmit(room.ownerInfo != null ? room.ownerInfo.uid : 0, ServiceLocator.get(ILogin.class).getMyUid())), "");
                    RoomEnterParams params = new RoomEnterParams(0,
                            0, "", Collections.singletonList(join), room.room.getRoomId(), EnterRoomSource.SOURCE_8, OtherType.SOURCE_46);
                    params.setRoomType(resolveRoomType(room));
                    params.setTag(tag);
                    params.setTabName("热门");
                    // position is the value this card was bound with, captured by the listener;
                    // the event report and the static tab statistics below reuse it after
                    // enterRoom is called.
                    params.setPosition(position);
                    ServiceLocator.get(IRoomProvider.class).enterRoom(v.getContext(), params);
                    reportTabClick(position);
                    TabStatistics.tabName = "热门";
                    TabStatistics.tabIndex = position;
                }
            });

        }

        return convertView;

    }

    /**
     * The label is hidden first, so a reused card whose room has no game name shows none. A
     * non-empty name is shown over one of six backgrounds chosen by the vid modulo 6, with the
     * long vid cast to int before the remainder is taken: vid 14 gives 2, the third background.
     */
    public final void bindGameName(final ViewHolder holder, SmallRoom data) {
        Logger.debug("MyAdapter", "setGameName");
        holder.gameName.setVisibility(View.GONE);
        if (!data.room.getGameName().isEmpty()) {
            holder.gameName.setVisibility(View.VISIBLE);
            holder.gameName.setText(data.room.getGameName());
            switch ((int) data.room.getVidInfo().vid % 6) {
                case 0:
                    holder.gameName.setBackground(context.getResources().getDrawable(2131233789));
                    break;
                case 1:
                    holder.gameName.setBackground(context.getResources().getDrawable(2131233790));
                    break;
                case 2:
                    holder.gameName.setBackground(context.getResources().getDrawable(2131233791));
                    break;
                case 3:
                    holder.gameName.setBackground(context.getResources().getDrawable(2131233792));
                    break;
                case 4:
                    holder.gameName.setBackground(context.getResources().getDrawable(2131233793));
                    break;
                case 5:
                    holder.gameName.setBackground(context.getResources().getDrawable(2131233794));
                    break;
            }

        }
    }

    @Override
    public int 岯(int position) {
        // With no rooms, the position is returned unchanged instead of being passed to the parent
        // class.
        if (rooms.size() == 0) {
            return position;
        }
        return super.岯(position);
    }

    /**
     * Checks the count map's keys in a fixed priority: key 2 gives type 1, else key 4 gives 2,
     * else key 100 gives 3. A null room, a null map or none of these keys gives 0. A map holding
     * keys 4 and 100 gives 2.
     */
    public final int resolveRoomType(SmallRoom smallRoom) {
        if (smallRoom != null) {
            Map<Integer, Integer> counts = smallRoom.counts;
            if (counts != null) {
                if (counts.containsKey(2)) {
                    return 1;
                }
                if (counts.containsKey(4)) {
                    return 2;
                }
                if (counts.containsKey(100)) {
                    return 3;
                }
            }
        }
        return 0;
    }

    /**
     * Copies the given list into the owned list, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void setRooms(List<SmallRoom> rooms) {
        this.rooms.clear();
        this.rooms.addAll(rooms);

        notifyDataSetChanged();
    }

    /**
     * Returning POSITION_NONE for every page makes the ViewPager discard and recreate all pages on
     * notifyDataSetChanged, so setRooms redraws every card with the new data.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return PagerAdapter.POSITION_NONE;
    }
}

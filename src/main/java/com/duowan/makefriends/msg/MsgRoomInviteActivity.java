/*
 * Shows the user's friends as a multiple-choice list, with the uids passed in the intent already
 * checked. One ordered set holds the chosen uids and is shared by the row clicks and the confirm
 * button. The friend list is read on a background thread and added to the adapter on the main
 * thread. Confirm wraps each chosen uid in a Chosen tag inside an ItemHolder, passes it to the
 * static friendListNotify if one is set, and closes the screen.
 */
package com.duowan.makefriends.msg;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.prersonaldata.IPersonal;
import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.common.provider.relation.data.database.Friend;
import com.duowan.xunyou.R;

import net.fennerel.lib.extension.LinearLayoutManagerWrapper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.bean.ItemHolder;
import app.core.service.ServiceLocator;
import app.msg.repository.RepositoryManager;
import app.util.executor.BackgroundExecutor;

/**
 * The user's friends to choose from, those in the "uids" extra already chosen; a tap toggles a friend and
 * 确定 hands the chosen ones (each a {@link Chosen}) to friendListNotify and closes.
 */
public class MsgRoomInviteActivity extends Activity {
    /** Gets the friends chosen here, for the page that asked (set by the web bridge). */
    public static OnGetFriendListNotify friendListNotify;

    public interface OnGetFriendListNotify {
        void onGetFriendList(ItemHolder itemHolder);
    }

    /** A chosen friend, as the page gets it: {"uid":...}. */
    static class Chosen extends ItemHolder.Tag {
        final long uid;

        Chosen(long uid) {
            this.uid = uid;
        }
    }

    private final List<Long> friends = new ArrayList<>();
    /**
     * The LinkedHashSet keeps each uid once, in the order it was first chosen, with preset uids
     * first. A uid that is unchecked and then checked again moves to the end.
     */
    private final Set<Long> chosen = new LinkedHashSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xhqy_activity_simple_friend_list);
        findViewById(R.id.back_btn).setOnClickListener(v -> finish());
        long[] uids = getIntent().getLongArrayExtra("uids");
        // A missing uids extra means nothing starts chosen. A preset uid that is not among the
        // friends is never shown, yet it stays chosen and is handed back on confirm.
        for (long uid : uids == null ? new long[0] : uids) {
            chosen.add(uid);
        }
        RecyclerView list = findViewById(R.id.friend_list);
        TextView confirm = new TextView(this);
        confirm.setText(R.string.kl_sure);
        confirm.setPadding(48, 36, 48, 36);
        confirm.setOnClickListener(v -> {
            ItemHolder holder = new ItemHolder();
            holder.items = new ArrayList<>();
            for (long uid : chosen) {
                holder.items.add(new Chosen(uid));
            }
            // With no listener set, the choice is dropped, but the screen still closes.
            if (friendListNotify != null) {
                friendListNotify.onGetFriendList(holder);
            }
            finish();
        });
        ((ViewGroup) list.getParent()).addView(confirm, 1);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_list_item_multiple_choice, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                long uid = friends.get(position);
                CheckedTextView row = (CheckedTextView) holder.itemView;
                UserInfo info = ServiceLocator.get(IPersonal.class).getUserInfoCache(uid);
                // A friend with no cached user info or no nickname is shown by uid.
                row.setText(info != null && info.nickname != null ? info.nickname : String.valueOf(uid));
                row.setChecked(chosen.contains(uid));
                row.setOnClickListener(v -> {
                    // remove returns false when the uid was not chosen, so this single call
                    // decides the toggle: a chosen uid is dropped and any other uid is added.
                    if (!chosen.remove(uid)) {
                        chosen.add(uid);
                    }
                    row.setChecked(chosen.contains(uid));
                });
            }

            @Override
            public int getItemCount() {
                return friends.size();
            }
        };
        list.setLayoutManager(new LinearLayoutManagerWrapper(this));
        list.setAdapter(adapter);
        BackgroundExecutor.execute(() -> {
            List<Long> found = new ArrayList<>();
            for (Friend friend : ((RepositoryManager) ServiceLocator.get(IImRepository.class)).relationRepository.getFriendList()) {
                found.add(friend.uid);
            }
            // friends is changed only inside this posted block, on the main thread, where the
            // adapter also reads it, so binding never sees a list that is half filled.
            BackgroundExecutor.getMainHandler().post(() -> {
                friends.addAll(found);
                adapter.notifyDataSetChanged();
            });
        });
    }
}

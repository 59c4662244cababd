/*
 * Shows a user's photos as a three-column grid and lets them be viewed or selected. `photoInfos`
 * and `checkedList` are parallel lists: index i in both refers to the same photo. `addPhotos`,
 * `removePhoto` and `clear` change both lists together. The `mode` field decides, on each bind and
 * each tap, whether a tap toggles the photo's checkbox or is passed to the view-mode listener.
 * Comparing `userId` with the logged-in uid picks between showing pay tags (the viewer's own
 * album) and delegating blur and pay handling to `IUserSocialVipApi` (someone else's album).
 */
package com.duowan.makefriends.person.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipApi;
import com.duowan.makefriends.common.protocol.nano.YyfriendsUserinfo;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.xunyou.R;

import java.util.ArrayList;
import java.util.List;

import base.log.Logger;

import lib.base.core.ui.view.style.ButtonStyler;
import app.file.storage.DimenUtil;
import app.core.service.ServiceLocator;

/**
 * Modes: 0 = view, 1 = every photo selectable, 2 = locked photos are not selectable.
 */
public class PersonPhotoRecyclerAdapter extends RecyclerView.Adapter<PersonPhotoRecyclerAdapter.PhotoViewHolder> {

    public static final String TAG = PersonPhotoRecyclerAdapter.class.getSimpleName();

    /**
     * Kept the same length as `checkedList`; `getSelectedPhotoIds` and `onBindViewHolder` read
     * both lists at the same index.
     */
    public List<YyfriendsUserinfo.PhotoInfo> photoInfos = new ArrayList<>();
    public OnViewModeClick viewModeClickListener;
    public OnEditModeCheckChange editModeCheckChangeListener;
    /**
     * One selection flag per photo, written by the checkbox listeners and reset by
     * `clearSelection`.
     */
    public List<Boolean> checkedList = new ArrayList<>();
    /**
     * In bind and click handling, any value other than 1 or 2 behaves like view mode, but only 0
     * clears the selection in `setMode`.
     */
    public int mode;
    public long userId;
    /**
     * Hosts the pay dialog and supplies the "payCost" intent extra read in `onPayClick`.
     */
    public final FragmentActivity activity;

    public interface OnViewModeClick {

        void onClick(int position);
    }

    public interface OnEditModeCheckChange {

        void onChanged(int current);
    }

    public PersonPhotoRecyclerAdapter( FragmentActivity activity) {
        this.activity = activity;
    }

    public interface OnItemsSizeChange {

        void onSizeChange(int current);
    }

    public OnItemsSizeChange itemsSizeChangeListener;

    public void setUserId(long uid) {
        this.userId = uid;
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView photoImage;
        public CheckBox checkBox;
        public View notCheckView;
        public View payTagView;
        public PhotoViewHolder(View itemView) {
            super(itemView);
            // An item view that contains the load-more view gets none of the fields below, so they
            // stay null for that holder.
            if (itemView.findViewById(R.id.ww_album_loadmore) != null){
                return;
            }
            photoImage = itemView.findViewById(R.id.iv_photo);
            checkBox = itemView.findViewById(R.id.photo_select_rb);
            notCheckView = itemView.findViewById(R.id.v_not_check);
            payTagView = itemView.findViewById(R.id.tv_pay_tag);
        }

        public String photoId;
        /**
         * Set on every bind so the holder reflects the row it currently shows after recycling.
         */
        public int position;
        public YyfriendsUserinfo.PhotoInfo photoInfo;
    }

    public void setOnViewModeClickListener(OnViewModeClick l){
        this.viewModeClickListener = l;
    }

    /**
     * Appends one false flag per new photo to keep the lists aligned, e.g. adding 3 photos to 6
     * leaves both lists at 9. A null or empty list returns early, without a redraw or a size
     * callback.
     */
    public void addPhotos(List<YyfriendsUserinfo.PhotoInfo> photos){
        if (FP.isEmptyCollection(photos)){
            return;
        }
        photoInfos.addAll(photos);
        for (int i = 0; i < photos.size(); i++) {
            checkedList.add(false);
        }
        notifyDataSetChanged();
        if (itemsSizeChangeListener != null){
            itemsSizeChangeListener.onSizeChange(FP.size(photoInfos));
        }
    }

    /**
     * Modes 1 and 2 keep existing flags, so switching between them preserves the selection; only
     * mode 0 wipes it before the redraw.
     */
    public void setMode(int mode){
        this.mode = mode;
        if (mode == 0){
            clearSelection();
        }
        notifyDataSetChanged();
    }

    /**
     * Ids come back in grid order, because the loop walks photo indices and reads the flag at the
     * same index.
     */
    public List<String> getSelectedPhotoIds(){
        List<String> ids = new ArrayList<>();
        for (int i = 0, size = photoInfos.size(); i < size; i++) {
            if (checkedList.get(i)){
                ids.add(photoInfos.get(i).getPhotoId());
            }
        }
        return ids;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_person_photo_wall, parent, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Row height is one third of the parent's measured width, e.g. a 1080px parent gives 360px
        // rows, so the result depends on the parent already being measured.
        layoutParams.height = parent.getMeasuredWidth() / 3;
        view.setLayoutParams(layoutParams);
        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoViewHolder holder, @SuppressLint("RecyclerView") int position) {
        holder.photoInfo = photoInfos.get(position);
        holder.position = position;
        // Holders are recycled, so the overlay a locked photo may have shown is hidden again
        // first.
        holder.notCheckView.setVisibility(View.GONE);
        // Detaching the old listener before the `setChecked` calls below stops the restored state
        // from being written into the flag of a row this holder showed earlier.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (mode == 1){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Uses the position captured at bind time; `removePhoto` rebinds the shifted
                    // rows so these captured indices stay current.
                    checkedList.set(position, isChecked);
                    if (editModeCheckChangeListener != null){
                        editModeCheckChangeListener.onChanged(countChecked());
                    }
                }
            });
        } else if (mode == 2){
            // A locked photo gets no listener and shows the overlay instead of a checkbox, so its
            // flag cannot change in mode 2.
            if (holder.photoInfo.isLocked()){
                holder.checkBox.setVisibility(View.GONE);
                holder.notCheckView.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        checkedList.set(position, isChecked);
                        if (editModeCheckChangeListener != null){
                            editModeCheckChangeListener.onChanged(countChecked());
                        }
                    }
                });
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Guards against a flag list shorter than the photo list: the error is logged and the
        // checkbox keeps whatever state the recycled holder had.
        if (position < checkedList.size()){
            if (checkedList.get(position)){
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            Logger.error(TAG, "crash for checklist out of index");
        }
        // Default tap handler; it is replaced just below when another user's photo needs blurring.
        holder.photoImage.setOnClickListener(view -> onPhotoClick(holder, position, view));
        YyfriendsUserinfo.PhotoInfo info = photoInfos.get(position);

        // For the viewer's own photos, locked ones get a rounded tag. For another user's photos
        // the tag is always hidden, and a photo the VIP service wants blurred opens the pay dialog
        // instead of selecting or viewing it.
        if (userId == ServiceLocator.get(ILogin.class).getMyUid()) {
            if (holder.photoInfo.isLocked()){
                holder.payTagView.setVisibility(View.VISIBLE);
                ButtonStyler.applyRoundStyle(holder.payTagView, 0, Color.parseColor("#FFC769"), 7.0f);
            } else {
                holder.payTagView.setVisibility(View.GONE);
            }
        } else {
            if (ServiceLocator.get(IUserSocialVipApi.class).getPhotoNeedBlur(info.isLocked(), userId)) {
                holder.photoImage.setOnClickListener(view -> onPayClick(holder, info, view));
            }
            holder.payTagView.setVisibility(View.GONE);
        }

        // Whether the image is drawn blurred is decided by the VIP service from the locked flag
        // and the owner id.
        if(info.getImageUrl() != null) {
            ServiceLocator.get(IUserSocialVipApi.class).loadImageVipBlur(info.isLocked(), info.getImageUrl(), userId, holder.photoImage);
        }

        // Positions 2, 5, 8… sit in the right-hand column and get only a 3dp bottom margin; the
        // others also get a 3dp right margin as the column gap. For example, position 5 gives
        // (5+1)%3 == 0.
        if ((position + 1) % 3 == 0){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoImage.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DimenUtil.dpToPx(holder.photoImage.getContext(), 3));
            holder.photoImage.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.notCheckView.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, DimenUtil.dpToPx(holder.notCheckView.getContext(), 3));
            holder.notCheckView.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photoImage.getLayoutParams();
            layoutParams.setMargins(0, 0, DimenUtil.dpToPx(holder.photoImage.getContext(), 3), DimenUtil.dpToPx(holder.photoImage.getContext(), 3));
            holder.photoImage.setLayoutParams(layoutParams);

            layoutParams = (RelativeLayout.LayoutParams) holder.notCheckView.getLayoutParams();
            layoutParams.setMargins(0, 0, DimenUtil.dpToPx(holder.notCheckView.getContext(), 3), DimenUtil.dpToPx(holder.photoImage.getContext(), 3));
            holder.notCheckView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Only resets flags and sends no notification; callers such as `setMode` redraw afterwards.
     */
    public final void clearSelection(){
        for (int i = 0; i < checkedList.size(); i++) {
            checkedList.set(i, false);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return photoInfos.size();
    }
    /**
     * In modes 1 and 2 the tap flips the checkbox, whose listener then updates `checkedList` and
     * reports the new count; a locked photo in mode 2 ignores the tap.
     */
    private void onPhotoClick(PhotoViewHolder holder, int position, View view) {
        if (mode == 1){
            holder.checkBox.setChecked(!holder.checkBox.isChecked());
        } else if (mode == 2){
            if (!holder.photoInfo.isLocked()){
                holder.checkBox.setChecked(!holder.checkBox.isChecked());
            }
        } else {
            Logger.debug(TAG,"holder.imageView.setOnClickListener position:%d",position);
            if (viewModeClickListener != null) {
                viewModeClickListener.onClick(position);
            }
        }
    }

    /**
     * The price comes from the activity's "payCost" intent extra, defaulting to 0. No dialog is
     * shown when the photo id is null.
     */
    private void onPayClick(PhotoViewHolder holder, YyfriendsUserinfo. PhotoInfo value, View view) {
        List<String>  photoIds = new ArrayList<>();
        photoIds.add(value.getPhotoId());
        if (value.getPhotoId() != null) {
            ServiceLocator.get(IUserSocialVipApi.class).showPhotoPayDialog(activity,
                    activity.getIntent().getIntExtra("payCost", 0),
                    value.getPhotoId(), userId, 0L, photoIds);
        }
    }
    /**
     * The size listener fires once after all removals, not once per id.
     */
    public void removePhotos(List<String> photoids){
        for (String photoid : photoids) {
            removePhoto(photoid);
        }
        if (itemsSizeChangeListener != null){
            itemsSizeChangeListener.onSizeChange(FP.size(photoInfos));
        }
    }

    /**
     * Only the first photo with a matching id is removed, from both lists at the same index.
     * `photoId` must not be null, because `equals` is called on it. Rows after the removed one are
     * rebound so their captured positions and column margins update; e.g. removing index 2 of 6
     * rebinds positions 2 to 4.
     */
    public final void removePhoto(String photoId) {
        for (int i = 0; i < photoInfos.size(); i++) {
            if (photoId.equals(photoInfos.get(i).getPhotoId())){
                photoInfos.remove(i);
                checkedList.remove(i);
                notifyItemRemoved(i);
                notifyItemRangeChanged(i, this.getItemCount()-i);
                break;
            }
        }
    }

    /**
     * Unlike `addPhotos` and `removePhotos`, this does not call the size listener.
     */
    public void clear() {
        photoInfos.clear();
        checkedList.clear();
        notifyDataSetChanged();
    }

    public void setOnItemsSizeChangeListener(OnItemsSizeChange listener) {
        this.itemsSizeChangeListener = listener;
    }

    public void setOnEditModeCheckChangeListener(OnEditModeCheckChange listener){
        editModeCheckChangeListener = listener;
    }

    /**
     * Recomputed by a full scan on every checkbox change and passed to the edit-mode listener.
     */
    public final int countChecked(){
        int count = 0;
        for (Boolean check : checkedList) {
            if (check){
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the adapter's own list, so changes to it bypass `checkedList` and any notifications.
     */
    public List<YyfriendsUserinfo.PhotoInfo> getPhotoInfos() {
        return photoInfos;
    }
}

/*
 * Binds gift items to grid cells. Each bind loads the item's image, shows either its count or a
 * cover, toggles a border, and optionally shows a mark label. That label's background is a bitmap
 * loaded asynchronously from the item's portrait URL. A per-bind token on the label makes late
 * bitmap callbacks from earlier binds of a recycled view do nothing.
 */
package com.duowan.makefriends.person.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.makefriends.common.ui.recyclerviewbase.ViewHolderAdapter;
import com.duowan.makefriends.framework.image.BitmapTarget;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.xunyou.R;

import base.log.Logger;

import app.core.image.ImageLoader;
import app.context.AppContextHolder;

public class VipGifAdapter extends ViewHolderAdapter<VipGifAdapter.GifItem> {

    /**
     * Plain data for one cell; `showCount` true shows the count and hides the cover, false does
     * the opposite.
     */
    public static class GifItem{
        public String imageUrl;
        public int count;
        public boolean showBorder = false;
        public boolean showCount = true;
        public String markText;
        public String portraitUrl;
    }

    public VipGifAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        Logger.debug("VipGifAdapter","position = " + position + "isRecyclable = " + holder.isRecyclable());
        ImageView imgView = (ImageView) holder.findViewById(R.id.img_vipgif);
        View bgGiftBorder = holder.findViewById(R.id.gift_border);
        TextView countView = (TextView) holder.findViewById(R.id.vipgift_count);
        View cover = holder.findViewById(R.id.cover);
        GifItem item = getItem(position);
        final TextView markView = (TextView) holder.findViewById(R.id.gift_mark);

        ImageLoader.with(context).load(item.imageUrl).into(imgView);

        countView.setText(String.valueOf(item.count));
        if (item.showBorder) {
            bgGiftBorder.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the border still takes up its space in the layout.
            bgGiftBorder.setVisibility(View.INVISIBLE);
        }

        // Empty or null mark text hides the label and starts no portrait load.
        if (FP.isEmptyText(item.markText)) {
            markView.setVisibility(View.GONE);
        } else {
            markView.setText(item.markText);
            // A new object is created on each bind, so only the most recent load for this view
            // matches by identity when its bitmap arrives.
            final Object loadToken = new Object();
            markView.setTag(R.id.gift_mark, loadToken);
            ImageLoader.with(context).asBitmap().loadPortrait(item.portraitUrl)
                    .getBitmap(new BitmapTarget() {
                        @Override
                        public void onResourceReady(Bitmap resource) {
                            if (markView.getTag(R.id.gift_mark) != loadToken) {
                                return;
                            }
                            markView.setBackgroundDrawable(new BitmapDrawable(AppContextHolder.getContext().getResources(), resource));
                        }
                    });
            markView.setVisibility(View.VISIBLE);
        }
        countView.setVisibility(item.showCount ? View.VISIBLE : View.GONE);
        cover.setVisibility(item.showCount ? View.GONE : View.VISIBLE);
    }


    /**
     * Ids equal positions, so an item's id changes whenever items before it shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View createItemView(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.item_vipgif, parent, false);
    }
}

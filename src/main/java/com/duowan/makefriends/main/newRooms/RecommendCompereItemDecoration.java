/*
 * Gives each horizontal list item 5dp of space on the left and right, with no vertical space, and
 * widens the outer edge to 12dp for the first and last items, so the row has larger margins at
 * both ends.
 */
package com.duowan.makefriends.main.newRooms;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import base.log.Logger;

import app.file.storage.DimenUtil;

public class RecommendCompereItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        int lastPosition = state.getItemCount() - 1;

        int lt = DimenUtil.dpToPx(5);
        int rb = DimenUtil.dpToPx(5);
        // Position 0 takes this branch even when it is also the last item, so a single-item list
        // gets 12dp on the left but only 5dp on the right; with three items the left/right spaces
        // are 12/5, 5/5 and 5/12.
        if (itemPosition == 0) {
            lt = DimenUtil.dpToPx(12);
            outRect.set(lt, 0, rb, 0);
        } else if (itemPosition == lastPosition) {
            rb = DimenUtil.dpToPx(12);
            outRect.set(lt, 0, rb, 0);
        } else {
            outRect.set(lt, 0, rb, 0);
        }
        Logger.info("RecommendCompereItemDecoration", "lastPosition" + lastPosition + ",itemPosition=" + itemPosition + ",left=" + lt + ",right=" + rb);
    }
}

package com.duowan.makefriends.room.model;

import android.graphics.Bitmap;

import com.duowan.makefriends.privilege.DropDialog;
import com.duowan.makefriends.room.RoomCallbacks;
import com.duowan.makefriends.room.data.DropGift;
import com.duowan.makefriends.room.data.GiftConfig;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import app.context.AppContextHolder;
import app.core.image.ImageLoader;
import app.util.executor.BackgroundExecutor;
import base.log.Logger;

/**
 * Room notices: on a drop-gift event it shows the drop dialog, loading the gift pictures into the
 * list the dialog reads when its countdown ends; it reports how many gifts the user picked up.
 */
public class NoticeModel implements RoomCallbacks.OnDropGiftNotify {
    private static final String TAG = "NoticeModel";
    private static final NoticeModel INSTANCE = new NoticeModel();

    public static NoticeModel getInstance() {
        return INSTANCE;
    }

    @Override
    public void onDropGiftNotify(DropGift gift) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        if (gift.giftConfigs != null) {
            for (GiftConfig config : gift.giftConfigs) {
                if (config == null || config.uri == null || config.uri.isEmpty()) continue;
                ImageLoader.with(AppContextHolder.getContext()).load(config.uri).asBitmap().getBitmap(bitmap -> {
                    if (bitmap != null) bitmaps.add(bitmap);
                });
            }
        }
        DropDialog.present(gift, bitmaps);
    }

    /** Reports the count picked up to the event's report address (a GET with count added). */
    public void reportDropGift(int count, String reportUrl) {
        if (reportUrl == null || reportUrl.isEmpty()) return;
        BackgroundExecutor.execute(() -> {
            HttpURLConnection c = null;
            try {
                String sep = reportUrl.contains("?") ? "&" : "?";
                c = (HttpURLConnection) new URL(reportUrl + sep + "count=" + count).openConnection();
                Logger.info(TAG, "reportDropGift %d: %d", count, c.getResponseCode());
            } catch (Exception e) {
                Logger.error(TAG, "reportDropGift %d failed", count, e);
            } finally {
                if (c != null) c.disconnect();
            }
        });
    }
}

/*
 * Groups five single-method listeners for native-layer notices: two report statistics events, and
 * three bring notices about init info, recent messages and small-room seats.
 */
package com.duowan.makefriends.common.provider.app.callback;

/** Notices from the app's native layer, delivered through ServiceLocator.callback. */
public interface INativeCallback {

    interface QueryInitInfoNotificationCallback {
        void onQueryInitInfoNotification();
    }

    interface ReportStatisticsEventCallback {
        void onReportStatisticsEvent(long uid, String eventId);
    }

    interface ReportStatisticsDetailEventCallback {
        /**
         * Adds a numeric value and a label to the uid and event id that the plain event carries.
         */
        void onReportStatisticsDetailEvent(long uid, String eventId, double value, String label);
    }

    interface UpdateRecentMessageNotificationCallback {
        void onUpdateRecentMessageNotification();
    }

    /** The current small room's seats changed. */
    interface SmallRoomSeatsInfoNotification {
        void onSmallRoomSeatsInfoNotification(app.core.kit.room.data.info.bean.SmallRoomSeatsInfo info);
    }
}

/*
 * Shows a drop-gift dialog over the current activity. present stores the gift and bitmaps and then
 * shows the dialog; creating the view binds the widgets, registers for drop-gift notifications and
 * starts a countdown. When the countdown ends, showGifts attaches an animated surface view. When
 * that animation stops, the picked count is reported for non-anonymous users and the result panel
 * is shown. The close button, back key, result panel and a new notification all go through
 * dismiss, which stops the countdown, stops and detaches the surface view, and unregisters from
 * ServiceLocator.
 */
package com.duowan.makefriends.privilege;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.duowan.makefriends.common.ui.dialog.SafeDialogFragment;
import com.duowan.makefriends.prelogin.PreLoginModel;
import com.duowan.makefriends.room.RoomCallbacks;
import com.duowan.makefriends.room.data.DropGift;
import com.duowan.makefriends.room.data.GiftConfig;
import com.duowan.makefriends.room.model.NoticeModel;
import com.duowan.makefriends.room.widget.DropGiftCountDownView;
import com.duowan.makefriends.room.widget.DropGiftResultView;
import com.duowan.makefriends.room.widget.GiftsSurfaceView;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.makefriends.util.Navigator;
import com.duowan.makefriends.vl.VLActivity;
import com.duowan.xunyou.R;

import java.util.ArrayList;

import base.log.Logger;

import app.core.base.util.AvatarFrameHelper;
import app.context.AppContextHolder;
import app.core.service.ServiceLocator;

public class DropDialog extends SafeDialogFragment implements RoomCallbacks.OnDropGiftNotify {

    /**
     * Handed to the surface animation; setGiftData fills it before showing, and timeUp reads it.
     */
    public ArrayList<Bitmap> giftBitmaps;
    public DropGiftCountDownView countDownView;
    public DropGiftResultView resultView;
    public FrameLayout giftContainer;
    public GiftsSurfaceView giftsSurfaceView;
    public View closeButton;
    /**
     * A later drop-gift notification dismisses the dialog instead of replacing this value.
     */
    public DropGift gift;

    /**
     * With no usable activity this logs and returns without showing. The gift data is set before
     * show because onCreateView starts the countdown whose timeUp reads it.
     */
    public static void present(DropGift giftNotification, ArrayList<Bitmap> bitmaps) {
        DropDialog dialog = new DropDialog();
        VLActivity activity = AvatarFrameHelper.instance.getActivity();
        if(activity == null || activity.isFinishing()) {
            Logger.error("DropDialog", "activity is null or finished");
            return;
        }
        dialog.setGiftData(giftNotification, bitmaps);
        dialog.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void dismiss() {
        // countDownView is bound in onCreateView, so dismiss relies on the view having been
        // created.
        countDownView.stopTime();
        // Only a surface view that is still attached is stopped and detached; onAnimStop already
        // removes it after a finished animation.
        if(giftsSurfaceView != null && giftsSurfaceView.getParent() != null) {
            giftsSurfaceView.setState(2);
            giftContainer.removeView(giftsSurfaceView);
        }
        // Undoes the registration in onCreateView so later notifications no longer reach a closed
        // dialog.
        ServiceLocator.unregister(this);
        super.dismiss();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back-key cancellation also runs the cleanup in dismiss.
        dismiss();
    }

    @Override
    public void onCreate( @Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 2131952470);
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,  @Nullable ViewGroup container,  @Nullable Bundle savedInstanceState) {
        // Touching outside does not close the dialog, so the countdown and animation cannot be
        // skipped that way.
        getDialog().setCanceledOnTouchOutside(false);
        ServiceLocator.register(this);
        View root = inflater.inflate(2131558685, container);
        bindViews(root);
        setupViews();
        // Views must be bound before the countdown starts, because the countdown listener uses
        // countDownView.
        setupCountDown();
        return root;
    }

    @Override
    public void onDropGiftNotify(DropGift gift) {
        dismiss();
    }

    /**
     * Shows the result panel with the gift's uri and the picked count; closing the panel dismisses
     * the dialog.
     */
    public final void showResult(GiftConfig giftConfig, int count) {
        resultView.setVisibility(View.VISIBLE);
        resultView.setData(giftConfig.uri, count);
        resultView.setListener(new DropGiftResultView.DropGiftResultListener() {
            @Override
            public void closeView() {
                dismiss();
            }
        });
    }

    public void showGifts(final DropGift dropGift, ArrayList<Bitmap> bitmaps) {
        // Does nothing if data is missing or empty or the fragment is not resumed, for example
        // when the countdown ends while paused; the caller still hides the countdown.
        if(dropGift == null || bitmaps == null || !isResumed() || bitmaps.size() <= 0) {
            return;
        }
        final String reportUrl = dropGift.reportGiftUrl;
        // One surface view is reused across calls; detaching and resetting it first keeps a second
        // call from adding it twice.
        if(giftsSurfaceView == null) {
            giftsSurfaceView = new GiftsSurfaceView(getActivity());
        }
        if(giftsSurfaceView.getParent() != null) {
            giftContainer.removeView(giftsSurfaceView);
        }
        giftsSurfaceView.reset();
        giftsSurfaceView.setOnAnimEventListener(new GiftsSurfaceView.OnAnimEventListener() {
            @Override
            public void onAnimStop(int count) {
                // count is the number picked during the animation. For example, 3 picks by a
                // logged-in user send reportDropGift(3, reportUrl) and then show the result with
                // 3; zero picks or an anonymous session report nothing.
                if(count > 0 && !SdkWrapper.instance().isAnonymousLogin()) {
                    Logger.debug("DropDialog", " giftsSurfaceView onAnimStop %d", count);
                    NoticeModel.getInstance().reportDropGift(count, reportUrl);
                }
                // Only the first gift config is used, both for the result and for the animation.
                if(!FP.isEmptyCollection(dropGift.giftConfigs) && dropGift.giftConfigs.get(0) != null) {
                    showResult(dropGift.giftConfigs.get(0), count);
                }
                giftContainer.removeView(giftsSurfaceView);
            }

            @Override
            public boolean onGiftClick() {
                // anonymous users are sent to login instead of picking up gifts
                if(SdkWrapper.instance().isAnonymousLogin()) {
                    AppContextHolder.get().getModel(PreLoginModel.class).setJoinStatus(1);
                    Navigator.INSTANCE.toLogin(getActivity());
                    return true;
                }
                return false;
            }
        });
        // -1 is MATCH_PARENT for width and height, so the animation fills the container.
        giftContainer.addView(giftsSurfaceView, new ViewGroup.LayoutParams(-1,-1));
        giftsSurfaceView.setShowBgAlpha(false);
        // Without a first gift config the view is attached but no animation is started, and it
        // stays until dismiss removes it.
        if(!FP.isEmptyCollection(dropGift.giftConfigs) && dropGift.giftConfigs.get(0) != null)
                giftsSurfaceView.showGift(dropGift.giftConfigs.get(0).count,
                    bitmaps, (int)dropGift.color, 0, false);
    }

    /**
     * When the countdown reaches zero, timeUp starts the animation with the data from setGiftData
     * and hides the countdown.
     */
    public final void setupCountDown() {
        countDownView.setVisibility(View.VISIBLE);
        countDownView.setListener(new DropGiftCountDownView.DropGiftCountDownListener() {
            @Override
            public void timeUp() {
                showGifts(gift, giftBitmaps);
                countDownView.setVisibility(View.GONE);
            }
        });
        countDownView.startCountDown();
    }

    /**
     * Must be called before the dialog is shown, as present does.
     */
    public void setGiftData(DropGift gift, ArrayList<Bitmap> bitmaps) {
        this.gift = gift;
        this.giftBitmaps = bitmaps;
    }

    /**
     * Looks up the child widgets by id; the close button dismisses the dialog.
     */
    public final void bindViews(View root) {
        countDownView = root.findViewById(R.id.drop_gift_count_down);
        resultView = root.findViewById(R.id.drop_gift_result);
        giftContainer = root.findViewById(R.id.drop_gift_container);
        closeButton = root.findViewById(R.id.drop_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public final void setupViews() {

    }
}

/*
 * Pull-to-refresh header for a VLListView whose icon steps through image frames as the list is
 * pulled, then spins once loading starts. onCreateView inflates the layout and sets processIcon,
 * headerView and searchArea, so it must run before the pull and state callbacks that use them.
 * onPull and onStateChanged pass events to an optional stateListener, and pullState lets
 * onScrollStateChanged keep the spin running while loading.
 */
package com.duowan.makefriends.main.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.duowan.makefriends.common.vl.VLListView;
import com.duowan.xunyou.R;

import java.util.Arrays;
import java.util.List;

public class VLListHeaderSmallRoom extends VLListView.VLListHeader {

    public ImageView processIcon;
    /**
     * Last state given to onStateChanged; starts at 0.
     */
    public int pullState;
    public View headerView;
    // Pull progress frames; the last entry is also the loading frame
    public final static List<Integer> frameResIds = Arrays.asList(
            2131232973,
            2131232974,
            2131232975,
            2131232976,
            2131232977,
            2131232978,
            2131232979,
            2131232980,
            2131232981,
            2131232982,
            2131232983,
            2131232972
    );
    public final static Integer lastFrameResId = 2131232972;
    public Animation loadingAnimation = null;
    public PullStateChangedListener stateListener;
    public View searchArea;
    /**
     * Read only in onCreateView, so it must be set before the view is created.
     */
    public boolean searchVisible = true;


    @Override
    public void onScrollStateChanged(int scrollState) {
        super.onScrollStateChanged(scrollState);
        // 0: idle, 3: loading
        if (scrollState == 0 && pullState != 3) {
            processIcon.clearAnimation();
        }

    }

    @Override
    public void onCreateView(LayoutInflater inflater, ViewGroup parent) {
        headerView = inflater.inflate(2131559285, parent);
        processIcon = (ImageView) headerView.findViewById(R.id.processIcon);
        searchArea = headerView.findViewById(R.id.smallroom_search_area);
        loadingAnimation = AnimationUtils.loadAnimation(processIcon.getContext(), 2130772082);
        searchArea.setVisibility(searchVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStateChanged(int lastState, int newState) {
        pullState = newState;
        if(stateListener != null) {
            stateListener.onStateChanged(lastState, newState);
        }
        // 3: loading
        if(newState == 3 && (processIcon.getAnimation() == null
                || processIcon.getAnimation().hasEnded())) {
            // The null-or-ended check keeps a repeated loading state from restarting a running
            // spin.
            processIcon.setBackgroundResource(lastFrameResId);
            processIcon.startAnimation(loadingAnimation);
        }
    }

    @Override
    public void onPull(int scrollY) {
        super.onPull(scrollY);
        if(stateListener != null) {
            stateListener.onPullToRefreshHeight(scrollY);
        }
        float hidePointYY = headerView.getHeight();
        // Splits the header height into one band per frame: a 240-pixel header with 12 frames
        // gives 20-pixel bands, so scrollY 50 gives 2.5 and frame 2.
        float percent = scrollY / (hidePointYY / frameResIds.size());
        int frameIndex = (int) (percent);
        // Deep pulls are capped at the last frame: scrollY 300 gives index 15, cut to 11.
        if(frameIndex > frameResIds.size() - 1) {
            frameIndex = frameResIds.size() - 1;
        }
        // Frames only change while the pull is shorter than the header, and a zero-height header
        // never changes them.
        if(scrollY < hidePointYY) {
            processIcon.clearAnimation();
            processIcon.setBackgroundResource(frameResIds.get(frameIndex));
        }

    }



    /**
     * Optional observer of pull height and state changes, set through stateListener.
     */
    public interface PullStateChangedListener {
        void onPullToRefreshHeight(int scrollY);
        void onStateChanged(int lastState, int newState);
    }
}

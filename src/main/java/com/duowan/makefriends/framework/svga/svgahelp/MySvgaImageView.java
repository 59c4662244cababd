/*
 * Keeps an SVGA animation in step with visibility: it starts playing when the view and all its
 * ancestors are shown, and stops whenever it becomes hidden.
 */
package com.duowan.makefriends.framework.svga.svgahelp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.opensource.svgaplayer.SVGAImageView;

import org.jetbrains.annotations.Nullable;

import base.log.Logger;

public class MySvgaImageView extends SVGAImageView {
    public MySvgaImageView(@Nullable Context context) {
        super(context);
    }

    public MySvgaImageView(@Nullable Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * changedView may be an ancestor, so visibility describes that view, while isShown checks this
     * view's whole parent chain.
     */
    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            // Skips the start while already animating, so repeated VISIBLE events do not restart
            // playback.
            if (!isAnimating() && isShown()){
                Logger.info("SvgaView","MySvgaImageView visible startAnimation-----");
                startAnimation();
            }else if (!isShown()){
                Logger.info("SvgaView","MySvgaImageView isNotShown stopAnimation");
                stopAnimation(true);
            }
        } else {
            Logger.info("SvgaView","MySvgaImageView invisible stopAnimation");
            // Stops only a running animation.
            if (isAnimating()){
                stopAnimation(true);
            }
        }
    }

}

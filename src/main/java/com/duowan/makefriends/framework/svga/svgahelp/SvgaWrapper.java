package com.duowan.makefriends.framework.svga.svgahelp;

import com.opensource.svgaplayer.SVGAImageView;

/** Starts the animation that has been set on an SVGA view. */
public class SvgaWrapper {
    private SVGAImageView view;

    public void setView(SVGAImageView view) {
        this.view = view;
    }

    public void play() {
        if (view != null) {
            view.startAnimation();
        }
    }
}

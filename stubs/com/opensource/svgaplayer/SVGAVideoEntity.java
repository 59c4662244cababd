// Stand-in for the SVGA player library's parsed movie: its view box, frame rate and frame count.
package com.opensource.svgaplayer;

import app.svga.model.size.SvgaVideoSize;

public class SVGAVideoEntity {
    private final SvgaVideoSize videoSize;
    private final int fps;
    private final int frames;

    public SVGAVideoEntity(SvgaVideoSize videoSize, int fps, int frames) {
        this.videoSize = videoSize;
        this.fps = fps;
        this.frames = frames;
    }

    public SvgaVideoSize getVideoSize() {
        return videoSize;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }
}

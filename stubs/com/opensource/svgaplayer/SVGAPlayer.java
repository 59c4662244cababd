// Stand-in for the SVGA player library's view under the name SvgaQueuePlayer uses for it.
package com.opensource.svgaplayer;

import android.content.Context;

public class SVGAPlayer extends SVGAImageView {
    public SVGAPlayer(Context context) {
        super(context);
    }
}

// Stand-in for the transvod video player: no decoding; it holds the play session it renders through.
package com.yy.transvod.player;

import com.yy.transvod.player.core.MediaPlaySession;

public class VodPlayer {
    private MediaPlaySession mMediaPlaySession = new MediaPlaySession();
}

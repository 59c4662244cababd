// Stand-in for the transvod player's play session: rendering is not done, so clearing it has nothing to drop.
package com.yy.transvod.player.core;

public class MediaPlaySession {
    public void clearRender() {
    }
}

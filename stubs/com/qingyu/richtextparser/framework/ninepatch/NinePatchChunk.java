// Stand-in for the rich-text parser library's NinePatchChunk: stretch regions and padding, serialized as the platform's nine-patch chunk.
package com.qingyu.richtextparser.framework.ninepatch;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    private static final int NO_COLOR = 0x00000001;

    public final Rect padding = new Rect();
    /** Start and end pairs of the horizontal stretch regions. */
    public int[] xDivs = new int[0];
    /** Start and end pairs of the vertical stretch regions. */
    public int[] yDivs = new int[0];

    public byte[] toBytes() {
        int colors = (xDivs.length + 1) * (yDivs.length + 1);
        ByteBuffer buffer = ByteBuffer.allocate(32 + 4 * (xDivs.length + yDivs.length + colors)).order(ByteOrder.nativeOrder());
        buffer.put((byte) 1).put((byte) xDivs.length).put((byte) yDivs.length).put((byte) colors);
        buffer.putInt(0).putInt(0);
        buffer.putInt(padding.left).putInt(padding.right).putInt(padding.top).putInt(padding.bottom);
        buffer.putInt(0);
        for (int x : xDivs) {
            buffer.putInt(x);
        }
        for (int y : yDivs) {
            buffer.putInt(y);
        }
        for (int i = 0; i < colors; i++) {
            buffer.putInt(NO_COLOR);
        }
        return buffer.array();
    }
}

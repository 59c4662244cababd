package app.feedback;

import com.qingyu.richtextparser.framework.ninepatch.NinePatchChunk;

/** A nine-patch chunk with one horizontal and one vertical stretch region, for a plain bitmap. */
public final class NinePatchHelper {
    private final NinePatchChunk chunk;

    private NinePatchHelper(NinePatchChunk chunk) {
        this.chunk = chunk;
    }

    /** Stretches columns [left, right) and rows [top, bottom); null when a region is empty or negative. */
    public static NinePatchHelper create(int left, int right, int top, int bottom) {
        if (left < 0 || top < 0 || right <= left || bottom <= top) {
            return null;
        }
        NinePatchChunk chunk = new NinePatchChunk();
        chunk.xDivs = new int[]{left, right};
        chunk.yDivs = new int[]{top, bottom};
        return new NinePatchHelper(chunk);
    }

    public byte[] getChunk() {
        return chunk.toBytes();
    }
}

/*
 * Checks that VipGifAdapter binds each GifItem's flags and texts onto its grid cell. A Robolectric
 * activity hosts a RecyclerView, and the adapter is attached before the items are set. Two items
 * are used: one with a count, a border and a mark, and one with none of these, so each view is
 * checked in both states.
 */
package com.duowan.makefriends.person.adapter;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.xunyou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VipGifAdapterTest {

    /**
     * Sets only the four fields the assertions read; every other GifItem field keeps its default.
     */
    private static VipGifAdapter.GifItem item(int count, boolean showCount, boolean border, String mark) {
        VipGifAdapter.GifItem g = new VipGifAdapter.GifItem();
        g.count = count;
        g.showCount = showCount;
        g.showBorder = border;
        g.markText = mark;
        return g;
    }

    // The VIP gift grid shows a count or a cover, a border, and a mark only when there is one.
    @Test
    public void giftGridShowsCountCoverBorderAndMark() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView grid = new RecyclerView(activity, null);
        VipGifAdapter adapter = new VipGifAdapter(activity);
        grid.setAdapter(adapter);
        // Cells are read back by child index, so this list order decides which child is the
        // counted cell and which is the covered one.
        adapter.setItems(Arrays.asList(item(3, true, true, "VIP"), item(0, false, false, "")));

        View counted = grid.getChildAt(0);
        assertEquals("3", ((TextView) counted.findViewById(R.id.vipgift_count)).getText().toString());
        assertEquals(View.VISIBLE, counted.findViewById(R.id.vipgift_count).getVisibility());
        assertEquals(View.GONE, counted.findViewById(R.id.cover).getVisibility());
        assertEquals(View.VISIBLE, counted.findViewById(R.id.gift_border).getVisibility());
        assertEquals("VIP", ((TextView) counted.findViewById(R.id.gift_mark)).getText().toString());
        assertEquals(View.VISIBLE, counted.findViewById(R.id.gift_mark).getVisibility());

        View covered = grid.getChildAt(1);
        assertEquals(View.GONE, covered.findViewById(R.id.vipgift_count).getVisibility());
        assertEquals(View.VISIBLE, covered.findViewById(R.id.cover).getVisibility());
        // The unbordered cell keeps its border INVISIBLE rather than GONE, while its count and
        // mark go GONE; the test pins this difference.
        assertEquals(View.INVISIBLE, covered.findViewById(R.id.gift_border).getVisibility());
        assertEquals(View.GONE, covered.findViewById(R.id.gift_mark).getVisibility());
    }
}

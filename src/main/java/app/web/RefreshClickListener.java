/*
 * Forwards a click to the refresh view that SimpleWebViewFragment.getRefreshView returns for the
 * fragment field.
 */
package app.web;

import android.view.View;

import com.duowan.makefriends.common.web.SimpleWebViewFragment;

public class RefreshClickListener implements View.OnClickListener{
    public SimpleWebViewFragment fragment;

    @Override
    public void onClick(View v) {
        View back = SimpleWebViewFragment.getRefreshView(fragment);
        back.performClick();
    }
}

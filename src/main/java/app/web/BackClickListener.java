/*
 * Forwards a click to the back view that SimpleWebViewFragment.getBackView returns for the
 * fragment field.
 */
package app.web;

import android.view.View;

import com.duowan.makefriends.common.web.SimpleWebViewFragment;

public class BackClickListener implements View.OnClickListener{
    public SimpleWebViewFragment fragment;

    @Override
    public void onClick(View v) {
        View back = SimpleWebViewFragment.getBackView(fragment);
        back.performClick();
    }
}

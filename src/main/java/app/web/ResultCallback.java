/*
 * A Runnable that sends an activity result to the page in an X5WebViewFragment by running
 * JavaScript.
 */
package app.web;

import com.duowan.makefriends.common.web.X5WebViewFragment;

import java.util.ArrayList;

import base.log.Logger;

public class ResultCallback implements Runnable {
    public int requestCode;
    public X5WebViewFragment fragment;
    public ArrayList results;

    @Override
    public void run() {
        try {
            // The requestCode is quoted, so 7 becomes '7'.
            fragment.evaluateJs(String.format("javascript:try{window.unifiedResultToWeb('%s',%s)}catch(e){if(console)console.log('app',e)}", requestCode, X5WebViewFragment.encodeResults(fragment,results)));
        } catch (Exception e) {
            Logger.info("X5WebViewFragment", "->onActivityResult run " + e);

            // If building or running the script throws, the page still gets a call, with an empty
            // code and an empty array.
            fragment.evaluateJs(String.format("javascript:try{window.unifiedResultToWeb('%s',%s)}catch(e){if(console)console.log('app',e)}", "", "[]"));
        }
    }
}

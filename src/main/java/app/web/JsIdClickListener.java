/*
 * Passes the held item's id to a method on a target when the view is clicked.
 */
package app.web;

import android.view.View;

import app.common.core.framework.util.json.JsonUtil;
import com.duowan.makefriends.common.web.SimpleWebActivity;

import java.util.HashMap;
import java.util.Map;

public class JsIdClickListener implements View.OnClickListener{
    public SimpleWebActivity.JsItem item;

    @Override
    public void onClick(View v) {
        Map<String, Object> result;
        result = new HashMap<>();
        result.put("id", item.id);
        // The one-entry map holding the id is turned into JSON, wrapped in single quotes, and
        // passed as the only argument to item.method on item.target.
        item.method.invoke(item.target, "\'" + JsonUtil.toJson(result) + "\'");
    }
}

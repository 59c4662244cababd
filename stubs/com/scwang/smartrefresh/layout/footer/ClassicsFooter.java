// Stand-in for SmartRefreshLayout 1.x's ClassicsFooter (not on Maven Central): an empty load-more footer.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.LinearLayout;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends LinearLayout implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
    }
}

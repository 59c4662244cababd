// Stand-in for SmartRefreshLayout 1.x's RefreshHeader interface (not on Maven Central): a view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}

// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not on Maven Central): the refresh layout handed to its listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}

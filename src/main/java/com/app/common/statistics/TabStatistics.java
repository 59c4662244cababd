package com.app.common.statistics;

/** The home tab and position the last room was entered from, for statistics. */
public final class TabStatistics {
    public static String tabName = "";
    public static int tabIndex;

    private TabStatistics() {
    }
}

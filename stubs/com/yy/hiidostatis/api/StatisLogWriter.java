// Stand-in for the Hiido statistics SDK's log sink.
package com.yy.hiidostatis.api;

public interface StatisLogWriter {
    boolean outputDebug();

    void write(int prio, String content);
}

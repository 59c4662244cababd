package com.duowan.makefriends.common.web.staptistic;

/** Receives the stages of one web page load, all under one reportSeqId. */
public interface WebLoadPerformanceReport {
    void reportFinish(String reportSeqId, int openType, String url, long eventTimestamp, int finishType);

    void reportGoPage(String reportSeqId, int openType, String url, long eventTimestamp);

    void reportLoad(String reportSeqId, int openType, String url, long eventTimestamp);

    void reportLoadStart(String reportSeqId, int openType, String url, long eventTimestamp);
}

package com.duowan.makefriends.prelogin.report;

/** Statistics of the pre-login screens. */
public interface PreLoginReport {
}

package com.duowan.makefriends.personaldata.statistics;

/** The personal-data bs2 report. */
public interface Bs2Report {
}

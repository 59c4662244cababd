package com.duowan.makefriends.youth.statis;

/** Statistics of the youth mode: the user turning it on or off. */
public interface YouthReport {
    void reportYouthOn();

    void reportYouthOff();
}

/*
 * Holds two stored release times, each read and written by its own getter and setter; each getter
 * takes a default value.
 */
package com.duowan.makefriends.guide;

/** Privacy-consent preferences read through PrefLocator. */
public interface GuidePref {

    long getVersionPrivacyReleaseTime(long defaultValue);

    void setVersionPrivacyReleaseTime(long releaseTime);

    long getLastAgreeReleaseTimeLocal(long defaultValue);

    void setLastAgreeReleaseTimeLocal(long releaseTime);
}

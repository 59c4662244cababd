package com.duowan.makefriends.prelogin.report;

/** Holder of the pre-login statistics; PreLoginStatics_Impl makes the report lazily. */
public abstract class PreLoginStatics {
    public abstract PreLoginReport getPreLoginReport();
}

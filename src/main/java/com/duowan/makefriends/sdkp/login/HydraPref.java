package com.duowan.makefriends.sdkp.login;

/** Hydra RPC switches from the remote "HydraConfig", read by LoginApi at start (through PrefLocator). */
public interface HydraPref {

    boolean isGlsbEnabled();

    void setGlsbEnabled(boolean enabled);

    boolean isZipEnabled();

    void setZipEnabled(boolean enabled);
}

package com.duowan.makefriends.sdkp.login;

/** Risk-control (Yidun) switches from the remote "yidun_config", read by LoginApi (through PrefLocator). */
public interface RiskPref {

    boolean isYiDunEnabled();

    void setYiDunEnabled(boolean enabled);

    boolean isYiDunAsync();

    void setYiDunAsync(boolean async);

    String getRemoteSettings();

    void setRemoteSettings(String json);
}

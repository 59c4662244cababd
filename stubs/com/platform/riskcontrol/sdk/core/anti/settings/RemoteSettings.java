// Stand-in for the risk-control SDK's remote settings: where (or what) the server's settings are.
package com.platform.riskcontrol.sdk.core.anti.settings;

public class RemoteSettings {
    public final String source;

    public RemoteSettings(String source) {
        this.source = source;
    }
}

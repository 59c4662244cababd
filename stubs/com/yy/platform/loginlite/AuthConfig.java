// Stand-in for the login-lite SDK's start-up settings, built by AuthConfigBuilder.
package com.yy.platform.loginlite;

import com.irpcservice.IRPCService;

public class AuthConfig {
    public boolean enableRisk;
    public boolean overseas;
    public IRPCService rpcService;
    public boolean enableYiDun;
    public boolean yiDunAsync;
    public String riskRemoteSettings;
    public String subAppid;

    public static class AuthConfigBuilder {
        private final AuthConfig config = new AuthConfig();

        public AuthConfigBuilder setEnableRisk(boolean enable) {
            config.enableRisk = enable;
            return this;
        }

        /**
         * The argument is ignored and no field of the config keeps it, while the login-lite SDK's
         * builder carries this setting into the AuthConfig it builds.
         */
        public AuthConfigBuilder setSdkAccomplish(boolean accomplish) {
            return this;
        }

        public AuthConfigBuilder setOverseas(boolean overseas) {
            config.overseas = overseas;
            return this;
        }

        public AuthConfigBuilder setRpcService(IRPCService service) {
            config.rpcService = service;
            return this;
        }

        public AuthConfigBuilder setEnableYiDun(boolean enable) {
            config.enableYiDun = enable;
            return this;
        }

        public AuthConfigBuilder setYiDunAsync(boolean async) {
            config.yiDunAsync = async;
            return this;
        }

        public AuthConfigBuilder setRiskRemoteSettings(String settings) {
            config.riskRemoteSettings = settings;
            return this;
        }

        /**
         * The product number is ignored and not kept in the config, unlike the login-lite SDK's
         * builder, which passes it on to the config it builds.
         */
        public AuthConfigBuilder setYiDunProductNum(String number) {
            return this;
        }

        public AuthConfigBuilder setSubAppid(String subAppid) {
            config.subAppid = subAppid;
            return this;
        }

        public AuthConfig build() {
            return config;
        }
    }
}

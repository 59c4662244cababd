/*
 * Holds the start-up settings for the risk-control SDK. Builder collects values through chained
 * with-methods that each set one field and return the same builder. build() then copies them into
 * a new RiskConfig and turns the settings URL into a RemoteSettings object. Both classes carry the
 * same defaults, and all fields stay public and writable after build, so the getters are one way
 * to read them, not a guard. The builder keeps its values after build(), so one builder can yield
 * several configs, which share object fields such as context and reporter by reference.
 */
package app.risk;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.irpcservice.IRPCService;
import com.platform.riskcontrol.sdk.core.anti.settings.RemoteSettings;
import com.platform.riskcontrol.sdk.core.common.IRLogDelegate;
import com.platform.riskcontrol.sdk.core.common.IToken;
import com.platform.riskcontrol.sdk.core.report.IRiskBaseReporter;

/**
 * 风控SDK初始化的入参
 */
public class RiskConfig {

    public static final class Builder {

        public Context context;
        /**
         * appId, uid and version start as the string "0", and locale and serverUrl start as empty
         * strings, matching the defaults on RiskConfig's own fields.
         */
        public String appId = "0";
        public String uid = "0";
        public String appKey;
        public String version = "0";
        public IRiskBaseReporter reporter;
        public boolean debug;
        public IRLogDelegate logger;
        public String locale = "";
        public String serverUrl = "";
        public boolean reportEnabled = false;
        /**
         * Stays null unless withRemoteSettingsUrl is called; build() passes it straight to the
         * RemoteSettings constructor either way.
         */
        public String remoteSettingsUrl;
        /**
         * No with-method sets this. Callers assign the public field directly or keep 600,000,
         * which read as milliseconds is ten minutes; getTimeoutMillis widens it to long.
         */
        public int timeoutMillis = 600_000;
        public boolean cacheEnabled = true;
        public IRPCService rpcService;
        public IToken token;

        /**
         * Equivalent to new Builder(); lets a chain start from a static call such as
         * newBuilder().withAppKey(key).
         */
        public static RiskConfig.Builder newBuilder() {
            return new RiskConfig.Builder();
        }

        public RiskConfig.Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public RiskConfig.Builder withContext(Context context) {
            this.context = context;
            return this;
        }

        public RiskConfig.Builder withDebug(boolean isDebug) {
            this.debug = isDebug;
            return this;
        }

        public RiskConfig.Builder withLocale(String locale) {
            this.locale = locale;
            return this;
        }

        public RiskConfig.Builder withLogger(IRLogDelegate logger) {
            this.logger = logger;
            return this;
        }

        public RiskConfig.Builder withReporter(IRiskBaseReporter reporter) {
            this.reporter = reporter;
            return this;
        }

        public RiskConfig.Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public RiskConfig.Builder withRemoteSettingsUrl(String remoteSettingsUrl) {
            this.remoteSettingsUrl = remoteSettingsUrl;
            return this;
        }

        public RiskConfig.Builder withReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public RiskConfig.Builder withCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public RiskConfig.Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public RiskConfig.Builder withUid(String uid) {
            this.uid = uid;
            return this;
        }

        public RiskConfig.Builder withVersion(String version) {
            this.version = version;
            return this;
        }

        public RiskConfig.Builder withRpcService(@NonNull IRPCService rpcService) {
            this.rpcService = rpcService;
            return this;
        }

        public RiskConfig.Builder withToken(IToken token) {
            this.token = token;
            return this;
        }

        /**
         * Copies every builder field into a fresh config; fields never set keep the builder's
         * declared defaults, e.g. an unset uid arrives as "0".
         */
        public RiskConfig build() {
            RiskConfig riskConfig = new RiskConfig();
            riskConfig.context = context;
            riskConfig.appId = appId;
            riskConfig.uid = uid;
            riskConfig.version = version;
            riskConfig.logger = logger;
            riskConfig.appKey = appKey;
            riskConfig.debug = debug;
            riskConfig.token = token;
            riskConfig.reporter = reporter;
            riskConfig.locale = locale;
            riskConfig.serverUrl = serverUrl;
            riskConfig.reportEnabled = reportEnabled;
            // Replaces the RemoteSettings the RiskConfig constructor just made; with no URL set
            // this is again RemoteSettings(null).
            riskConfig.remoteSettings = new RemoteSettings(remoteSettingsUrl);
            riskConfig.timeoutMillis = timeoutMillis;
            riskConfig.cacheEnabled = cacheEnabled;
            riskConfig.rpcService = rpcService;
            return riskConfig;
        }
    }

    /**
     * Public and mutable like the builder's fields, so code holding a config can change any value
     * after build().
     */
    public Context context;
    public RemoteSettings remoteSettings;
    public String serverUrl = "";
    public IRLogDelegate logger;
    public String locale = "";
    public String appKey;
    public String appId = "0";
    public String uid = "0";
    public String version = "0";
    public boolean debug;
    public IToken token;
    public IRiskBaseReporter reporter;
    public boolean reportEnabled = false;
    public int timeoutMillis = 600_000;
    public boolean cacheEnabled = true;
    public IRPCService rpcService;

    /**
     * A config made directly, without the builder, still starts with a RemoteSettings built from a
     * null URL rather than a null field.
     */
    public RiskConfig() {
        this.remoteSettings = new RemoteSettings(null);
    }

    public Context getContext() {
        return context;
    }

    public RemoteSettings getRemoteSettings() {
        return remoteSettings;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public IRLogDelegate getLogger() {
        return logger;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getLocale() {
        return locale;
    }

    public String getAppId() {
        return appId;
    }

    public String getUid() {
        return uid;
    }

    public String getVersion() {
        return version;
    }

    public IRiskBaseReporter getReporter() {
        return reporter;
    }

    public long getTimeoutMillis() {
        return timeoutMillis;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    /**
     * Null when withRpcService was never called on the builder, since the field has no default.
     */
    @Nullable
    public IRPCService getRpcService() {
        return rpcService;
    }

    public IToken getToken() {
        return token;
    }
}

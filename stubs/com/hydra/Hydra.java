// Stand-in for the Hydra RPC SDK entry: it holds the one RPC service of the process (see IRPCService).
package com.hydra;

import android.content.Context;

import com.irpcservice.IRPCService;
import com.irpcservice.Token;

public final class Hydra {

    public interface Logger {
        void log(int priority, String message);
    }

    private static final IRPCService SERVICE = new IRPCService();

    private Hydra() {
    }

    public static void setLogger(Logger l) {
    }

    public static void setGSLBInstance(Object service) {
    }

    public static void enableZip(boolean enable) {
    }

    public static void init(Context context, long appId, String appVersion, String name) {
    }

    public static IRPCService newIRPCServiceInstance() {
        return SERVICE;
    }

    public static IRPCService hydra() {
        return SERVICE;
    }

    public static void refreshToken(Token token, IRPCService.RequestCallback callback) {
        SERVICE.record("refreshToken", token, callback);
    }
}

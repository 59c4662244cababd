package app.sdk.base;

/** A request the app hands to the SDK layer (RpcBridge.dispatch). */
public abstract class Request {
}

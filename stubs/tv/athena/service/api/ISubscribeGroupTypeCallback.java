// Stand-in for the signal-service SDK's callback of a group (un)subscription.
package tv.athena.service.api;

public interface ISubscribeGroupTypeCallback {
    void onSuccess(String desc, int code);

    void onFail(ServiceFailResult result, Exception e);
}

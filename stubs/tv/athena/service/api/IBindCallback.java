// Stand-in for the signal-service SDK's callback of a bound (signed-in) session: told when it is kicked out.
package tv.athena.service.api;

public interface IBindCallback {
    void onKickOut(long uid, int event, String msg);
}

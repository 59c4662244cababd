// Stand-in for the signal-service SDK's callback of an unbind.
package tv.athena.service.api;

public interface IUnbindCallback {
}

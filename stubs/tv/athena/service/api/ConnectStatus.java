// Stand-in for the signal-service SDK's connection status.
package tv.athena.service.api;

public enum ConnectStatus { UNKNOWN, CONNECTING, CONNECTED, CLOSED, BINDED }

// Stand-in for the turnover SDK's group-subscription failure callback.
package com.mobilevoice.turnover.protocol.service;

public interface ISubFailed {
    void onCallback(long requestId, int code, String desc, String message);
}

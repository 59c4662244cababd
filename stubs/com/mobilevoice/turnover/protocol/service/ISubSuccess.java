// Stand-in for the turnover SDK's group-subscription success callback.
package com.mobilevoice.turnover.protocol.service;

public interface ISubSuccess {
    void onCallback(long requestId, String message);
}

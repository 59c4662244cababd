// Stand-in for the Tapadoo Alerter's show listener.
package com.tapadoo.alerter;

public interface OnShowAlertListener {
    void onShow();
}

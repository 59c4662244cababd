// Stand-in for the Tapadoo Alerter's hide listener.
package com.tapadoo.alerter;

public interface OnHideAlertListener {
    void onHide();
}

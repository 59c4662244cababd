// Stand-in for the risk-control SDK's factory of its SMS verification service.
package rc.sdk.core.internal.impl.factory;

import android.content.Context;

import com.platform.riskcontrol.sdk.core.ui.INativeVerify;

import rc.sdk.core.internal.impl.NativeVerifyImpl;

public final class NativeVerifyFactory {
    private NativeVerifyFactory() {
    }

    public static INativeVerify create(Context context) {
        return new NativeVerifyImpl();
    }
}

// Stand-in for the risk-control SDK's intent extra names of its verify screens.
package rc.sdk.core.internal.impl.constant.intent;

public final class IntentExtras {
    private IntentExtras() {
    }

    public static final class Keys {
        public static final String RESULT_RECEIVER = "result_receiver";
        public static final String VERIFY_PARAM = "verify_param";
        public static final String VERIFY_CODE = "verifycode";

        private Keys() {
        }
    }
}

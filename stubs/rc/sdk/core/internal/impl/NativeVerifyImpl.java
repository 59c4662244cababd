// Stand-in for the risk-control SDK's SMS verification service: each call is recorded with its
// callback, and only a run or test answers it (there is no verification server behind it).
package rc.sdk.core.internal.impl;

import com.platform.riskcontrol.sdk.core.common.IResult;
import com.platform.riskcontrol.sdk.core.ui.INativeVerify;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rc.sdk.core.internal.impl.model.VerifyRequest;
import rc.sdk.core.internal.impl.model.VerifyResult;

public class NativeVerifyImpl implements INativeVerify {

    /** One call: its name, its arguments and the callback that answers it. */
    public static final class Call {
        public final String name;
        public final List<Object> args;
        public final IResult<VerifyResult> result;

        Call(String name, IResult<VerifyResult> result, Object... args) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.result = result;
        }
    }

    public final List<Call> calls = new CopyOnWriteArrayList<>();

    @Override
    public void getMobileNumber(VerifyRequest request, String verifyParam, IResult<VerifyResult> result) {
        calls.add(new Call("getMobileNumber", result, request, verifyParam));
    }

    @Override
    public void sendSms(VerifyRequest request, String verifyParam, IResult<VerifyResult> result) {
        calls.add(new Call("sendSms", result, request, verifyParam));
    }

    @Override
    public void verifySms(VerifyRequest request, String verifyParam, String code, IResult<VerifyResult> result) {
        calls.add(new Call("verifySms", result, request, verifyParam, code));
    }
}

// Stand-in for the risk-control SDK's SMS verification service behind its native verify screen.
package com.platform.riskcontrol.sdk.core.ui;

import com.platform.riskcontrol.sdk.core.common.IResult;

import rc.sdk.core.internal.impl.model.VerifyRequest;
import rc.sdk.core.internal.impl.model.VerifyResult;

public interface INativeVerify {
    void getMobileNumber(VerifyRequest request, String verifyParam, IResult<VerifyResult> result);

    void sendSms(VerifyRequest request, String verifyParam, IResult<VerifyResult> result);

    void verifySms(VerifyRequest request, String verifyParam, String code, IResult<VerifyResult> result);
}

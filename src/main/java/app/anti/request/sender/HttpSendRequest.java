package app.anti.request.sender;

import com.platform.riskcontrol.sdk.core.anti.network.sender.IDataParse;
import com.platform.riskcontrol.sdk.core.anti.network.sender.ISendRequest;
import com.platform.riskcontrol.sdk.core.anti.network.sender.ISendResult;

import java.io.InputStream;

import app.core.service.ServiceLocator;
import base.log.Logger;
import tv.athena.http.api.IHttpService;
import tv.athena.http.api.IRequest;
import tv.athena.http.api.IResponse;

/**
 * Posts an encoded request through the app's HTTP service to the anti-abuse gateway, at
 * "&lt;gateway&gt;&lt;service name&gt;/&lt;function name&gt;", and parses the reply's body. The gateway is the
 * "anti.server" setting, which points at this machine unless a run sets it. A request that gets no
 * answer is sent again, up to the config's retry count in all. Runs on the calling thread.
 */
public class HttpSendRequest<T, P> implements ISendRequest<T, P> {

    public static final String GATEWAY_SETTING = "anti.server";

    @Override
    public void sendReq(T req, SendConfig config, IDataParse<T, P> parse, ISendResult<P> result) {
        String url = System.getProperty(GATEWAY_SETTING, "http://127.0.0.1:8080/")
                + config.getServerName() + "/" + config.getFuncName();
        byte[] body = parse.onWriteDataBytes(req);
        long start = System.currentTimeMillis();
        IResponse<InputStream> response = null;
        for (int i = 0; i < Math.max(1, config.getRetryCount()) && response == null; i++) {
            IRequest<InputStream> request = ServiceLocator.get(IHttpService.class).buildRequest(InputStream.class)
                    .setUrl(url).setMethod("POST").addHeader("pcid", String.valueOf(config.getPcid()));
            request.setBody(body);
            response = request.execute();
        }
        if (response == null) {
            result.onFail(SendConfig.ERR_NETWORK, "no answer from " + url, config.getUdbId());
            return;
        }
        if (response.getStatusCode() != 200) {
            result.onFail(response.getStatusCode(), "http status " + response.getStatusCode(), config.getUdbId());
            return;
        }
        P ret;
        try {
            ret = parse.onParseDataStream(response.getResult());
        } catch (Exception e) {
            Logger.error(config.getTag(), "parse reply of " + config.getFuncName() + " failed: " + e);
            result.onFail(SendConfig.ERR_PARSE, e.getMessage(), config.getUdbId());
            return;
        }
        result.onSuccess((int) (System.currentTimeMillis() - start), "success", ret, config.getUdbId());
    }
}

/*
 * Resolves host names through a GSLB HttpDnsService and offers that resolution to OkHttp as a Dns.
 * The constructor runs initGslb, which configures the service and wires its message and statistic
 * listeners. It then pre-resolves a fixed host list when the app is in the foreground, and last it
 * wraps the service in a DnsResolver. The OkHttp adapter and both resolve methods go through that
 * resolver. getOkHttpDns hands out system DNS while the settings still wait for the user's grant,
 * and builds the shared instance only after that.
 */
package app.dns;

import com.duowan.makefriends.common.dns.DnsResult;
import com.duowan.makefriends.common.dns.IDns;
import com.duowan.makefriends.common.httputil.HttpProvider;
import com.duowan.makefriends.common.provider.app.IAppProvider;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.framework.appinfo.ChannelMarketInfo;
import app.context.AppContextHolder;
import com.duowan.makefriends.framework.util.FP;
import com.yy.gslbsdk.GslbEvent;
import com.yy.gslbsdk.HttpDnsService;
import com.yy.gslbsdk.statistic.StatisticMgr;
import com.yy.hiidostatis.api.HiidoSDK;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.core.service.ServiceLocator;
import app.gslb.config.GslbConfig;
import base.log.Logger;
import okhttp3.Dns;

public class DnsManager {
    /**
     * Set as the last step of initGslb, and every lookup in this class reads it, so it must not be
     * used before initGslb finishes.
     */
    public IDns dnsResolver;
    public Dns okHttpDns;
    public static DnsManager instance;
    /**
     * Stays null until initGslb assigns it, and the pre-resolve call and the statistic listener
     * later use it.
     */
    public HttpDnsService gslbService = null;

    /** 预解析域名 */
    public final String[] preResolveHosts = new String[] {
            HttpProvider.getApiHost(),
            HttpProvider.getImageHost(),
            HttpProvider.getH5Host(),
            HttpProvider.getStatHost(),

            // cdnHost
            HttpProvider.getCdnHost(),

            "storage.service-a.example",

            "download.service-b.example",
    };

    public DnsManager() {
        // Must come before okHttpDns is used, because lookup reads dnsResolver, which initGslb
        // creates.
        initGslb();
        okHttpDns = new Dns() {
            @Override
            public List<InetAddress> lookup(String hostname) throws UnknownHostException {
                Logger.debug("OkHttpDns", "lookup hostname:%s",hostname);
                DnsResult result = dnsResolver.lookup(hostname);
                // A failure that carries an exception is logged and rethrown to OkHttp. Any other
                // result returns its own address list.
                if (!result.isSuccess() && result.getException() != null) {
                    Logger.error("OkHttpDns", "hostname:%s", result.getException(), hostname);
                    throw result.getException();
                } else {
                    return result.getAddresses();
                }
            }
        };
    }

    public static Dns getOkHttpDns() {
        // While the grant is awaited, this returns the system resolver without creating the
        // manager, so GSLB starts only on a later call.
        if(ServiceLocator.get(ISetting.class).isAppWaitGrant()) {
            // 协议未确认时，不使用HttpDns
            return Dns.SYSTEM;
        } else {
            return getInstance().okHttpDns;
        }
    }

    /**
     * Creates the manager on the first call and returns the same object after that.
     */
    public static DnsManager getInstance () {
        if (instance == null) {
            instance = new DnsManager();
        }
        return instance;
    }

    public static String getHdid3() {
        return HiidoSDK.instance().getHdid(AppContextHolder.getContext());
    }

    /** 初始化Gslb*/
    public final void initGslb() {

        HttpDnsService.䖚(false);
        // 初始化
        gslbService = HttpDnsService.撙(AppContextHolder.getContext(), "YOUR_GSLB_APP_ID", new DnsReporter(), getHdid3());
        // 应用渠道
        gslbService.䜖(ChannelMarketInfo.getChannel());
        gslbService.且(false);
        GslbConfig.setLogLevel(4);

        gslbService.䭆(new GslbEvent.GslbEventListener() {
            @Override
            public void onMessage(String message) {
                // Empty messages are dropped without logging.
                if (FP.isEmptyText(message)) {
                    return;
                }
                Logger.info("Gslb", "onMessage:%s", message);
            }
        });

        gslbService.宅(604800);

        //设置gslb是否处在后台
        gslbService.揱(ServiceLocator.get(IAppProvider.class).isBackground());
        
        //统计数据
        gslbService.䦣(new StatisticMgr.IGslbStatistic(){
            @Override
            public void onStatistic(Map<String, String> m) {
                // Each statistic callback re-reads the app's background state and passes it to the
                // service.
                gslbService.揱(ServiceLocator.get(IAppProvider.class).isBackground());
            }
        });
        // 预解析
        if (!ServiceLocator.get(IAppProvider.class).isBackground()) {
            preResolveHosts();
        }

        // The resolver is built last, so it wraps the fully configured service.
        dnsResolver = new DnsResolver(gslbService);
    }

    /**预解析域名 */
    public final void preResolveHosts() {
        Logger.info("OkHttpDns", "preResolveHosts");
        // Copies the host array into a new ArrayList that is not backed by the field's array.
        gslbService.庵(new ArrayList<>(Arrays.asList(preResolveHosts)), 3000L);
    }

    public HttpDnsService getGslbService() {
        return gslbService;
    }

    public List<InetAddress> resolveFromCache(String host) {
        // Reads only the cache. Unlike okHttpDns, a failure is not thrown here, and the result's
        // addresses are returned as they are.
        DnsResult result = dnsResolver.lookupFromCache(host);
        return result.getAddresses();
    }

    public List<InetAddress> resolve(String host) {
        DnsResult result = dnsResolver.lookup(host);
        return result.getAddresses();
    }
}

package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.PowerManager;

import com.duowan.makefriends.ActivityLifecycleCallbacksHelper;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.IChannel;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.common.provider.settings.ISetting;
import com.duowan.makefriends.sdkp.channel.ChannelApi;
import com.hydra.Hydra;
import com.irpcservice.RPCParam;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import app.core.service.ServiceLocator;
import kotlin.Unit;
import tv.athena.live.voice.channel.ChannelInfo;
import tv.athena.live.voice.channel.ChannelService;
import tv.athena.live.voice.channel.Result;

@RunWith(RobolectricTestRunner.class)
public class BackgroundManagerTest {

    @Before
    public void signIn() throws Exception {
        // Robolectric keeps statics between tests: start from a process with no started activity.
        java.lang.reflect.Field started = ActivityLifecycleCallbacksHelper.class.getDeclaredField("started");
        started.setAccessible(true);
        started.setInt(ActivityLifecycleCallbacksHelper.INSTANCE, 0);
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.get(ILogin.class).setMyUid(51L);
    }

    /** The app-status flag of the last packet sent to the app's svc service; the command must be the app-status one. */
    private static int lastStatus() {
        List<List<Object>> sent = Hydra.hydra().sent;
        RPCParam last = null;
        for (List<Object> call : sent) {
            if ("rpc".equals(call.get(0)) && "svcapp_1".equals(((RPCParam) call.get(1)).serverName)) {
                last = (RPCParam) call.get(1);
            }
        }
        ByteBuffer packet = ByteBuffer.wrap(last.protoData).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(200, packet.getInt(4));
        return packet.get(10);
    }

    /** Joins a room's voice channel as the server would accept it. */
    private static void joinRoom(long sid, long ssid) throws InterruptedException {
        ServiceLocator.get(IChannel.class).initAudio(true);
        ChannelApi.INSTANCE.joinChannel(sid, ssid, "");
        for (int i = 0; i < 250 && ChannelService.calls.stream().noneMatch(c -> "enterChannel".equals(c.get(0))); i++) {
            Thread.sleep(20);
        }
        ChannelService.answerEnter(new Result.Success<>(new ChannelInfo(String.valueOf(sid), String.valueOf(ssid))));
        for (int i = 0; i < 250 && ChannelApi.INSTANCE.getTopSid() != sid; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(sid, ChannelApi.INSTANCE.getTopSid());
    }

    // Moving between foreground and background reports the state; in a room the wake lock keeps the device up meanwhile.
    @Test
    public void foregroundAndBackgroundReportStateAndSwitchWakeLock() throws InterruptedException {
        ServiceLocator.get(ISetting.class).setAppWaitGrant(false);
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(1, lastStatus());
        joinRoom(61L, 62L);

        screen.pause().stop();
        assertEquals(0, lastStatus());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        screen.start().resume();
        assertEquals(1, lastStatus());
        assertFalse(lock.isHeld());
        ChannelApi.INSTANCE.leaveChannel(null, 61L, 62L, false);
        ChannelService.answerExit(new Result.Success<>(Unit.INSTANCE));
        for (int i = 0; i < 250 && ChannelApi.INSTANCE.getTopSid() != 0L; i++) {
            Thread.sleep(20);
        }
    }

    // While the privacy grant is pending nothing goes to the server; outside a room no wake lock is taken.
    @Test
    public void nothingIsReportedWhileGrantIsPendingAndNoLockOutsideRooms() {
        int before = Hydra.hydra().sent.size();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        screen.pause().stop();
        assertEquals(before, Hydra.hydra().sent.size());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}

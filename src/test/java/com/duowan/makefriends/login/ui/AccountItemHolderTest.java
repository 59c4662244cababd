/*
 * Exercises the saved-account rows used to switch users, in two places: on the login screen, and
 * in rows bound straight into an AccountItemHolder backed by a SwitchAccountDelegate. Each test
 * starts from signedIn, which brings up the svc and login SDK services and signs in uid 10. Tests
 * then check outcomes through ILogin.getMyUid, the started activity, the toast and the creditLogin
 * requests recorded by the AuthCore that LoginApi holds.
 */
package com.duowan.makefriends.login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.common.core.feedback.data.bean.login.LoginAccount;
import app.core.service.ServiceLocator;

import com.duowan.makefriends.common.provider.app.IAppProvider;
import com.duowan.makefriends.common.provider.login.api.IAccountManager;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ILoginSdk;
import com.duowan.makefriends.common.provider.sdkmiddleware.api.ISvc;
import com.duowan.makefriends.login.LoginActivity;
import com.duowan.makefriends.main.MainActivity;
import com.duowan.makefriends.sdkp.login.LoginApi;
import com.duowan.xunyou.R;
import com.hydra.Hydra;
import com.irpcservice.IRPCService;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.yy.platform.loginlite.AuthCore;
import com.yy.platform.loginlite.YYInfo;
import com.yy.platform.loginlite.ICreditLoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import common.base.core.data.account.store.model.UseInfo;

@RunWith(RobolectricTestRunner.class)
public class AccountItemHolderTest {

    /**
     * Rebuilt before every test by signedIn, so each test gets its own activity, delegate and
     * holder.
     */
    private FragmentActivity activity;
    private SwitchAccountDelegate delegate;
    private AccountItemHolder holder;

    /** Signed in as uid 10 with the svc channel up, on a screen showing the saved accounts. */
    @Before
    public void signedIn() {
        // The svc, common service and auth core are set up and the RPC connection reported
        // connected before the login success for uid 10 is delivered, so the tests start with 10
        // as the current uid.
        ServiceLocator.get(ISvc.class).initSvc();
        ServiceLocator.get(ILoginSdk.class).initCommonService();
        ServiceLocator.get(ILoginSdk.class).initAuthCore(null);
        Hydra.hydra().deliverConnection(IRPCService.ConnectionState.CONNECTED);
        LoginApi.INSTANCE.onLoginSuccess(new YYInfo(10L, false));
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        delegate = new SwitchAccountDelegate(activity);
        // The item listener is a no-op lambda; only the delegate passed beside it is a real
        // object.
        holder = new AccountItemHolder((uid, view) -> { }, delegate);
    }

    private AccountItemHolder.ViewHolder row(long uid, boolean using) {
        // Each call makes a new view holder under a throwaway FrameLayout and binds it at position
        // 0; for uid 21 the UseInfo is (21, 1021, "user21", "", "credit-21").
        AccountItemHolder.ViewHolder vh = (AccountItemHolder.ViewHolder) holder.createViewHolder(new FrameLayout(activity));
        holder.bind(vh, new AccountItemHolder.Data(new UseInfo(uid, uid + 1000, "user" + uid, "", "credit-" + uid), using), 0);
        return vh;
    }

    /**
     * Counts the AuthCore's recorded requests named creditLogin whose first argument equals uid,
     * so 0 means no credit login was tried for that account.
     */
    private static int creditLogins(long uid) {
        AuthCore auth = (AuthCore) LoginApi.INSTANCE.getAuthCore();
        return (int) auth.requests.stream().filter(r -> r.name.equals("creditLogin") && r.args.get(0).equals(uid)).count();
    }

    // On the login screen that lists the saved accounts
    @Test
    public void aSavedAccountOnTheLoginScreenIsDeletedOrSignedIn() {
        // Logs out first so that the login screen lists the saved accounts rather than treating
        // uid 10 as signed in.
        ServiceLocator.get(IAppProvider.class).logout();
        IAccountManager store = ServiceLocator.get(IAccountManager.class);
        LoginAccount saved = new LoginAccount(20L);
        saved.setPassword("credit-20");
        store.saveAccount(saved);
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Lets the list fill from the account store before its first row is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = screen.findViewById(R.id.account_list);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        // With the only saved account deleted, the store's last login account has uid 0.
        assertEquals(0L, store.getLastLoginAccount().getUid());

        // The second half saves the same account again and builds a new login screen, because the
        // first screen's list is now empty.
        store.saveAccount(saved);
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SwipeMenuLayout row = (SwipeMenuLayout) ((ViewGroup) screen.findViewById(R.id.account_list)).getChildAt(0);
        assertTrue(row.isSwipeEnable());
        row.findViewById(R.id.content_block).performClick();
        // Advances the main looper's clock by a second, so posts delayed after the tap also run
        // before the requests are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AuthCore auth = (AuthCore) LoginApi.INSTANCE.getAuthCore();
        // The last recorded request is the one sent by the tap; its arguments show the saved
        // password "credit-20" being passed as the credit for uid 20.
        AuthCore.Request login = auth.requests.get(auth.requests.size() - 1);
        assertEquals("creditLogin", login.name);
        assertEquals(List.of(20L, "credit-20"), login.args);

        ((ICreditLoginCallback) login.callback).onSuccess(1, new YYInfo(20L, false));
        // Only after the success callback is invoked and the looper idled do the current uid and
        // the next started activity change.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(20L, ServiceLocator.get(ILogin.class).getMyUid());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theAccountInUseOrNoNetworkKeepsTheCurrentUser() {
        AccountItemHolder.ViewHolder using = row(10L, true);
        // The row of the account in use has swiping turned off, so it cannot be swiped to delete.
        assertFalse(((SwipeMenuLayout) using.itemView).isSwipeEnable());
        using.getContentBlock().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Tapping the account in use leaves the current uid at 10.
        assertEquals(10L, ServiceLocator.get(ILogin.class).getMyUid());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the device offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        row(21L, false).getContentBlock().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(10L, ServiceLocator.get(ILogin.class).getMyUid());
        // Offline, tapping another account sends no credit login for it and shows the
        // network-unavailable toast instead.
        assertEquals(0, creditLogins(21L));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}

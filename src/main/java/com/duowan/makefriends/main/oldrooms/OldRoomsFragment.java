/*
 * Builds the home room-list screen: a pull-to-refresh layout wraps a parallax header pager that
 * holds the room tabs, a banner and broadcast auto-scroll pager, and an announcement marquee, plus
 * title buttons and an optional ad icon. createContentView wires the views and calls loadHomeData,
 * which sends the requests at once if the server is ready and otherwise sets waitingForServer so
 * onSvcReady sends them later. Room tabs and room lists come back through HomeRoomListViewModel
 * LiveData; observeViewModels pushes them into the tab pager adapter and ends the refresh or
 * load-more animation. Shared flags (firstLoad, adConfigLoading, roomAdRequested, broadcastClosed,
 * selectedTab) carry state between the callbacks, and onLazyLoad, onStop and onDestroyView start
 * and release the auto-scroll and ad parts.
 */
package com.duowan.makefriends.main.oldrooms;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.duowan.makefriends.common.provider.app.IAppProvider;
import com.duowan.makefriends.common.provider.app.ILocationApi;
import com.duowan.makefriends.common.provider.coupleroom.ICoupleRoomProvider;
import com.duowan.makefriends.common.provider.home.IHome;
import com.duowan.makefriends.common.provider.home.IHomeReport;
import com.duowan.makefriends.common.provider.home.PageView;
import com.duowan.makefriends.common.provider.home.api.IHomeRoomOldListApi;
import com.duowan.makefriends.common.provider.home.api.IHomeRoomTabApi;
import com.duowan.makefriends.common.provider.http.bossconfig.IBossConfig;
import com.duowan.makefriends.common.provider.login.callback.LoginCallback;
import com.duowan.makefriends.common.provider.qymoment.IQyRedDotApi;
import com.duowan.makefriends.common.provider.room.IRoomProvider;
import com.duowan.makefriends.common.provider.room.data.EnterRoomSource;
import com.duowan.makefriends.common.provider.room.data.OtherType;
import com.duowan.makefriends.common.provider.sdkmiddleware.callback.SvcCallbacks;
import com.duowan.makefriends.common.provider.settings.IUriGo;
import com.duowan.makefriends.common.provider.web.IWeb;
import com.duowan.makefriends.common.provider.youth.Module;
import com.duowan.makefriends.common.ui.LazyLoadFragment;
import com.duowan.makefriends.framework.ui.widget.HeartProgressHeader;
import com.duowan.makefriends.framework.util.BootTimer;
import com.duowan.makefriends.framework.util.PermissionHelper;
import com.duowan.makefriends.framework.util.ViewUtils;
import com.duowan.makefriends.home.DataFrom;
import com.duowan.makefriends.home.api.IHomeAnnouncement;
import com.duowan.makefriends.home.statis.HomeStatis;
import com.duowan.makefriends.main.Callbacks;
import com.duowan.makefriends.main.MainModel;
import com.duowan.makefriends.main.data.BannerData;
import com.duowan.makefriends.main.data.Result;
import com.duowan.makefriends.main.history.HistoryDialog;
import com.duowan.makefriends.main.impl.HomeRoomOldListImpl;
import com.duowan.makefriends.main.viewmodel.HomeRoomListViewModel;
import com.duowan.makefriends.main.widget.AutoScrollViewPager;
import com.duowan.makefriends.main.widget.BannerPagerAdapter;
import com.duowan.makefriends.playwith.PlayWithViewModel;
import com.duowan.makefriends.room.RoomModel;
import com.duowan.makefriends.room.widget.MarqueeTextView;
import com.duowan.makefriends.sdkwrapper.SdkWrapper;
import com.duowan.makefriends.framework.util.FP;
import com.duowan.makefriends.util.Navigator;
import com.duowan.xunyou.R;
import com.luck.picture.lib.tools.ScreenUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

import base.app.core.biz.AdManager;
import app.feedback.EventTracker;
import app.feedback.callback.ResultCallback;
import app.core.common.data.net.http.response.ApiResult;
import app.common.core.feedback.data.bean.login.LoginResult;
import app.room.SmallRoom;
import base.app.core.biz.proto.home.list.RoomItem;
import base.app.core.biz.proto.home.list.RoomTab;
import app.file.storage.ToastUtil;
import app.core.image.ImageLoader;
import app.base.core.framework.viewmodel.ViewModelHelper;
import app.core.service.ServiceLocator;
import base.app.core.util.rx.SafeConsumer;
import app.base.kit.core.model.Pair2;
import base.app.core.search.RoomSearchState;
import app.context.AppContextHolder;
import app.core.base.util.AvatarFrameHelper;
import base.app.core.module.flag.FirstPageFlag;
import base.app.core.module.request.RequestCallback;
import base.app.core.module.playwith.event.PlayWithEvent;
import base.app.core.homepage.LoadTracker;
import base.app.core.homepage.announce.data.AnnouncementData;
import base.log.Logger;

public class OldRoomsFragment extends LazyLoadFragment implements
        Callbacks.BroadcastConfigCallBack,
        Callbacks.OnInitReadyCallback,
        Callbacks.DoubleTapCallBack,
        LoginCallback.LoginNotificationCallback,
        SvcCallbacks.SvcReady {

    /**
     * Used as the log tag and as the label for every BootTimer event recorded while the view is
     * built.
     */
    private static final String TAG = "OldRoomsFragment";

    /**
     * Separates the first refreshed room result, which closes the "room_load_wait" timer, from
     * later refreshes, which close the tab's own timer.
     */
    public boolean firstLoad = true;

    /**
     * Tells whether a tab's list is fully loaded (load-more) and holds the cached room list per
     * tab id (page selection).
     */
    public IHomeRoomOldListApi roomOldListApi = ServiceLocator.get(IHomeRoomOldListApi.class);
    /**
     * Assigned in createContentView; loadRoomTab returns early while it is still null.
     */
    public HomeRoomListViewModel roomListViewModel;
    public PlayWithViewModel playWithViewModel;

    public IHomeRoomTabApi roomTabApi = ServiceLocator.get(IHomeRoomTabApi.class);
    /**
     * Taken from the header pager in initTabPager and null before then, which is why
     * onDoubleTapCallBack checks it.
     */
    public ParallaxPagerOldAdapter pagerAdapter;
    /**
     * Assigned again in createContentView, so each new view reads the model current at that time.
     */
    public MainModel mainModel = AppContextHolder.get().getModel(MainModel.class);

    @Keep
    public static class RecommendRoomListBg {
        public long vid;
        public String bg;
        public String newBg;
    }

    public View rootView;
    public SmartRefreshLayout refreshLayout;
    public ParallaxHeaderOldViewPager parallaxHeaderViewPager;
    public View marqueeLayout;
    public MarqueeTextView marqueeText;
    /**
     * Filled lazily by bindAdIcon from a ViewStub and reset to null whenever a new content view is
     * inflated.
     */
    public ImageView adIcon;
    public View youthButton;
    public BannerPagerAdapter bannerAdapter;
    /**
     * Cleared in onDestroyView; every method that touches it checks for null first.
     */
    public AutoScrollViewPager autoScrollPager;
    public ImageView createRoomButton;
    public ImageView historyButton;
    public TextView searchText;
    public ImageView rankButton;

    /**
     * Cleared again only when a non-empty ad link arrives and the fragment is still attached;
     * after a failed or empty reply it stays true, so later calls to loadAdConfigs skip this
     * request.
     */
    public boolean adConfigLoading = false;    // 广告请求防重入
    /**
     * Cleared again only after an icon has been bound from a reply whose link and image are both
     * non-empty.
     */
    public boolean roomAdRequested = false;    // 房间广告请求防重入

    // 广播是否已被关闭
    public boolean broadcastClosed = false;
    /**
     * When true, onResume calls setUserVisibleHint(true) before super.onResume runs.
     */
    public boolean needsVisibleHint = false;

    public static OldRoomsFragment newInstance() {
        return new OldRoomsFragment();
    }

    /**
     * The order matters: the view models must exist before loadHomeData, because loadRoomTab
     * returns early without roomListViewModel. parallaxHeaderViewPager must be found before the
     * init methods that read the tab pager, the auto-scroll pager and the marquee from it.
     * Observers are attached before refresh() so that its result reaches them.
     */
    @Override
    @NotNull
    public View createContentView(@NotNull LayoutInflater inflater, @NotNull ViewGroup container, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        BootTimer.Timeline bootTimer = BootTimer.INSTANCE.getTimeline();
        bootTimer.addEvent(TAG, "onCreateView");
        mainModel = AppContextHolder.get().getModel(MainModel.class);
        roomListViewModel = ViewModelHelper.getViewModel(this, HomeRoomListViewModel.class);
        playWithViewModel = ViewModelHelper.getViewModel(this, PlayWithViewModel.class);
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_main_rooms, container, false);
        // A new view has its own ad stub; the icon of an earlier view is not reused.
        adIcon = null;
        bootTimer.addEvent(TAG, "inflater");
        initRefreshLayout();
        parallaxHeaderViewPager = rootView.findViewById(R.id.parallaxHeaderViewPager);
        loadHomeData();
        bootTimer.addEvent(TAG, "queryRoomDatas");
        initTitleViews();
        bootTimer.addEvent(TAG, "initTitle");
        initBroadcastBanner();
        bootTimer.addEvent(TAG, "initBanner");
        initTabPager();
        bootTimer.addEvent(TAG, "initParallaxHeaderViewPager");
        initAnnouncement();
        bootTimer.addEvent(TAG, "initAnnouncement");
        roomListViewModel.loadTabs();
        bootTimer.addEvent(TAG, "addRoomDatas");
        observeViewModels();
        roomListViewModel.refresh();
        // The pending flag is cleared before the report, so only the first content view built
        // while it is set sends first_page_view with source 201.
        FirstPageFlag firstPageFlag = FirstPageFlag.INSTANCE;
        if (firstPageFlag.isPending()) {
            firstPageFlag.setPending(false);
            int source = PageView.SOURCE_201.getSource();
            HomeStatis.getInstance().getHomeReport().first_page_view(source, 1);
        }
        return rootView;
    }

    @Override
    public void onContentViewCreated(@NotNull View view, @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {
        // Pads the content below the status bar so the title row is not drawn under it.
        if (getContentView() != null) {
            getContentView().setPadding(0, ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * Looks up the title views and gives the youth button its click handler. Rank visibility comes
     * from the remote "appConfig" JSON: {"board":true} hides the rank button, and a null result or
     * null data leaves board false, so the button shows. Click handlers for the other title views
     * are set later in bindTitleClicks.
     */
    public final void initTitleViews() {
        historyButton = rootView.findViewById(R.id.title_history);
        rankButton = rootView.findViewById(R.id.title_rank);
        searchText = rootView.findViewById(R.id.title_search);
        createRoomButton = rootView.findViewById(R.id.title_create_room);
        youthButton = rootView.findViewById(R.id.iv_youth_btn);
        youthButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.navigateTo(getActivity(), Module.SWITCHER, null);
            }
        });
        ServiceLocator.get(IBossConfig.class).getXhAppConfig("appConfig",JSONObject.class,null)
            .subscribe(new SafeConsumer<ApiResult<JSONObject>>() {
                @Override
                public void safeAccept(ApiResult<JSONObject> result) throws Exception {
                    boolean board = false;
                    if (result != null && result.getData() != null) {
                        board = result.getData().getBoolean("board");
                    }
                    rankButton.setVisibility(board ? View.GONE : View.VISIBLE);
                }
            }, new SafeConsumer<Throwable>() {
                @Override
                public void safeAccept(Throwable throwable) throws Exception {
                    Logger.error(TAG, "try error appConfig",throwable);
                }
            });
    }

    /**
     * Header and footer are set only when a context is available; the refresh and load-more
     * listeners are set in every case.
     */
    public final void initRefreshLayout() {
        refreshLayout = rootView.findViewById(R.id.roomPullDownRefreshView);
        if (getContext() != null) {
            HeartProgressHeader header = new HeartProgressHeader(getContext());
            refreshLayout.setRefreshHeader(header);
            refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        }
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull refresh reloads tab 0 unless the adapter has more than 3 pages. Example:
                // with 4 pages and the current tab id 7, tab 7 is reloaded; with 3 pages, tab 0 is
                // reloaded whatever is on screen. Banners are reloaded on every pull.
                int tabId = 0;
                if (getPagerAdapter(OldRoomsFragment.this).getCount() > 3) {
                    tabId = getPagerAdapter(OldRoomsFragment.this).getCurrentTab().getId();
                }
                loadRoomTabOf(OldRoomsFragment.this, tabId, true);

                loadBannersOf(OldRoomsFragment.this);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                RoomTab current = getPagerAdapter(OldRoomsFragment.this).getCurrentTab();
                // With no current tab, this returns without finishing the load-more footer.
                if (current == null) {
                    return;
                }
                // A fully loaded tab gets a toast and the footer is closed here; otherwise a
                // non-refresh load appends the next page, and the rooms observer closes the
                // footer.
                if (roomOldListApi.isRoomTabListLoadComplete(current.getId())) {
                    ToastUtil.show(R.string.no_more_data);
                    refreshLayout.finishLoadMore();
                } else {
                    loadRoomTabOf(OldRoomsFragment.this, current.getId(), false);
                }
            }
        });
    }

    /**
     * Static pass-throughs like this let the anonymous listeners call members with an explicit
     * fragment reference.
     */
    public static void loadRoomTabOf(OldRoomsFragment fragment, int tabId, boolean isUserRefresh) {
        fragment.loadRoomTab(tabId, isUserRefresh);
    }

    /**
     * Starts the "room_load_wait" timer on every call, and the tab's own timer when the tab id is
     * known; observeViewModels closes one of them when a refreshed result arrives. The same-city
     * tab first asks for location permission with the given prompt text and loads only through
     * loadRoomsAfterLocation; every other tab loads straight away.
     */
    public final void loadRoomTab(int tabId, boolean isUserRefresh) {
        if (roomListViewModel == null) {
            return;
        }
        LoadTracker.instance.markStart("room_load_wait", DataFrom.HOME_INIT_DATA);
        RoomTab tab = ServiceLocator.get(IHomeRoomTabApi.class).getRoomTab(tabId);
        if (tab != null) {
            LoadTracker.instance.markStart(tab.getTrackKey(), DataFrom.HOME_REFRESH_DATA);
        }
        if (tabId == ServiceLocator.get(IHomeRoomTabApi.class).getSameCityTab().getId()) {
            // The reporter source is set to 1 for this request and set back to 0 only when
            // permission is granted.
            PermissionHelper.reporter.setFrom(1);
            ServiceLocator.get(ILocationApi.class).requestLocationPermissionAndStartLocation((androidx.fragment.app.FragmentActivity) getActivity(),
                    true, (result) -> loadRoomsAfterLocation(tabId, isUserRefresh, result),
                    new Pair2<>("允许使用您的位置权限？", "有机会解锁同城房间，开启特别缘分"), true);
        } else {
            roomListViewModel.loadRooms(tabId, isUserRefresh);
        }
    }

    /**
     * Granted permission loads the tab as usual. A denial posts an empty RoomListResult for the
     * tab into the rooms LiveData, so the rooms observer still ends the refresh state and gives
     * the tab an empty list. Returns null because the location callback is a Kotlin function that
     * returns Unit.
     */
    private Unit loadRoomsAfterLocation(int tabId, boolean isUserRefresh, Boolean result) {
        if (result) {
            PermissionHelper.reporter.reportLocationAccessSuccess();
            PermissionHelper.reporter.setFrom(0);
            roomListViewModel.loadRooms(tabId, isUserRefresh);
        } else {
            roomListViewModel.getRoomsLiveData().load(new HomeRoomOldListImpl.RoomListResult(tabId, false, isUserRefresh, new ArrayList<>()));
        }
        return null;
    }

    /**
     * Binds this fragment to the header pager's adapter and seeds the tabs from the tab API before
     * the view model has sent any. When a page is selected, its tab is reloaded as a refresh if it
     * has no cached list, an empty list, or the adapter reports that it needs a reload. A tracking
     * event is sent for every selected tab.
     */
    public final void initTabPager() {
        pagerAdapter = parallaxHeaderViewPager.getPagerAdapter();
        pagerAdapter.setFragment(this);
        parallaxHeaderViewPager.setRoomTabInfos(roomTabApi.getRoomTabInfos());
        parallaxHeaderViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Positions past the end of the current tab list are ignored, so a page count that
                // does not match the tab list cannot cause an index error here.
                if (position < roomTabApi.getRoomTabInfos().size()) {
                    RoomTab roomTabInfo = roomTabApi.getRoomTabInfos().get(position);
                    boolean needsReload = parallaxHeaderViewPager.getPagerAdapter().needsReload(roomTabInfo.getId());
                    List<SmallRoom> roomInfoList = roomOldListApi.getRoomTagRoomInfoLists().get(roomTabInfo.getId());
                    if (roomInfoList == null || roomInfoList.size() == 0 || needsReload) {
                        loadRoomTabOf(OldRoomsFragment.this, roomTabInfo.getId(), true);
                    }

                    EventTracker instance = EventTracker.getInstance();
                    instance.track(instance.buildEvent(roomTabInfo.getId()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Connects each view model stream to the views, tied to the view lifecycle so observers end
     * with onDestroyView.
     */
    public final void observeViewModels() {
        roomListViewModel.getRoomTabsLiveData().observe(getViewLifecycleOwner(), new Observer<List<RoomTab>>() {
            @Override
            public void onChanged(@Nullable List<RoomTab> tabs) {
                // A null tab list is ignored and leaves the existing tabs in place.
                if (tabs == null) {
                    return;
                }
                parallaxHeaderViewPager.setRoomTabInfos(tabs);
                if (tabs.size() > 0 ) {
                    EventTracker instance = EventTracker.getInstance();
                    instance.track(instance.buildEvent(tabs.get(0).getId()));
                    // A tab chosen through selectTab before the pages existed is applied here,
                    // once tabs are set and the pager has children; -1 means no tab was chosen.
                    if (getSelectedTab(OldRoomsFragment.this) != -1 && parallaxHeaderViewPager.getChildCount() > 0) {
                        parallaxHeaderViewPager.setCurrentShowTab(getSelectedTab(OldRoomsFragment.this));
                    }
                }
            }
        });
        // Sent each time the observers are attached, in addition to the request in loadHomeData.
        ServiceLocator.get(ICoupleRoomProvider.class).sendGetEntranceInfoReq();

        roomListViewModel.getRoomsLiveData().observe(getViewLifecycleOwner(), new Observer<HomeRoomOldListImpl.RoomListResult>() {
            @Override
            public void onChanged(HomeRoomOldListImpl.RoomListResult roomsResult) {
                if (roomsResult == null) {
                    return;
                }
                // Only refresh results end the pull-refresh animation, but the load-more footer is
                // finished for every result and its no-more state follows the result.
                if (roomsResult.isRefresh()) {
                    refreshLayout.finishRefresh();
                }
                refreshLayout.finishLoadMore(true);
                refreshLayout.setNoMoreData(roomsResult.isNoMore());

                List<RoomItem> roomListInfo = roomsResult.getRooms();
                int roomTagId = roomsResult.getTabId();
                getPagerAdapter(OldRoomsFragment.this).setRoomData(roomTagId, roomsResult.isRefresh(), roomListInfo, roomsResult.getFollows());
                RoomTab roomTab = ServiceLocator.get(IHomeRoomTabApi.class).getRoomTab(roomTagId);
                // Timers close only for refreshed results of a known tab. Example: the first
                // refresh closes "room_load_wait" with the tab's key and clears firstLoad; a later
                // refresh of the same tab closes that tab's own key.
                if (roomTab != null && roomsResult.isRefresh()) {
                    if (firstLoad) {
                        firstLoad = false;
                        LoadTracker.instance.markFinish("room_load_wait", DataFrom.HOME_INIT_DATA, roomTab.getTrackKey());
                    } else {
                        LoadTracker.instance.markFinish(roomTab.getTrackKey(), DataFrom.HOME_REFRESH_DATA, roomTab.getTrackKey());
                    }
                }
            }
        });

        playWithViewModel.getEvent().observe(getViewLifecycleOwner(), new Observer<PlayWithEvent>() {
            @Override
            public void onChanged(PlayWithEvent playWithEvent) {
                // Every play-with event reloads tab id 21 as a refresh.
                loadRoomTabOf(OldRoomsFragment.this, 21, true);
            }
        });

        roomListViewModel.getEmptyLiveData().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Shows the youth button when the view model reports an empty state and hides it
                // otherwise.
                if (aBoolean) {
                    youthButton.setVisibility(View.VISIBLE);
                } else {
                    youthButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Can run several times, from view creation, login success and init ready, and each run sends
     * all of these requests again. When the server is not ready nothing is sent, and onSvcReady
     * replays this once.
     */
    public final void loadHomeData() {
        if (SdkWrapper.instance().isServerReady()) {
            loadBanners();
            loadRoomListBackground();
            // The first room load always targets tab id 0 as a refresh.
            loadRoomTab(0, true);
            ServiceLocator.get(ICoupleRoomProvider.class).sendGetEntranceInfoReq();
            ServiceLocator.get(IHome.class).getMakeFriendTopics();
            ServiceLocator.get(IQyRedDotApi.class).queryUngetMomentListCount();
        } else {
            waitingForServer = true;
        }
    }

    @Override
    public void onDoubleTapCallBack() {
        if (pagerAdapter != null) {
            pagerAdapter.scrollToTop();
        }
    }

    @Override
    public void onLoginSucceededNotification() {
        loadHomeData();
    }

    @Override
    public void onLoginFailedNotification(@Nullable LoginResult loginInfo) {

    }

    @Override
    public void onInitReady() {
        loadHomeData();
    }

    /**
     * Cleared before the reload so that a repeated ready signal does not start a second load.
     */
    public boolean waitingForServer = false;

    @Override
    public void onSvcReady() {
        if (waitingForServer) {
            waitingForServer = false;
            loadHomeData();
        }
    }

    @Override
    public void onResume() {
        // The visible hint is set before super.onResume, so it is already in place when the base
        // class resumes.
        if (needsVisibleHint) {
            setUserVisibleHint(true);
        }
        super.onResume();
    }

    /**
     * Stops banner auto-scroll and drops queued broadcast messages while the screen is hidden;
     * onLazyLoad starts the auto-scroll again.
     */
    @Override
    public void onStop() {
        super.onStop();
        controlAutoScroll(false);
        if (autoScrollPager != null) {
            autoScrollPager.removeBroadcastMsg();
        }
    }

    /**
     * Always stops first and restarts only when start is true; with no pager this does nothing.
     */
    public void controlAutoScroll(boolean start) {
        if (autoScrollPager == null) {
            return;
        }
        autoScrollPager.stopAutoScroll();
        if(start){
            autoScrollPager.startAutoScroll();
        }
    }

    /**
     * The close listener hides the broadcast and records the closed state, and the reset listener
     * clears it again; onBroadcastUpdate later replaces this close listener with one that does the
     * same thing through the static accessors.
     */
    public final void initBroadcastBanner() {
        // 初始化广播和Banner
        autoScrollPager = parallaxHeaderViewPager.getAutoScrollViewPager();
        bannerAdapter = new BannerPagerAdapter();
        autoScrollPager.setAdapter(bannerAdapter);
        autoScrollPager.setOnBroadcastCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoScrollPager != null) {
                    autoScrollPager.setBroadcastVisival(false);
                }
                broadcastClosed = true;
            }
        });
        autoScrollPager.setmOnBroadcastResetListener(new AutoScrollViewPager.OnBroadcastResetListener() {
            @Override
            public void onBroadcastReset() {
                broadcastClosed = false;
            }
        });
        // 获取广播信息
        mainModel.getBroadcastConfig();
    }

    /**
     * Static accessors and setters like these let the anonymous callbacks read and write fields
     * through a fragment reference; each setter returns the value it stored.
     */
    public static ParallaxPagerOldAdapter getPagerAdapter(OldRoomsFragment fragment) {
        return fragment.pagerAdapter;
    }

    public static View getRootView(OldRoomsFragment fragment) {
        return fragment.rootView;
    }

    public static View getYouthButton(OldRoomsFragment fragment) {
        return fragment.youthButton;
    }

    public static boolean isFirstLoad(OldRoomsFragment fragment) {
        return fragment.firstLoad;
    }

    public static boolean setFirstLoad(OldRoomsFragment fragment, boolean firstLoad) {
        fragment.firstLoad = firstLoad;
        return firstLoad;
    }

    public static BannerPagerAdapter getBannerAdapter(OldRoomsFragment fragment) {
        return fragment.bannerAdapter;
    }

    public static AutoScrollViewPager getAutoScrollPager(OldRoomsFragment fragment) {
        return fragment.autoScrollPager;
    }

    public static void loadBannersOf(OldRoomsFragment fragment) {
        fragment.loadBanners();
    }

    public static View getMarqueeLayout(OldRoomsFragment fragment) {
        return fragment.marqueeLayout;
    }

    public static MarqueeTextView getMarqueeText(OldRoomsFragment fragment) {
        return fragment.marqueeText;
    }

    public static void bindAdIconOf(OldRoomsFragment fragment, String joinId, String imageUrl, boolean allowShare, boolean allowCallbackOver) {
        fragment.bindAdIcon(joinId, imageUrl, allowShare, allowCallbackOver);
    }

    public static boolean setAdConfigLoading(OldRoomsFragment fragment, boolean adConfigLoading) {
        fragment.adConfigLoading = adConfigLoading;
        return adConfigLoading;
    }

    public static boolean setRoomAdRequested(OldRoomsFragment fragment, boolean roomAdRequested) {
        fragment.roomAdRequested = roomAdRequested;
        return roomAdRequested;
    }

    public static boolean setBroadcastClosed(OldRoomsFragment fragment, boolean broadcastClosed) {
        fragment.broadcastClosed = broadcastClosed;
        return broadcastClosed;
    }

    public static ImageView getRankButton(OldRoomsFragment fragment) {
        return fragment.rankButton;
    }

    /**
     * Returns -1 until selectTab has been called.
     */
    public static int getSelectedTab(OldRoomsFragment fragment) {
        return fragment.selectedTab;
    }

    /**
     * On success, reloads the current tab's page so it picks up the fetched list background;
     * nothing is reloaded when the adapter or its current tab is missing.
     */
    public final void loadRoomListBackground() {
        mainModel.queryRoomListBg(new RequestCallback(this) {
            @Override
            public void onResult(boolean success) {
                super.onResult(success);
                if (success && getPagerAdapter(OldRoomsFragment.this) != null && getPagerAdapter(OldRoomsFragment.this).getCurrentTab() != null) {
                    getPagerAdapter(OldRoomsFragment.this).loadTab(getPagerAdapter(OldRoomsFragment.this).getCurrentTab().getId());
                }
            }
        });
    }

    /**
     * Banners are replaced only when both the request and the result report success. Whatever the
     * outcome, the banner pager is hidden when the adapter ends up empty. Example: a failure on
     * first load leaves 0 banners and the pager is hidden; a failure after banners were shown
     * keeps the old ones visible.
     */
    public final void loadBanners() {
        mainModel.queryBanners(new RequestCallback(this, hashCode()) {
            @Override
            public void onResult(boolean success) {
                super.onResult(success);
                if (success) {
                    Result<BannerData> result = (Result<BannerData>) getResultData();
                    if (result != null && result.isSuccess() && getBannerAdapter(OldRoomsFragment.this) != null) {
                        Logger.info("BannerDate", result.getData().bannerList12 + ";;;;" + result.getData());
                        getBannerAdapter(OldRoomsFragment.this).setBanners(result.getData().bannerList12);
                        getBannerAdapter(OldRoomsFragment.this).notifyDataSetChanged();
                    }
                }
                if (parallaxHeaderViewPager != null && getBannerAdapter(OldRoomsFragment.this) != null) {
                    parallaxHeaderViewPager.setAutoScrollViewPagerHidden(getBannerAdapter(OldRoomsFragment.this).getCount() == 0);
                }
            }
        });
    }

    public final void bindAdIcon(String joinId, String imageUrl, boolean allowShare, boolean allowCallbackOver) {
        // ViewStub.inflate replaces the stub in the hierarchy, so the stub can be found only once
        // per layout; the icon is cached for later calls.
        if (adIcon == null) {
            ViewStub adStub = rootView.findViewById(R.id.stub_ad_area);
            if (adStub != null) {
                View adView = adStub.inflate();
                adIcon = adView.findViewById(R.id.ad_icon);
            }
        }
        // A click opens a floating web dialog for joinId and reports the click to AdManager; the
        // listener and image are set again on every call.
        adIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(IWeb.class).navigateFloatingWebDialog(getActivity(), true, joinId);
                AdManager.getInstance().reportClick(v);
            }
        });
        ImageLoader.with(this).load(imageUrl).into(adIcon);
    }

    /**
     * Runs when the fragment first becomes visible: it starts the auto-scroll, binds the title
     * clicks, requests ads only for a logged-in user, and rebuilds the broadcast view after
     * clearing its queued messages.
     */
    @Override
    public void onLazyLoad() {
        controlAutoScroll(true);
        bindTitleClicks();
        RoomModel roomModel = AppContextHolder.get().getModel(RoomModel.class);
        if (SdkWrapper.instance().isUserLogin()) {
            loadAdConfigs();
        }
        if(autoScrollPager != null){
            autoScrollPager.removeBroadcastMsg();
        }
        onBroadcastUpdate();
    }

    public final void bindTitleClicks() {
        // Entering the user's own room also clears the stored room search keyword.
        createRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeStatis.getInstance().getHomeReport().reportLiveCLick(1);
                ServiceLocator.get(IRoomProvider.class).enterMyRoom(getActivity(), EnterRoomSource.SOURCE_3, OtherType.SOURCE_36);
                RoomSearchState.keyword = "";
            }
        });
        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The history dialog is shown through the activity's support fragment manager
                // under the tag "HistoryDialog".
                ViewUtils.showFragmentDialog(getActivity(), ((androidx.fragment.app.FragmentActivity) getActivity()).getSupportFragmentManager(), HistoryDialog.class, "HistoryDialog");
            }
        });
        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(IAppProvider.class).navigateRoomSearch(v.getContext());
            }
        });
        rankButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ServiceLocator.get(IHomeReport.class).reportCommonMomentClick("rank_click", 1);
                ServiceLocator.get(IAppProvider.class).navigateRank(v.getContext());
            }
        });
    }

    /**
     * Rebuilds the broadcast view with the stored closed state, so a broadcast the user closed
     * stays closed, then sets the close listener again.
     */
    @Override
    public void onBroadcastUpdate() {
        if (autoScrollPager == null) {
            return;
        }
        autoScrollPager.initComBroadcastView(broadcastClosed);
        autoScrollPager.setOnBroadcastCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAutoScrollPager(OldRoomsFragment.this) != null) {
                    getAutoScrollPager(OldRoomsFragment.this).setBroadcastVisival(false);
                }
                setBroadcastClosed(OldRoomsFragment.this, true);
            }
        });
    }

    /**
     * Sends two independent requests, each guarded by its own flag so repeated calls do not start
     * a second one while the first is pending. Both replies are untyped arrays read by position:
     * the config gives the link, closeTab and isRecharge, and the icon gives the link, image URL
     * and two flags passed on to bindAdIcon.
     */
    public final void loadAdConfigs() {
        if (!adConfigLoading) {
            Logger.info(TAG,"goAdConfigLogic");
            adConfigLoading = true;
            AdManager.getInstance().requestAdConfig(new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        Object[] info = (Object[]) this.getResultData();
                        String adLink = (String) info[0];
                        boolean closeTab = (boolean) info[1];
                        boolean isRecharge = (boolean) info[2];

                        if (!adLink.isEmpty()) {
                            // A reply that arrives after the fragment is detached is dropped, and
                            // the loading flag is left set.
                            if (OldRoomsFragment.this.isDetached()) {
                                return;
                            }
                            setAdConfigLoading(OldRoomsFragment.this, false);
                            Logger.info(TAG, "navigateWebDialog currentActivity" + AvatarFrameHelper.instance.getActivity().getClass().getName());
                            ServiceLocator.get(IWeb.class).navigateFloatingWebDialog(getActivity(), false, adLink);
                            return;
                        }
                    }
                }
            });
        }

        if (!roomAdRequested) {
            roomAdRequested = true;
            AdManager.getInstance().requestAdIcon(new ResultCallback() {
                @Override
                public void onResult(boolean success) {
                    if (success) {
                        Object[] result = (Object[]) this.getResultData();
                        String linkUrl = (String) result[0];
                        String iconUrl = (String) result[1];
                        boolean adSign = (boolean) result[2];
                        boolean cornerEnable = (boolean) result[3];

                        if (!linkUrl.isEmpty() && !iconUrl.isEmpty()) {
                            // A detached fragment drops the icon reply and leaves roomAdRequested
                            // set.
                            if (OldRoomsFragment.this.isDetached()) {
                                return;
                            }
                            bindAdIconOf(OldRoomsFragment.this, linkUrl, iconUrl, adSign, cornerEnable);
                            setRoomAdRequested(OldRoomsFragment.this, false);
                        }
                    }
                }
            });
        }
    }

    /**
     * The pager and banner adapter are cleared before super.onDestroyView, so later callbacks see
     * null and skip them; ResultCallback registrations for this fragment are removed after that.
     */
    @Override
    public void onDestroyView() {
        autoScrollPager = null;
        bannerAdapter = null;
        super.onDestroyView();
        ResultCallback.unregister(this);
    }

    /**
     * Holds the requested tab id so it can be applied once tab pages exist; -1 means none.
     */
    public int selectedTab = -1;

    /**
     * Stores the tab first; if the pager has no pages yet, the tabs observer applies it when tabs
     * arrive.
     */
    public void selectTab(int tabId) {
        this.selectedTab = tabId;
        if (parallaxHeaderViewPager != null && parallaxHeaderViewPager.getChildCount() > 0) {
            parallaxHeaderViewPager.setCurrentShowTab(selectedTab);
        }
    }

    /**
     * Hides the marquee when there is no announcement, the text is empty, or either marquee view
     * is missing. Otherwise it shows the text, and a click opens the announcement URI only when
     * that URI is not empty.
     */
    public final void initAnnouncement() {
        marqueeLayout = parallaxHeaderViewPager.getmMarqueeLayout();
        marqueeText = parallaxHeaderViewPager.getmMarqueeText();
        ServiceLocator.get(IHomeAnnouncement.class).initHomeAnnouncement().observe(getViewLifecycleOwner(), new Observer<AnnouncementData>() {
            @Override
            public void onChanged(@Nullable final AnnouncementData data) {
                if (data == null || FP.isEmptyText(data.getText()) || getMarqueeLayout(OldRoomsFragment.this) == null || getMarqueeText(OldRoomsFragment.this) == null) {
                    parallaxHeaderViewPager.setMarqueeLayoutHidden(true);
                } else {
                    parallaxHeaderViewPager.setMarqueeLayoutHidden(false);
                    getMarqueeText(OldRoomsFragment.this).setText(data.getText());
                    getMarqueeLayout(OldRoomsFragment.this).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!FP.isEmptyText(data.getUri())) {
                                ServiceLocator.get(IUriGo.class).uriGo(data.getUri(), getRootView(OldRoomsFragment.this).getContext());
                            }
                        }
                    });
                }
            }
        });
    }


}

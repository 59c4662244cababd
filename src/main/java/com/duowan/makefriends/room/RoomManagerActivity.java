/*
 * Shows the room owner and three role lists (managers, VIPs and namers), each with a count label
 * against its limit, an add button and a help link. onCreate binds views, builds one adapter per
 * list and fills the count labels. It then asks for the room roles and observes the view model's
 * three LiveData lists, pushing each into its adapter. Role-change notifications re-read the
 * counts from RoomMgrVipSettingModel and redraw the lists. The title bar toggles an edit mode kept
 * in the editMode field: entering it hides every add button, and leaving it recomputes which add
 * buttons show.
 */
package com.duowan.makefriends.room;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.duowan.makefriends.MakeFriendsActivity;
import com.duowan.makefriends.common.httputil.HttpProvider;
import com.duowan.makefriends.common.prersonaldata.IPersonal;
import com.duowan.makefriends.common.prersonaldata.UserInfo;
import com.duowan.makefriends.common.provider.xunhuanroom.api.IRoomRoleApi;
import com.duowan.makefriends.common.provider.xunhuanroom.api.ISmallRoomLogic;
import com.duowan.makefriends.common.provider.xunhuanroom.callback.IRoomLogicCallback;
import com.duowan.makefriends.common.ui.widget.MFTitle;
import com.duowan.makefriends.framework.floatview.IFloatingViewBlackMark;
import com.duowan.makefriends.person.PersonInfoActivity;
import com.duowan.makefriends.room.adapter.RoomRolesAdapter;
import com.duowan.makefriends.room.model.RoomMgrVipSettingModel;
import com.duowan.makefriends.room.roomrole.RoomManagerViewModel;
import com.duowan.makefriends.util.Navigator;
import com.duowan.xunyou.R;

import java.util.List;

import net.fennerel.lib.extension.LinearLayoutManagerWrapper;
import net.slog.SLogger;

import logging.factory.SLoggerFactory;
import base.ui.list.recycler.RecyclerHelper;

import app.core.image.ImageLoader;
import app.core.service.ServiceLocator;
import app.base.core.framework.viewmodel.ViewModelHelper;
import app.feedback.PortraitLoader;
import app.room.RoomInfo2;

/**
 * 房间主播房管理
 */
public class RoomManagerActivity extends MakeFriendsActivity implements IRoomLogicCallback.SmallRoomRoleChangedNotification,
        IFloatingViewBlackMark {

    /**
     * One adapter per role list, created in initRecyclerViews. The LiveData observers skip updates
     * while their adapter is still null, and the edit-mode toggles assume all three exist.
     */
    public RoomRolesAdapter managerAdapter;
    public RoomRolesAdapter vipAdapter;
    public RoomRolesAdapter namingAdapter;

    public MFTitle titleBar;//标题

    public TextView addManagerText;//添加房管

    public TextView addVipText;//添加vip

    public TextView addNamingText;//添加命名者

    public RecyclerView managerList;

    public RecyclerView vipList;

    public RecyclerView namingList;

    public TextView managerCountText;

    public TextView vipCountText;

    public TextView namingNumberText;

    public ImageView managerLogo;

    public TextView managerNameText;

    public ScrollView scrollView;

    public TextView managerPermissionText;

    public TextView vipPermissionText;

    public TextView namingPermissionText;

    /**
     * Does nothing. In edit mode it is passed to the title bar's right image button together with
     * image 0.
     */
    public View.OnClickListener noOpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    public SLogger logger = SLoggerFactory.getLogger("RoomManagerActivity");

    public RoomManagerViewModel viewModel;

    /**
     * Limits are first read when the activity object is constructed. updateManagerCount,
     * updateVipCount and updateNamingCount refresh them, and updateAddButtonVisibility compares
     * against whichever value is current at that moment.
     */
    public int maxManagerCount = ServiceLocator.get(IRoomRoleApi.class).getMaxManagerCount();
    public int maxVipCount = ServiceLocator.get(IRoomRoleApi.class).getMaxVipCount();
    public int maxNamingCount = ServiceLocator.get(IRoomRoleApi.class).getMaxNamingCount();
    /**
     * Set to true when the normal title's right button is tapped. setupNormalTitle puts it back to
     * false, both at startup and when edit mode is left.
     */
    public boolean editMode = false;
    /**
     * Help pages for the three permission links. All three are built on the web base URL and
     * differ only in their link id.
     */
    public final String managerHelpUrl = HttpProvider.getWebBaseUrl() + "/xh_help/jump.html?linkId=1000";
    public final String vipHelpUrl = HttpProvider.getWebBaseUrl() + "/xh_help/jump.html?linkId=1001";
    public final String namingHelpUrl = HttpProvider.getWebBaseUrl() + "/xh_help/jump.html?linkId=1002";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        whiteStatusBarColor();
        setContentView(2131558496);
        // Paired with the unregister call in onDestroy.
        ServiceLocator.register(this);
        viewModel = ViewModelHelper.getViewModel(this, com.duowan.makefriends.room.roomrole.RoomManagerViewModel.class);
        // Views must be found before initRecyclerViews and the count updates use them. findViews
        // also sets add-button visibility, and because the count updates run after it, that first
        // check uses the limits from field initialization.
        findViews();
        setupNormalTitle();
        initRecyclerViews();
        updateManagerCount();
        updateVipCount();
        updateNamingCount();
        // Runs last, so the adapters already exist when the observers deliver their first lists.
        initData();

    }

    @Override
    protected void onDestroy() {
        ServiceLocator.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onSmallRoomRoleChangedNotification() {
        // Counts and limits are refreshed first, so the visibility check below sees current
        // values. While editMode is true the add buttons stay hidden, and each adapter is reset to
        // the current mode before all three lists redraw.
        updateManagerCount();
        updateVipCount();
        updateNamingCount();
        if (!editMode) {
            updateAddButtonVisibility();
        }
        managerAdapter.setEditMode(editMode);
        vipAdapter.setEditMode(editMode);
        namingAdapter.setEditMode(editMode);
        managerAdapter.notifyDataSetChanged();
        vipAdapter.notifyDataSetChanged();
        namingAdapter.notifyDataSetChanged();
    }

    /**
     * Each list gets its own vertical layout manager, the RecyclerHelper setup and its own
     * adapter. The same adapter instance then stays attached to that list for the rest of the
     * activity.
     */
    public final void initRecyclerViews() {
        managerAdapter = new RoomRolesAdapter(this);
        vipAdapter = new RoomRolesAdapter(this);
        namingAdapter = new RoomRolesAdapter(this);

        managerList.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        vipList.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));
        namingList.setLayoutManager(new LinearLayoutManagerWrapper(this, LinearLayoutManager.VERTICAL, false));

        RecyclerHelper.setup(managerList);
        RecyclerHelper.setup(vipList);
        RecyclerHelper.setup(namingList);

        managerList.setAdapter(managerAdapter);
        vipList.setAdapter(vipAdapter);
        namingList.setAdapter(namingAdapter);
    }

    /**
     * Edit-mode title: the left area is hidden, the right image button is cleared, and the right
     * text button leaves edit mode.
     */
    public final void setupEditTitle() {
        titleBar.setTitle(2131887787, 2131099897);
        titleBar.setLeftAreaVisible(false);
        titleBar.setRightImageBtn(0, noOpClickListener);
        titleBar.setRightTextBtn(2131887777, 2131099897, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving edit mode has three steps. The adapters return to normal,
                // setupNormalTitle resets editMode to false, and the add buttons reappear only
                // where the count is below the limit.
                updateAdaptersEditMode(false);
                setupNormalTitle();
                updateAddButtonVisibility();
            }
        });
    }

    public final void findViews() {

        titleBar = findViewById(R.id.room_manager_title);
        addManagerText = findViewById(R.id.tv_add_manager);
        addVipText = findViewById(R.id.tv_add_vip);
        addNamingText = findViewById(R.id.tv_add_naming);
        managerList = findViewById(R.id.list_room_mgr);
        vipList = findViewById(R.id.list_room_vip);
        namingList = findViewById(R.id.list_room_naming);

        managerCountText = findViewById(R.id.tv_manager_owner_number);

        vipCountText = findViewById(R.id.tv_vip_number);
        namingNumberText = findViewById(R.id.tv_naming_number);

        managerLogo = findViewById(R.id.iv_manager_logo);
        managerNameText = findViewById(R.id.tv_manager_name);
        scrollView = findViewById(R.id.sv_room_manager);

        managerPermissionText = findViewById(R.id.tv_manager_permission);
        vipPermissionText = findViewById(R.id.tv_vip_permission);
        namingPermissionText = findViewById(R.id.tv_naming_permission);
        // Each permission text opens its help page as a web page with the same title resource.
        managerPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.openWebPage(RoomManagerActivity.this, managerHelpUrl, 2131887784);
            }
        });
        vipPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.openWebPage(RoomManagerActivity.this, vipHelpUrl, 2131887784);
            }
        });
        namingPermissionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.openWebPage(RoomManagerActivity.this, namingHelpUrl, 2131887784);
            }
        });
        // Each add button opens RoomMgrVipSettingActivity with the intent for its own role.
        addVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.startActivity(RoomManagerActivity.this, RoomMgrVipSettingActivity.Companion.getVipIntent());
            }
        });
        addManagerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.startActivity(RoomManagerActivity.this, RoomMgrVipSettingActivity.Companion.getManagerIntent());
            }
        });
        addNamingText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.INSTANCE.startActivity(RoomManagerActivity.this, RoomMgrVipSettingActivity.Companion.getNamingIntent());
            }
        });
        // Starts the page scrolled to the top.
        scrollView.smoothScrollTo(0, 0);

        setupOwnerInfo();
        updateAddButtonVisibility();
    }

    /**
     * Shows an add button only while its role still has room below the limit; a count at or above
     * the limit hides it.
     */
    public void updateAddButtonVisibility() {
        int managerAndOwner = RoomMgrVipSettingModel.getManagerAndOwnerCount();
        // Managers are compared with maxManagerCount + 1, the same total that updateManagerCount
        // shows. With a limit of 5, a count of 5 leaves 1 slot and shows the button, while a count
        // of 6 leaves 0 and hides it.
        if (maxManagerCount + 1 - managerAndOwner > 0) {
            addManagerText.setVisibility(View.VISIBLE);
        } else {
            addManagerText.setVisibility(View.GONE);
        }
        int vip = RoomMgrVipSettingModel.getVipCount();
        if (maxVipCount - vip > 0) {
            addVipText.setVisibility(View.VISIBLE);
        } else {
            addVipText.setVisibility(View.GONE);
        }
        int naming = RoomMgrVipSettingModel.getNamingCount();
        if (maxNamingCount - naming > 0) {
            addNamingText.setVisibility(View.VISIBLE);
        } else {
            addNamingText.setVisibility(View.GONE);
        }
    }

    /**
     * Sets every adapter to the given mode and redraws all three lists. It does not change the
     * editMode field; callers set that separately.
     */
    public void updateAdaptersEditMode(boolean editMode) {
        managerAdapter.setEditMode(editMode);
        vipAdapter.setEditMode(editMode);
        namingAdapter.setEditMode(editMode);

        managerAdapter.notifyDataSetChanged();
        vipAdapter.notifyDataSetChanged();
        namingAdapter.notifyDataSetChanged();
    }

    public final void updateVipCount() {
        // Re-reads the limit each time, so the label and later visibility checks follow the role
        // API. Four VIPs with a limit of 10 read as 4/10.
        int vipCount = RoomMgrVipSettingModel.getVipCount();
        maxVipCount = ServiceLocator.get(IRoomRoleApi.class).getMaxVipCount();
        String numberText = vipCount + "/" + maxVipCount;
        vipCountText.setText(numberText);
    }

    public final void updateManagerCount() {
        int curCount = RoomMgrVipSettingModel.getManagerAndOwnerCount();
        maxManagerCount = ServiceLocator.get(IRoomRoleApi.class).getMaxManagerCount();
        // The manager label allows one more than the manager limit. A count of 3 with a limit of 5
        // reads as 3/6.
        String numberText = curCount + "/" + (maxManagerCount+1);
        managerCountText.setText(numberText);
    }

    public final void updateNamingCount() {
        // Same pattern as the VIP label: 2 namers with a limit of 3 read as 2/3.
        int curCount = RoomMgrVipSettingModel.getNamingCount();
        maxNamingCount = ServiceLocator.get(IRoomRoleApi.class).getMaxNamingCount();
        String numberText = curCount + "/" + maxNamingCount;
        namingNumberText.setText(numberText);
    }

    /**
     * Normal title: the left button closes the activity, and the right text button enters edit
     * mode.
     */
    public final void setupNormalTitle() {
        titleBar.setTitle(2131887787, 2131099897);
        titleBar.setLeftAreaVisible(true);
        titleBar.setLeftBtn(2131231440, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setRightTextBtn(2131887620, 2131099897, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Entering edit mode hides all add buttons whatever the counts are. Role-change
                // notifications leave them hidden while editMode stays true.
                updateAdaptersEditMode(true);
                setupEditTitle();
                editMode = true;
                addManagerText.setVisibility(View.GONE);
                addVipText.setVisibility(View.GONE);
                addNamingText.setVisibility(View.GONE);
            }
        });
        editMode = false;
    }

    /**
     * Does nothing without a view model. Otherwise it asks the role API to query room roles and
     * tells the view model to load. It then observes the view model's three lists for this
     * activity's lifecycle, logging each list's size and passing it to the matching adapter.
     */
    public final void initData() {
        if (viewModel == null) {
            return;
        }

        ServiceLocator.get(IRoomRoleApi.class).sendQueryRoomRole();
        viewModel.loadData();
        viewModel.getManagerLiveData().observe(this, new Observer<List<RoomManagerViewModel.ManagerItem>>() {
            @Override
            public void onChanged(List<RoomManagerViewModel.ManagerItem> managerItems) {
                if (managerAdapter == null) {
                    return;
                }
                logger.info("getChannelMgsLiveData %d", managerItems.size());
                managerAdapter.setData(managerItems);
            }
        });
        viewModel.getVipLiveData().observe(this, new Observer<List<RoomManagerViewModel.ManagerItem>>() {
            @Override
            public void onChanged(List<RoomManagerViewModel.ManagerItem> managerItems) {
                if (vipAdapter == null) {
                    return;
                }
                logger.info("getChannelVipsLiveData %d", managerItems.size());
                vipAdapter.setData(managerItems);
            }
        });
        viewModel.getNamingLiveData().observe(this, new Observer<List<RoomManagerViewModel.ManagerItem>>() {
            @Override
            public void onChanged(List<RoomManagerViewModel.ManagerItem> managerItems) {
                if (namingAdapter == null) {
                    return;
                }
                logger.info("getChannelNamingsLiveData %d", managerItems.size());
                namingAdapter.setData(managerItems);
            }
        });
    }


    public final void setupOwnerInfo() {
        // Without current room info, the owner's portrait and name stay as laid out and a click on
        // the logo does nothing. With room info, the owner's user info is observed, and each
        // non-null update loads a circular portrait and sets the nickname.
        ISmallRoomLogic roomLogic = ServiceLocator.get(ISmallRoomLogic.class);
        final RoomInfo2 roomInfo = roomLogic.getCurRoomInfo();
        if (roomInfo != null) {
            ServiceLocator.get(IPersonal.class).getUserInfoLD(roomInfo.getOwnerInfo().getUid()).observe(RoomManagerActivity.this, new Observer<UserInfo>() {
                @Override
                public void onChanged(@Nullable UserInfo userInfo) {
                    if (userInfo != null) {
                        PortraitLoader.loadCirclePortrait(ImageLoader.with(RoomManagerActivity.this), userInfo).into(managerLogo);
                        String nickName = userInfo.nickname;
                        managerNameText.setText(nickName);
                    }
                }
            });

        }

        // roomInfo is captured when this method runs, so a click always opens the profile of that
        // room's owner.
        managerLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfo != null) {
                    PersonInfoActivity.start(RoomManagerActivity.this, roomInfo.getOwnerInfo().getUid());
                }

            }
        });
    }

}

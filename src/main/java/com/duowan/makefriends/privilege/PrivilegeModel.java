/*
 * Holds privilege helpers and reacts to noble grade events. Because it registers itself with
 * ServiceLocator, it receives noble callbacks and, one second later on the main thread, requests
 * grown info either for the broadcast uid or for the current user after a grade up or down. It
 * also filters a user's privilege ids down to named privileges of one type, and checks whether a
 * subtype is one of the three noble subtypes. getInstance returns an instance created eagerly at
 * class load.
 */
package com.duowan.makefriends.privilege;

import androidx.annotation.Keep;

import com.duowan.makefriends.common.prersonaldata.IGrownInfoApi;
import com.duowan.makefriends.common.prersonaldata.api.IUserPrivilege;
import com.duowan.makefriends.common.prersonaldata.data.data.GrownInfo;
import com.duowan.makefriends.common.prersonaldata.data.data.GrownPrivilegeId;
import com.duowan.makefriends.common.prersonaldata.data.data.PrivilegeInfo;
import com.duowan.makefriends.common.provider.login.api.ILogin;
import com.duowan.makefriends.common.provider.xunhuan.callback.INoblePrivilegeCallback;
import com.duowan.makefriends.common.provider.xunhuan.data.NobleGradeChgType;
import com.duowan.makefriends.framework.util.FP;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.core.base.data.feedback.model.noble.NobleGradeChange;
import app.core.base.data.feedback.model.noble.NobleChangeBroadcast;
import app.core.service.ServiceLocator;
import app.util.executor.BackgroundExecutor;

@Keep
public class PrivilegeModel implements INoblePrivilegeCallback.INobleChange, INoblePrivilegeCallback.INobleChangeBroadcast {
	private final static String TAG = "PrivilegeModel";
	/**
	 * Created when the class loads, so the ServiceLocator registration happens on first use of the
	 * class.
	 */
	private static PrivilegeModel privilegeModel = new PrivilegeModel();

	//贵族的三种特权
	//铂金贵族
	public static final long PRIVILEGE_SUBTYPE_PLATINUM = 90010;
	//钻石贵族
	public static final long PRIVILEGE_SUBTYPE_DIAMOND = 90011;
	//星耀贵族
	public static final long PRIVILEGE_SUBTYPE_XINYAO = 90012;

	public static PrivilegeModel getInstance(){
		return privilegeModel;
	}

	public PrivilegeModel(){
		// Registration lets this object receive the noble callbacks it implements; each new
		// instance registers again.
		ServiceLocator.register(this);
	}

	/**
	 * 通过 GrownInfo 获取用户拥有的座驾列表
	 */
	public List<PrivilegeInfo> getCarsInfos(GrownInfo usrPersonalData) {
		List<PrivilegeInfo> carList = new ArrayList<>();
		// usrPersonalData and its id list must not be null; null entries inside the list are
		// skipped.
		List<GrownPrivilegeId> privilegeIds = usrPersonalData.getPrivilegeIds();
		for (GrownPrivilegeId temp : privilegeIds) {
			// Only ids of type 10007 are looked up, and only results with a non-empty name are
			// kept. For example, three such ids where one lookup returns null give a list of two.
			if (temp != null && temp.getTypeId() == 10007L) {
				PrivilegeInfo privilegeInfo = ServiceLocator.get(IUserPrivilege.class).getPrivilegeById(10007L, temp.getSubId(), false);
				if (privilegeInfo != null && !FP.isEmptyText(privilegeInfo.getName())) {
					carList.add(privilegeInfo);
				}
			}
		}
		return carList;
	}

	// 通知过来的贵族广播
	@Override
	public void onNobleChangeBroadcast(@NotNull final NobleChangeBroadcast nobleChangeBroadcast) {
		// Waits one second on the main handler, then requests the broadcast user's grown info; the
		// callback ignores the returned info.
		BackgroundExecutor.getMainHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ServiceLocator.get(IGrownInfoApi.class).getGrownInfoCallback(nobleChangeBroadcast.getUid(), false, new Function1<GrownInfo, Unit>() {
					@Override
					public Unit invoke(GrownInfo grownInfo) {
						return null;
					}
				});
			}
		}, 1000L);
	}

	@Override
	public void onNobleChangeNotify(@Nullable NobleGradeChange nobleGradeChange) {
		// Null changes are ignored, and only a grade up or down triggers a delayed refresh of the
		// current user.
		if (nobleGradeChange == null) return;
		if (nobleGradeChange.getGradeChgType() == NobleGradeChgType.GRADE_DOWN ||
				nobleGradeChange.getGradeChgType() == NobleGradeChgType.GRADE_UP) {
			BackgroundExecutor.getMainHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					updateMyGrownInfoReq();
				}
			}, 1000L);
		}
	}

	/**
	 * Requests grown info for the uid from ILogin; the callback ignores the returned info.
	 */
	public void updateMyGrownInfoReq() {
		ServiceLocator.get(IGrownInfoApi.class).getGrownInfoCallback(
				ServiceLocator.get(ILogin.class).getMyUid(), false, new Function1<GrownInfo, Unit>() {
					@Override
					public Unit invoke(GrownInfo grownInfo) {
						return null;
					}
				});
	}


	public boolean isNoblePrivilege(long privilegeType) {
		// The non-short-circuit | evaluates all three comparisons and gives the same result as ||.
		// For example, 90011 returns true and 90013 returns false.
		return privilegeType == PRIVILEGE_SUBTYPE_DIAMOND |
				privilegeType == PRIVILEGE_SUBTYPE_PLATINUM |
				privilegeType == PRIVILEGE_SUBTYPE_XINYAO;
	}
}

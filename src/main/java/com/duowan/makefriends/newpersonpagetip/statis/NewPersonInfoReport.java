/*
 * Declares the person-page report calls, adding to those of IUserSocialVipReport. Each event's
 * parameters are passed as plain numeric ids, codes and flags.
 */
package com.duowan.makefriends.newpersonpagetip.statis;

import com.duowan.makefriends.common.prersonaldata.api.IUserSocialVipReport;

/** Person-page statistics events. */
public interface NewPersonInfoReport extends IUserSocialVipReport {
    void delRealMan();

    void own_label_click(long act_uid, int label_name, int if_turn);

    void reportVipLogoClick(int tab_type);

    void setProfileClick(int remind_type);

    void setProfileShow(int remind_type);

    void set_paid_success(int set_source);

    void unlock_click(int click_from);

    void unlock_show(int show_from);

    void unlock_success(long act_uid, int pay_amount, int success_from);
}

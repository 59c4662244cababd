/*
 * Reports person-page interactions as analytics events: each override builds a fresh
 * StringPortData of string key-value pairs and hands it to a new MoreInfoProcessor through
 * doProcess. Every record carries an event_id and a function_id naming the action; most methods
 * share event id 20029119, while the two set-profile methods use 20030705. Numeric arguments are
 * converted with String.valueOf before being stored. No state is kept between calls, so the
 * methods can be called in any order.
 */
package app.personpage.tip.report;

import com.duowan.makefriends.common.statis.MoreInfoProcessor;
import com.duowan.makefriends.newpersonpagetip.statis.NewPersonInfoReport;

import net.port.transformer.data.StringPortData;

public class PersonInfoReporter implements NewPersonInfoReport {

    @Override
    public void delRealMan() {
        // This action takes no arguments, so the record carries only the event and function
        // identifiers.
        StringPortData stringPortData = new StringPortData();

        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "real_confirm_cancel");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void own_label_click(long act_uid, int label_name, int if_turn) {

        StringPortData stringPortData = new StringPortData();
        // Each numeric argument goes in as its decimal text, so an act_uid of 123456 is stored as
        // "123456" and a label_name of 3 as "3".
        stringPortData.putValue("act_uid", String.valueOf(act_uid));
        stringPortData.putValue("label_name", String.valueOf(label_name));
        stringPortData.putValue("if_turn", String.valueOf(if_turn));
        stringPortData.putValue("event_id", "20029119");
        // The function_id is what tells this record apart from the others that share event id
        // 20029119.
        stringPortData.putValue("function_id", "own_label_click");
        new MoreInfoProcessor().doProcess(stringPortData);
    }

    @Override
    public void reportVipLogoClick(int tab_type) {
        StringPortData stringPortData = new StringPortData();
        // tab_type is passed through as given; no range check is made here.
        stringPortData.putValue("tab_type", String.valueOf(tab_type));
        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "vip_logo_click");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void setProfileClick(int remind_type) {

        StringPortData stringPortData = new StringPortData();
        stringPortData.putValue("remind_type", String.valueOf(remind_type));
        // The profile-reminder pair uses its own event id, 20030705, with set_profile_click and
        // set_profile_show separating the click from the display while remind_type is sent in
        // both.
        stringPortData.putValue("event_id", "20030705");
        stringPortData.putValue("function_id", "set_profile_click");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void setProfileShow(int remind_type) {

        StringPortData stringPortData = new StringPortData();
        stringPortData.putValue("remind_type", String.valueOf(remind_type));
        stringPortData.putValue("event_id", "20030705");
        stringPortData.putValue("function_id", "set_profile_show");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void set_paid_cllick() {
        StringPortData stringPortData = new StringPortData();

        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "set_paid_cllick");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void set_paid_success(int set_source) {
        StringPortData stringPortData = new StringPortData();

        // set_source is sent as decimal text alongside the two fixed identifiers.
        stringPortData.putValue("set_source", String.valueOf(set_source));
        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "set_paid_success");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void unlock_click(int click_from) {

        StringPortData stringPortData = new StringPortData();
        stringPortData.putValue("click_from", String.valueOf(click_from));
        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "unlock_click");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void unlock_show(int show_from) {
        StringPortData stringPortData = new StringPortData();

        stringPortData.putValue("show_from", String.valueOf(show_from));
        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "unlock_show");
        new MoreInfoProcessor().doProcess(stringPortData);

    }

    @Override
    public void unlock_success(long act_uid, int pay_amount, int success_from) {

        StringPortData stringPortData = new StringPortData();
        // This is the widest record here: a long act_uid and two ints, all stored as text before
        // the identifiers are added.
        stringPortData.putValue("act_uid", String.valueOf(act_uid));
        stringPortData.putValue("pay_amount", String.valueOf(pay_amount));
        stringPortData.putValue("success_from", String.valueOf(success_from));
        stringPortData.putValue("event_id", "20029119");
        stringPortData.putValue("function_id", "unlock_success");
        new MoreInfoProcessor().doProcess(stringPortData);

    }
}

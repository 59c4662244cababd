/*
 * Static helpers for unit conversion, birthday parsing into age and zodiac name, nine-patch
 * creation, a login and network gate, text truncation and a version string. Birthday strings are
 * digit runs in year-month-day order. getAge reads them through parseDate, which falls back to the
 * current date, while getZodiac uses parseBirthday, which returns null on bad input.
 * checkLoginAndNetwork reads the shared application context and the PreLoginModel, and reports
 * problems through ToastMaker or navigation rather than to the caller. getUserAgent is built from
 * getAppVersion.
 */
package app.feedback;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;

import com.duowan.makefriends.framework.util.NetworkUtils;
import com.duowan.makefriends.prelogin.PreLoginModel;
import com.duowan.makefriends.util.Navigator;
import com.duowan.makefriends.vl.VLActivity;

import java.util.Calendar;

import base.log.Logger;

import app.file.storage.FileOps;
import app.core.base.util.AvatarFrameHelper;
import app.context.AppContextHolder;

public class CommonUtils {
    private static final String TAG = "Utils";

    /**
     * Rounds to the nearest pixel for positive values by adding 0.5 before the int cast; with
     * density 2.75, 10 dp gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(float dp) {
        final float scale = AppContextHolder.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Unlike dpToPx this truncates, and it uses the given context's display metrics, which include
     * the user's font scale.
     */
    public static int spToPx(Context context, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns 0 for an empty string; a string that is not eight characters long parses to today,
     * which also gives 0. A year difference of 34 with the birthday not yet reached this year
     * yields 33.
     */
    public static int getAge(String birthStr){
        if(FileOps.isEmpty(birthStr)){
            return  0 ;
        }
        Calendar bir = parseDate(birthStr);
        Calendar now = Calendar.getInstance();
        // True when the current month is earlier than the birth month, or it is the same month
        // with an earlier day, so this year's birthday is still ahead.
        boolean lessBirthDayInYear = now.get(Calendar.MONTH) < bir.get(Calendar.MONTH) || (bir.get(Calendar.MONTH) == now.get(Calendar.MONTH) && now.get(Calendar.DAY_OF_MONTH) < bir.get(Calendar.DAY_OF_MONTH));
        return lessBirthDayInYear ? (now.get(Calendar.YEAR) - bir.get(Calendar.YEAR) - 1) : (now.get(Calendar.YEAR) - bir.get(Calendar.YEAR));
    }


    /**
     * Returns an empty string for empty or unparseable input, otherwise one of the twelve names in
     * zodiacArr.
     */
    public static String getZodiac(String birthStr) {
        if(FileOps.isEmpty(birthStr)) {
            return "";
        }
        Calendar calendar = parseBirthday(birthStr);
        if(calendar == null) {
            return "";
        }
        final String[] zodiacArr = {"\u6c34\u74f6\u5ea7",
                "\u53cc\u9c7c\u5ea7",
                "\u767d\u7f8a\u5ea7",
                "\u91d1\u725b\u5ea7",
                "\u53cc\u5b50\u5ea7",
                "\u5de8\u87f9\u5ea7",

                "\u72ee\u5b50\u5ea7",
                "\u5904\u5973\u5ea7",
                "\u5929\u79e4\u5ea7",
                "\u5929\u874e\u5ea7",
                "\u5c04\u624b\u5ea7",
                "\u9b54\u7faf\u5ea7"};

        // Per-month cutoff day: a date before the cutoff belongs to the previous entry of
        // zodiacArr, and a date on or after it belongs to the entry for that month.
        final int[] zodiacDayArr ={
                20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22
        };

        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        // Example: month 2, day 25 keeps index 1 since 25 is not below 19; month 1, day 10 drops
        // to index -1, which the wrap below turns into 11.
        int index = month - 1;

        if (day < zodiacDayArr[index]) {
            index = index - 1;
        }

        // 返回索引指向的星座string
        return zodiacArr[index >= 0 ? index : 11];
    }

    /**
     * Treats the string as one integer: the day is the last two digits, the month the two before,
     * and the year the rest, so 1230405 yields day 5, month 4, year 123. Non-numeric input is
     * logged and gives null, as does a month outside 1 to 12 or a day outside 1 to 31.
     */
    public static Calendar parseBirthday(String birthStr) {
        try {
            int intInstant = Integer.valueOf(birthStr);

            int day = intInstant % 100;
            int month = intInstant / 100 % 100;
            int year = intInstant / 10000;

            if (year >= 0 && (month >= 1 && month <= 12) && (day >= 1 && day <= 31)) {
                // Starts from the current instant, so the time-of-day fields of the returned
                // calendar are today's rather than midnight.
                Calendar calendar = Calendar.getInstance();

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month - 1);
                calendar.set(Calendar.DAY_OF_MONTH, day);

                return calendar;
            }

            return null;
        } catch (Exception e) {
            Logger.error(TAG, "birthStrToYearMonthDay catch Exception", e);
            return null;
        }
    }

    /**
     * Returns null whenever NinePatchHelper.create returns null; otherwise the helper's chunk is
     * applied to the bitmap to form the drawable.
     */
    public static NinePatchDrawable createNinePatch(Resources resources, Bitmap bitmap, int width, int height, int byteCount, int xOffset) {
        NinePatchHelper ninePatchHelper = NinePatchHelper.create(width, height, byteCount, xOffset);
        if (ninePatchHelper != null) {
            NinePatch ninePatch = new NinePatch(bitmap, ninePatchHelper.getChunk(), null);
            return new NinePatchDrawable(resources, ninePatch);
        }
        return null;
    }


    /**
     * Returns true only when the network is available and the login type is not 1. Each failing
     * check shows its own feedback, so callers just stop on false.
     */
    public static boolean checkLoginAndNetwork() {
        Context context = AppContextHolder.getContext();
        // 检测网络是否通畅
        if(!NetworkUtils.isNetworkAvailable(context)) {
            ToastMaker.showType2ToastRes(context, 2131887001);
            return false;
        }

        // 是否需要登录
        boolean needLogin = AppContextHolder.get().getModel(PreLoginModel.class).getLoginType() == 1;
        // Returns false even when no activity is available to open the login screen from.
        if(needLogin) {
            VLActivity activity = AvatarFrameHelper.instance.getActivity();
            if(activity != null) {
                Navigator.INSTANCE.toLogin(activity);
            }
            return false;
        }

        return true;
    }

    /**
     * Unlike parseBirthday, never returns null: empty input or a length other than eight gives the
     * current date. Fields are set one by one, so a parse failure part way keeps the fields
     * already set, and the exception is swallowed.
     */
    public static Calendar parseDate(String mBirthday) {
        if (FileOps.isEmpty(mBirthday)) {
            return Calendar.getInstance();
        }
        Calendar calendar = Calendar.getInstance();
        try {
            if(mBirthday.length() == 8){
                calendar.set(Calendar.YEAR, Integer.valueOf(mBirthday.substring(0,4)));
                calendar.set(Calendar.MONTH, Integer.valueOf(mBirthday.substring(4,6)) - 1);
                calendar.set(Calendar.DATE, Integer.valueOf(mBirthday.substring(6,8)));
            }
        }catch (Exception e) {
        }
        return calendar;
    }

    /**
     * Null gives an empty string. The ellipsis is added after cutting, so "abcdef" with maxLength
     * 4 and showEllipsis true becomes "abcd...", which is 7 characters long.
     */
    public static String truncate(String text, int maxLength, boolean showEllipsis) {
        if (text == null)
            return "";

        if(text.length() > maxLength) {
            if(showEllipsis) {
                text = text.substring(0, maxLength) + "...";
            } else {
                text = text.substring(0, maxLength);
            }
        }
        return text;
    }

    /**
     * Strips a "-SNAPSHOT" suffix so that only the base version number is reported.
     */
    public static String getAppVersion() {
        String version = "7.57.2";
        if(version != null && version.endsWith("-SNAPSHOT")){
            version = version.substring(0, version.indexOf("-SNAPSHOT"));
        }
        return version;
    }

    /**
     * Both segments carry the same value, giving " lianyu/7.57.2,build7.57.2" with its leading
     * space.
     */
    public static String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append(" lianyu/").append(getAppVersion());
        sb.append(",build").append(getAppVersion());
        return sb.toString();
    }

}

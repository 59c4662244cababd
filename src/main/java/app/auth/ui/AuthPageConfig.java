/*
 * Carries the settings for an authorisation page as a flat set of public, mutable fields with
 * getters and no setters, so a caller fills it by assigning fields and a reader may use the
 * getters or the fields. It does no validation, copying or defaulting: numbers start at 0,
 * booleans at false and references at null until assigned. The nested ColorDefaults only touches
 * colour resource ids from the R class of cc.quicklogin.sdk and stores none of them.
 */
package app.auth.ui;

import android.graphics.drawable.Drawable;
import android.view.View;

import cc.quicklogin.sdk.R;
import cc.quicklogin.sdk.open.PrivacyClickListener;

import java.util.List;

import app.sdk.auth.model.AuthItem;

/**
 * 授权页面配置对象，用于传递授权页各项UI配置。
 */
public final class AuthPageConfig {
    /**
     * Boxed so that null can mean unset, as distinct from a colour value of 0; the same holds for
     * numberColor, dialogColor, checkboxColor, authBtnColor, brandColor and loginBtnTextColor.
     * Unboxing a null into an int throws NullPointerException, so readers must check for null
     * first.
     */
    public Integer titleColor;
    /**
     * Sizes and margins are raw ints with no unit conversion or range check here; 0 is both the
     * default and a legal value, so a reader cannot tell unset from zero.
     */
    public int pageHeight;
    public int pageMarginTop;
    public CharSequence sloganText;
    /**
     * titleMargin, titleMarginLeft and titleMarginRight are separate values, and none is computed
     * from the others.
     */
    public int titleMargin;
    /**
     * The list is stored and returned by reference; getAuthItems hands out this same list,
     * possibly null, so a change made through either side is seen by both.
     */
    public List<AuthItem> authItems;
    public int backButtonSize;
    public int backButtonMargin;
    public int navBarHeight;
    public int navBackgroundColor;
    public String navTitle;
    /**
     * Primitive visibility flags default to false, so in a config left unset every element reads
     * as not visible until its flag is set to true.
     */
    public boolean titleVisible;
    /**
     * navTitleSize and navTextSize are two separate fields, and this class keeps no link between
     * them.
     */
    public int navTitleSize;
    public int logoWidth;
    public Drawable navBackground;
    public String pageTitle;
    public int logoHeight;
    public boolean navBackVisible;
    /**
     * privacyBoxVisible, checkboxVisible and privacyCheckboxVisible are three independent flags;
     * nothing in this class keeps them in step.
     */
    public boolean privacyBoxVisible;
    public int logoMarginTop;
    public Integer numberColor;
    public String brandName;
    public int logoMarginLeft;
    public int logoMarginRight;
    public Integer dialogColor;
    public int numberHeight;
    public String loginBtnText;
    /**
     * privacyPrefix, privacyText, privacyLinkText and privacyTitle are stored as separate strings,
     * and this class produces no combined text from them.
     */
    public String privacyPrefix;
    public Integer checkboxColor;
    public int numberMarginTop;
    public int numberTextSize;
    public int numberGravity;
    /**
     * Listener fields are held as given and may be null; nothing in this class invokes them.
     */
    public PrivacyClickListener privacyListener;
    public Drawable navBackIcon;
    public int brandGravity;
    public int brandMarginTop;
    public int brandMarginBottom;
    public int brandMarginRight;
    public Integer authBtnColor;
    public int privacyMarginTop;
    public int privacyTextSize;
    /**
     * Unlike the other sizes, brandTextSize is a float, so a fractional value is kept.
     */
    public float brandTextSize;
    public int checkboxSize;
    /**
     * privacyChecked, privacyAutoCheck and checkboxChecked are stored separately, and none is
     * derived from another.
     */
    public boolean privacyChecked;
    public int loginBtnWidth;
    public boolean privacyAutoCheck;
    public String privacyProtocolName;
    public int loginBtnHeight;
    public String protocolName;
    /**
     * loginBtnTop and loginBtnMarginTop are distinct fields; setting one leaves the other at its
     * own value.
     */
    public int loginBtnTop;
    public int loginBtnMarginTop;
    public int loginBtnMarginLeft;
    public int authBtnTextSize;
    /**
     * Colours declared as int rather than Integer, such as privacyTextColor, privacyBgColor,
     * sloganColor, brandTextColor, protocolColor and navBackgroundColor, cannot be null and read
     * as 0 when unset.
     */
    public int privacyTextColor;
    public int sloganMarginLeft;
    /**
     * Boxed like titleLineSpacing, so null can stand for no spacing given; getBrandLineSpacing
     * returns that null unchanged.
     */
    public Float brandLineSpacing;
    public boolean sloganVisible;
    public int dialogWidth;
    public Integer brandColor;
    public String brandText;
    public boolean logoVisible;
    public String agreementTitle;
    public int sloganWidth;
    public int numberWidth;
    public boolean checkboxVisible;
    public String privacyLinkText;
    public int dialogHeight;
    public int dialogTop;
    public int privacyBgColor;
    public int navTextSize;
    public View.OnClickListener backButtonListener;
    public boolean privacyCheckboxVisible;
    /**
     * agreementTitle with agreementUrl, protocolName with protocolUrl, and privacyProtocolName
     * with privacyProtocolUrl are each stored as given, with no format check on the URLs.
     */
    public String agreementUrl;
    public int sloganHeight;
    public int sloganGravity;
    public int sloganGapHeight;
    public String privacyTitle;
    public String privacyText;
    public String privacyProtocolUrl;
    public int protocolMarginLeft;
    public int dialogMarginBottom;
    public boolean autoLogin;
    public int dialogMarginRight;
    public int sloganColor;
    public int brandTextColor;
    public boolean navVisible;
    public int protocolColor;
    /**
     * Drawables are kept by reference, so the same Drawable object is shared with every reader.
     */
    public Drawable logoDrawable;
    public View.OnClickListener privacyCheckListener;
    public Drawable dialogBackground;
    public int privacyMarginLeft;
    public int privacyMarginRight;
    public int brandHeight;
    public int brandPaddingTop;
    /**
     * authListener and protocolListener share the PrivacyClickListener type with privacyListener
     * but sit in separate fields, so one may be set while the others stay null.
     */
    public PrivacyClickListener authListener;
    public String dialogTitle;
    public Float titleLineSpacing;
    public int numberMarginLeft;
    public int sloganMarginTop;
    public int sloganMarginBottom;
    public int dialogGravity;
    public PrivacyClickListener protocolListener;
    public int titleGravity;
    public int titleMarginLeft;
    public String protocolUrl;
    public boolean checkboxChecked;
    public Integer loginBtnTextColor;
    public int titleMarginRight;
    /**
     * A View held directly; getCloseView returns this same instance, not a copy.
     */
    public View closeView;

    /**
     * Getters only read. With no setters, writes go through the public fields, and a getter
     * reflects whatever was last assigned.
     */
    public boolean isNavBackVisible() { return navBackVisible; }

    public String getPageTitle() { return pageTitle; }

    public int getLogoMarginLeft() { return logoMarginLeft; }

    public boolean isCheckboxChecked() { return checkboxChecked; }

    public int getDialogHeight() { return dialogHeight; }

    public String getLoginBtnText() { return loginBtnText; }

    /**
     * May return null; assigning the result to a float unboxes it and throws NullPointerException
     * when brandLineSpacing was never set.
     */
    public Float getBrandLineSpacing() { return brandLineSpacing; }

    public int getSloganHeight() { return sloganHeight; }

    public int getSloganMarginTop() { return sloganMarginTop; }

    public int getPrivacyMarginLeft() { return privacyMarginLeft; }

    public int getNumberGravity() { return numberGravity; }

    public View.OnClickListener getBackButtonListener() { return backButtonListener; }

    public int getNavBarHeight() { return navBarHeight; }

    public Drawable getNavBackIcon() { return navBackIcon; }

    public Drawable getNavBackground() { return navBackground; }

    public int getBrandGravity() { return brandGravity; }

    public int getPageHeight() { return pageHeight; }

    public int getLoginBtnMarginLeft() { return loginBtnMarginLeft; }

    public int getPageMarginTop() { return pageMarginTop; }

    public PrivacyClickListener getProtocolListener() { return protocolListener; }

    public int getLogoMarginRight() { return logoMarginRight; }

    public int getNumberHeight() { return numberHeight; }

    public Drawable getLogoDrawable() { return logoDrawable; }

    public String getProtocolName() { return protocolName; }

    public boolean isPrivacyBoxVisible() { return privacyBoxVisible; }

    public Float getTitleLineSpacing() { return titleLineSpacing; }

    public int getDialogWidth() { return dialogWidth; }

    public int getPrivacyMarginTop() { return privacyMarginTop; }

    public boolean isPrivacyAutoCheck() { return privacyAutoCheck; }

    public String getAgreementUrl() { return agreementUrl; }

    public int getPrivacyTextColor() { return privacyTextColor; }

    public int getBrandMarginTop() { return brandMarginTop; }

    public boolean isTitleVisible() { return titleVisible; }

    public Integer getDialogColor() { return dialogColor; }

    public PrivacyClickListener getAuthListener() { return authListener; }

    public int getLoginBtnHeight() { return loginBtnHeight; }

    public int getNumberWidth() { return numberWidth; }

    public View getCloseView() { return closeView; }

    public boolean isCheckboxVisible() { return checkboxVisible; }

    public int getPrivacyTextSize() { return privacyTextSize; }

    public View.OnClickListener getPrivacyCheckListener() { return privacyCheckListener; }

    public Integer getLoginBtnTextColor() { return loginBtnTextColor; }

    public int getProtocolColor() { return protocolColor; }

    public int getLoginBtnTop() { return loginBtnTop; }

    public int getBrandPaddingTop() { return brandPaddingTop; }

    public int getBackButtonSize() { return backButtonSize; }

    public int getProtocolMarginLeft() { return protocolMarginLeft; }

    public int getSloganWidth() { return sloganWidth; }

    public int getDialogMarginRight() { return dialogMarginRight; }

    public int getDialogMarginBottom() { return dialogMarginBottom; }

    public int getNavBackgroundColor() { return navBackgroundColor; }

    public String getDialogTitle() { return dialogTitle; }

    public String getPrivacyTitle() { return privacyTitle; }

    public int getTitleGravity() { return titleGravity; }

    public Integer getBrandColor() { return brandColor; }

    public boolean isPrivacyCheckboxVisible() { return privacyCheckboxVisible; }

    public String getPrivacyText() { return privacyText; }

    public int getLogoWidth() { return logoWidth; }

    public boolean isAutoLogin() { return autoLogin; }

    public Integer getAuthBtnColor() { return authBtnColor; }

    public boolean isSloganVisible() { return sloganVisible; }

    public String getAgreementTitle() { return agreementTitle; }

    public int getPrivacyMarginRight() { return privacyMarginRight; }

    public String getPrivacyLinkText() { return privacyLinkText; }

    public String getPrivacyPrefix() { return privacyPrefix; }

    public int getDialogGravity() { return dialogGravity; }

    public int getSloganMarginBottom() { return sloganMarginBottom; }

    public String getPrivacyProtocolName() { return privacyProtocolName; }

    public int getBrandHeight() { return brandHeight; }

    public String getPrivacyProtocolUrl() { return privacyProtocolUrl; }

    public int getBackButtonMargin() { return backButtonMargin; }

    public PrivacyClickListener getPrivacyListener() { return privacyListener; }

    public String getProtocolUrl() { return protocolUrl; }

    public int getDialogTop() { return dialogTop; }

    public int getSloganGravity() { return sloganGravity; }

    public Integer getNumberColor() { return numberColor; }

    public int getLogoMarginTop() { return logoMarginTop; }

    public int getBrandMarginBottom() { return brandMarginBottom; }

    public int getNavTextSize() { return navTextSize; }

    public int getNumberMarginTop() { return numberMarginTop; }

    public String getNavTitle() { return navTitle; }

    public int getLogoHeight() { return logoHeight; }

    public int getBrandMarginRight() { return brandMarginRight; }

    public int getPrivacyBgColor() { return privacyBgColor; }

    public int getTitleMargin() { return titleMargin; }

    public String getBrandText() { return brandText; }

    public List<AuthItem> getAuthItems() { return authItems; }

    public int getTitleMarginRight() { return titleMarginRight; }

    public boolean isPrivacyChecked() { return privacyChecked; }

    public int getNavTitleSize() { return navTitleSize; }

    public int getAuthBtnTextSize() { return authBtnTextSize; }

    public int getNumberTextSize() { return numberTextSize; }

    public int getNumberMarginLeft() { return numberMarginLeft; }

    public Drawable getDialogBackground() { return dialogBackground; }

    public CharSequence getSloganText() { return sloganText; }

    public int getLoginBtnWidth() { return loginBtnWidth; }

    public boolean isLogoVisible() { return logoVisible; }

    public int getSloganColor() { return sloganColor; }

    public int getCheckboxSize() { return checkboxSize; }

    public int getBrandTextColor() { return brandTextColor; }

    public int getSloganMarginLeft() { return sloganMarginLeft; }

    public Integer getTitleColor() { return titleColor; }

    public float getBrandTextSize() { return brandTextSize; }

    public String getBrandName() { return brandName; }

    public int getLoginBtnMarginTop() { return loginBtnMarginTop; }

    public int getTitleMarginLeft() { return titleMarginLeft; }

    public boolean isNavVisible() { return navVisible; }

    public Integer getCheckboxColor() { return checkboxColor; }

    public int getSloganGapHeight() { return sloganGapHeight; }

    // 默认颜色资源
    public static class ColorDefaults {
        /**
         * Reads the default R.color resource ids into local variables only. An instance holds no
         * state, so code needing a default colour must reference R.color directly.
         */
        public ColorDefaults() {
            // Each R.color constant is an int resource id from the R class of cc.quicklogin.sdk,
            // so this constructor compiles only while every colour entry it names exists in that
            // resource set.
            int translucentColor = R.color.translucent;
            int normalNavBg = R.color.nav_bg;
            int normalTitle = R.color.white;
            int whiteBg = R.color.white_bg;
            int blackColor = R.color.black;
            int sloganColor = R.color.slogan;
            // Same resource as normalTitle above. Both resolve to R.color.white.
            int whiteColor = R.color.white;
            int normalPrivacyBaseColor = R.color.privacy_base_color;
            int normalPrivacyColor = R.color.privacy_color;
            int switchTextColor = R.color.switch_text_color;
        }
    }
}

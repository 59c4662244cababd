/*
 * Queries the active network through ConnectivityManager to report whether the device is online,
 * the network's name, or a type string, optionally showing a no-network toast. The availability
 * methods all lead into isNetworkAvailableAndRecover, whose boolean flag decides whether the toast
 * is shown. The app-level variants take their Context from AppContextHolder. Each query catches
 * exceptions and falls back to false, null or "UNKNOW".
 */
package com.duowan.makefriends.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.context.AppContextHolder;

import base.log.Logger;

import app.file.storage.ToastUtil;

public class NetworkUtils {

    public static boolean isAppNetworkAvailable(){
        // Passes false, so this check never shows the toast.
        return isNetworkAvailableAndRecover(false, AppContextHolder.getContext());
    }

    public static boolean isAppNetworkAvailableAndRecover() {
        // Goes through isNetworkAvailable, which passes true, so a toast appears when the device
        // is offline.
        return isNetworkAvailable(AppContextHolder.getContext());
    }

    /**
     * 明确是否检测网络是否连接
     */
    @Deprecated
    public static boolean isNetworkAvailable(Context ctx){
        return isNetworkAvailableAndRecover(true,ctx);
    }

    /**
     * 获取网络名称
     */
    public static String getNetworkName(Context ctx) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // A null NetworkInfo or a null extra info throws inside the try, and the catch turns
            // that into a null result. Wi-Fi returns "wifi", and other types return their
            // lowercased extra info.
            String typeName = networkInfo.getTypeName().toLowerCase();
            if (typeName.equalsIgnoreCase("wifi")) {
                return typeName;
            } else {
                return networkInfo.getExtraInfo().toLowerCase();
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 明确是否检测网络是否连接
     */
    @Deprecated
    public static boolean isNetworkAvailableAndRecover(boolean recover,Context ctx){

        try{
            ConnectivityManager cm = (ConnectivityManager) ctx
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();

            boolean isOk = false;
            // A connected network counts as online; otherwise the network must be both available
            // and connected-or-connecting. A null NetworkInfo means offline.
            if(networkInfo != null){
                if(networkInfo.isConnected()){
                    isOk = true;
                }else{

                    if( networkInfo.isAvailable() && networkInfo.isConnectedOrConnecting() ){
                        isOk = true;
                    }
                }
            }

            if ( !isOk && recover ) {
                ToastUtil.showNoNetworkToast();
            }
            return isOk;
        }catch(Exception e){
            Logger.error("NetworkUtils","[isNetworkAvailable]",e);
            return false;
        }
    }

    /**
     * 获取当前的网络类型
     * @return "WIFI"、"UNKNOW" 或移动网络的子类型名称
     */
    public static String getNetworkType() {
        try {
            ConnectivityManager manager = (ConnectivityManager) AppContextHolder.getContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Only Wi-Fi and mobile are named; any other type, or a null NetworkInfo, falls
            // through to "UNKNOW".
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // 移动网络的子类型名称,如LTE,通过getSubtypeName()获取
                    return networkInfo.getSubtypeName();
                }
            }
        } catch (Exception e) {
            Logger.error("NetworkUtils", "getNetworkType", e);
        }
        return "UNKNOW";
    }

    /**
     * Maps network kinds to fixed int codes. valueOf(int) turns a code back into a constant, and
     * any code outside 0 to 4 becomes Unknown, e.g. valueOf(7) is Unknown.
     */
    public enum TNetworkType {
        Unknown(0),
        Wifi(1),
        Mobile4G(2),
        Mobile3G(3),
        Mobile2G(4);

        private int value;

        private TNetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }

        public static TNetworkType valueOf(int value) {
            switch (value) {
                case 0:
                    return Unknown;
                case 1:
                    return Wifi;
                case 2:
                    return Mobile4G;
                case 3:
                    return Mobile3G;
                case 4:
                    return Mobile2G;
                default:
                    return Unknown;
            }
        }

    }
}

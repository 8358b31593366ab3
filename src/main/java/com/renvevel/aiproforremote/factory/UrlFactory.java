/*
 * Builds the request address for each server endpoint the app calls, from either an int constant
 * or a UrlEnum entry. Both getUrl overloads pick a fixed address in a switch and pass the result
 * through addKoala, which adds the ".koala" suffix. For the per-user endpoints they first append
 * the login user name or id, read from the UserInfoRecord singleton. The int overload returns null
 * for URL_GET_DEIVING_RECORD_RESOURCE, URL_Register_get_check_code and any unknown value. The enum
 * overload never returns null and falls back to an empty path. User-dependent addresses are built
 * at call time, so they reflect whoever is logged in when getUrl runs.
 */
package com.renvevel.aiproforremote.factory;

import android.util.Log;

import com.renvevel.aiproforremote.manager.UserInfoRecord;

public class UrlFactory {

    /**
     * Values 0 to 18 equal the ordinals of the identically named UrlEnum entries, so
     * UrlEnum.values()[n] has the same name as constant n; adding an entry to one list without the
     * other breaks that match.
     */
    public static final int URL_LOGIN = 0;
    public static final int URL_REGISTER = 1;
    public static final int URL_CHANGE_EMAIL = 2;
    public static final int URL_CHANGE_TELEPHONE = 3;
    public static final int URL_CHANGE_PASSWORD = 4;
    public static final int URL_GET_USER_INFO = 5;
    public static final int URL_GET_DRIVING_RESOUCE = 6;
    public static final int URL_GET_DEIVING_RECORD = 7;
    /**
     * Neither overload has a case for this constant, so the int overload returns null for 8 and
     * the enum overload returns only ".koala".
     */
    public static final int URL_GET_DEIVING_RECORD_RESOURCE = 8;
    public static final int URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL = 9;
    public static final int URL_LOGOUT = 10;
    public static final int URL_GET_PRODUCT_LIST = 11;
    public static final int URL_BINDING_PRODUCT = 12;
    public static final int URL_UNBINDING_PRODUCT = 13;
    public static final int URL_GET_DRIVING_RESOURCE_ALL = 14;
    public static final int URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL = 15;
    /**
     * getUrl(16) returns null because the int overload has no case for this value.
     */
    public static final int URL_Register_get_check_code=16;
    public static final int URL_UPLOAD_USER_IMAGE=17;
    public static final int URL_DOWNLOAD_USER_IMAGE =18;

    /**
     * The first nineteen entries mirror the int constants in order. The entries from
     * URL_SHARE_PIAZA on exist only here, so only getUrl(UrlEnum) can resolve them.
     */
    public enum UrlEnum {
        URL_LOGIN,
        URL_REGISTER,
        URL_CHANGE_EMAIL,
        URL_CHANGE_TELEPHONE,
        URL_CHANGE_PASSWORD,
        URL_GET_USER_INFO,
        URL_GET_DRIVING_RESOUCE,
        URL_GET_DEIVING_RECORD,
        URL_GET_DEIVING_RECORD_RESOURCE,
        URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL,
        URL_LOGOUT,
        URL_GET_PRODUCT_LIST,
        URL_BINDING_PRODUCT,
        URL_UNBINDING_PRODUCT,
        URL_GET_DRIVING_RESOURCE_ALL,
        URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL,
        URL_Register_get_check_code,
        URL_UPLOAD_USER_IMAGE,
        URL_DOWNLOAD_USER_IMAGE,
        URL_SHARE_PIAZA,
        URL_GET_SHARE_CARRECPRD,
        URL_approval_add,
        URL_collect_add,
        URL_Dvr_update_download,
        URL_UPLOAD_Drving_Thumb,
        URL_Get_Dvr_Version,
        URL_Get_Video_Url,
        URL_Video_Lot_Download,
        URL_Comment_Add,
        URL_Share_ById,
        URL_Login_History,
        URL_Logout_History
    }

    /**
     * Resolves an int constant by switch. An unmatched value returns null directly without
     * reaching addKoala, so callers must handle null: getUrl(URL_LOGIN) yields the login address
     * plus ".koala", while getUrl(99) yields null.
     */
    public static String getUrl(int type) {
        String url =null;
        switch (type) {
            case URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL:
                url = "http://www.server.example/cloud-ws/resource/download/thumbnail";
                break;
            // For this constant the int overload gives the plain driving path, while the enum
            // overload maps the same name to a per-user record path ending in the login user id.
            case URL_GET_DEIVING_RECORD:
                url = "http://www.server.example/cloud-ws/driving";
                break;
            case URL_GET_USER_INFO:
                // The user name is concatenated when this line runs, so the address embeds
                // whatever value UserInfoRecord holds at that moment.
                url = "http://www.server.example/cloud-ws/user/account/" + UserInfoRecord.getInstance().getLoginUserName();
                break;
            case URL_GET_DRIVING_RESOUCE:
                url = "http://www.server.example/cloud-ws/resource/type";
                Log.d("yzy", "url:" + url);
                break;
            case URL_REGISTER:
                url = "http://www.server.example/cloud-ws/user/register";
                break;
            case URL_LOGIN:
                url = "http://www.server.example/cloud-ws/user/login";
                break;
            case URL_CHANGE_EMAIL:
                url = "http://www.server.example/cloud-ws/user/changeEmail";
                break;
            case URL_CHANGE_TELEPHONE:
                url = "http://www.server.example/cloud-ws/user/changePhone";
                break;
            case URL_CHANGE_PASSWORD:
                url = "http://www.server.example/cloud-ws/user/changePwd";
                break;
            case URL_LOGOUT:
                url="http://www.server.example/cloud-ws/user/logout";
                break;
            case URL_GET_PRODUCT_LIST:
                // Product list and photo download addresses end with the login user id rather than
                // the user name.
                url="http://www.server.example/cloud-ws/user/products/"+UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_BINDING_PRODUCT:
                url="http://www.server.example/cloud-ws/user/product/binding";
                break;
            case URL_UNBINDING_PRODUCT:
                url="http://www.server.example/cloud-ws/user/product/unBinding";
                break;
            case URL_GET_DRIVING_RESOURCE_ALL:
                url = "http://www.server.example/cloud-ws/driving/all";
                break;
            case URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL:
                url = "http://www.server.example/cloud-ws/resource/download/thumbnails";
                Log.d("yzy", "url:" + url);
                break;
            case URL_UPLOAD_USER_IMAGE:
                url="http://www.server.example/cloud-ws/user/uploadPhoto";
                break;
            case URL_DOWNLOAD_USER_IMAGE:
                url="http://www.server.example/cloud-ws/user/downloadPhoto/"+UserInfoRecord.getInstance().getLoginUserId();
                break;
            default:
                return null;
        }
        return addKoala(url);
    }

    /**
     * Resolves a UrlEnum entry; a null argument throws NullPointerException at the switch, as Java
     * does for any enum switch. Every path ends at addKoala, so unlike the int overload this never
     * returns null.
     */
    public static String getUrl(UrlEnum type) {
        // Starts empty, so an entry whose case assigns nothing still yields a string.
        String url = "";
        switch (type) {
            case URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL:
                url = "http://www.server.example/cloud-ws/resource/download/thumbnail";
                break;
            case URL_GET_DEIVING_RECORD:
                url = "http://www.server.example/cloud-ws/driving/record/all/"+UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_GET_USER_INFO:
                url = "http://www.server.example/cloud-ws/user/account/" + UserInfoRecord.getInstance().getLoginUserName();
                break;
            case URL_GET_DRIVING_RESOUCE:
                url = "http://www.server.example/cloud-ws/resource/type";
                Log.d("yzy", "url:" + url);
                break;
            case URL_REGISTER:
                url = "http://www.server.example/cloud-ws/user/register";
                break;
            case URL_LOGIN:
                url = "http://www.server.example/cloud-ws/user/login";
                break;
            case URL_CHANGE_EMAIL:
                url = "http://www.server.example/cloud-ws/user/changeEmail";
                break;
            case URL_CHANGE_TELEPHONE:
                url = "http://www.server.example/cloud-ws/user/changePhone";
                break;
            case URL_CHANGE_PASSWORD:
                url = "http://www.server.example/cloud-ws/user/changePwd";
                break;
            case URL_LOGOUT:
                url="http://www.server.example/cloud-ws/user/logout";
                break;
            case URL_GET_PRODUCT_LIST:
                url="http://www.server.example/cloud-ws/user/products/"+UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_BINDING_PRODUCT:
                url="http://www.server.example/cloud-ws/user/product/binding";
                break;
            case URL_UNBINDING_PRODUCT:
                url="http://www.server.example/cloud-ws/user/product/unBinding";
                break;
            case URL_GET_DRIVING_RESOURCE_ALL:
                url = "http://www.server.example/cloud-ws/driving/all";
                break;
            // No address is assigned for this entry, so the result is only the suffix: "" becomes
            // ".koala".
            case URL_Register_get_check_code:
                break;
            case URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL:
                url = "http://www.server.example/cloud-ws/resource/download/thumbnails";
                Log.d("yzy", "url:" + url);
                break;
            case URL_UPLOAD_USER_IMAGE:
                url="http://www.server.example/cloud-ws/user/uploadPhoto";
                break;
            case URL_DOWNLOAD_USER_IMAGE:
                url="http://www.server.example/cloud-ws/user/downloadPhoto/"+UserInfoRecord.getInstance().getLoginUserId();
                break;
            case URL_SHARE_PIAZA:
                url="http://www.server.example/cloud-ws/user/piazza/share/add";
            break;
            case URL_GET_SHARE_CARRECPRD:
                url="http://www.server.example/cloud-ws/user/share/drivingRecord";
            break;
            case URL_approval_add:
                url="http://www.server.example/cloud-ws/user/piazza/approval/add";
            break;
            case URL_collect_add:
                url="http://www.server.example/cloud-ws/user/piazza/collection/add";
            break;
            case URL_Dvr_update_download:
                // The update download path is fixed, including its trailing segments, and takes no
                // argument.
                url="http://www.server.example/cloud-ws/user/updating/download/M17W/2.0";
            break;
            case URL_UPLOAD_Drving_Thumb:
                url="http://www.server.example/cloud-ws/driving/uploadDRThumbnail";
            break;
            case URL_Get_Dvr_Version:
                url="http://www.server.example/cloud-ws/user/updating/getUpdateInfos";
            break;
            case URL_Get_Video_Url:
                url="http://www.server.example/cloud-ws/resource/download/video";
            break;
            case URL_Video_Lot_Download:
                url="http://www.server.example/cloud-ws/resource/download/files";
            break;
            case URL_Comment_Add:
                url="http://www.server.example/cloud-ws/user/piazza/comment/add";
            break;
            case URL_Share_ById:
                url="http://www.server.example/cloud-ws/user/piazza/shares";
            break;
            case URL_Login_History:
                url="http://www.server.example/cloud-ws/user/loginRecord";
            break;
            case URL_Logout_History:
                url="http://www.server.example/cloud-ws/user/loginoutRecord";
            break;
            // Reached by URL_GET_DEIVING_RECORD_RESOURCE, which has no case in this switch, so
            // that entry also yields just ".koala".
            default:
                url="";
        }
        // For the two cases that already log inside the switch, this logs the same address a
        // second time before the suffix is added.
        Log.d("yzy", "url:" + url);
        return addKoala(url);
    }

    /**
     * Appends ".koala" by string concatenation, so a null argument gives "null.koala" rather than
     * throwing. Both overloads use it to finish every address they return.
     */
    public static String addKoala(String temp) {
        String url=null;
        url=temp+".koala";
        return url;
    }
}

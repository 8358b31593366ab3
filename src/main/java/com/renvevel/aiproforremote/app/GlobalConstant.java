/*
 * Holds app-wide constants: sentinel integers, intent and preference key names, page sizes,
 * download and snapshot directory names, media file suffixes, and network and separator values for
 * talking to the remote device. Every member is a static final value, so users read them directly
 * and nothing is created.
 */
package com.renvevel.aiproforremote.app;

public class GlobalConstant {

    /**
     * Shared sentinel and small numeric values, so code compares against a name rather than a bare
     * -1, 0 or 1.
     */
    public final static int INT_INVALID = -1;
    public final static int INT_ONE = 1;
    public final static int INT_ZERO = 0;
    /* 空字符串 */
    public final static String STRING_EMPTY = "";
    public final static String INTENT_DEVICE_NAME = "AiproForRemote_Device_Name";


    /**
     * Key names for passing a picture's location and its index in a list between screens.
     */
    public final static String KEYNAME_PICLOCATION = "PictrueLocation";
    public final static String KEYNAME_PICINDEX = "PicIndexInList";

    /**
     * Picture lists page in 20s, while PAGE_SIZE below is 10; the two are separate settings.
     */
    public static final int PicListPageSize = 20;
    public final static String KEYNAME_FILEPATH = "keyname_filepath";
    public final static String KEYNAME_RESOURCEID = "keyname_resource_id";

    // 图片文件传递结果
    public static final int PICTRUE_FILE_TANSFER_COMPLETELY = 0x01;
    /**
     * Transfer results are distinct int codes 1 and 2, so a receiver can switch on them.
     */
    public static final int PICTRUE_FILE_TANSFER_FAILUE = 0x02;
    // 文件存放路径
    public final static String FILEDOWN_PATH = "Aipro/";
    /**
     * Directory names are relative and end in "/", so a file name can be appended directly, e.g.
     * "Aipro/cache/" + "a.jpg".
     */
    public final static String FILEDOWN_PATH_UPDATE = "Aipro/update/";
    public final static String FILEDOWN_PATH_UPDATE2 = "Aipro/update2/";
    public final static String FILEDOWN_PATH_CACHE = "Aipro/cache/";

    public final static String FILEDOWN_PARKING_PATH = "Aipro/parking/";
    public final static String FILEDOWN_EMER_PATH = "Aipro/emer/";
    public final static String FILEDOWN_LAPSE_PATH = "Aipro/lapse/";

    /**
     * A second tree of folders under its own root, separate from the "Aipro/" paths above.
     */
    public static final String PROJECT_PATH = "AiproForCloud/";
    public static final String PROJECT_CACHE = "AiproForCloud/Cache/";
    public static final String SNAPSHOT_PATH = "AiproForCloud/SnapShot/";
    public static final String SNAPSHOT_SYMBOL = "Snapshot";
    public static final String SNAPSHOT_SUFFIX = ".jpg";

    public final static String KEY_PLAYBACK_RESOLUTION = "key_playback_resolution";
    public final static String KEY_DOWM_RESOLUTION = "key_down_resolution";

    public static final String KEY_GPSINFO = "gpsinfo";
    public static final int MESSAGE_WHAT_GPS = 1;
    public static final String REMOTEIPADDRESS = "203.0.113.10";
    /**
     * 8090 fits a short, whose range ends at 32767.
     */
    public static final short REMOTEPORT = 8090;
    public static final char TERMINALFLAG = 65;
    /**
     * Code points 123 and 125 are '{' and '}'; TERMINALFLAG is 65, the code point of 'A'.
     */
    public static final char LEFTBRACKET = 123;
    public static final char RIGHTBRACKET = 125;
    /**
     * Braces are regex-escaped, so used as a regular expression this matches the literal text
     * "{}".
     */
    public static final String AMBA_JSON_INTERVAL = "\\{\\}";


    public static final int Handler_COMPLETE = 10;

    public static final String BROADCAST_ADD_PRODUCT = "aiproforcloud_add_product";
    public static final String BROADCAST_GET_PRODUCT_COMPLETELY = "get_product_completely";

    public static final int PAGE_SIZE = 10;//分页的大小

    /**
     * Both this and DIRECOTRY_SYMBOL hold "/".
     */
    public static final String CHAR_BACKSLASH = "/";

    public final static String DIRECOTRY_SYMBOL = "/";

    //文件类型
    public final static String MEDIA_JPG_SYMBOL = ".JPG";
    public final static String MEDIA_JPG_SYMBOL_EX = ".jpg";
    /**
     * Upper- and lower-case forms are both listed, so suffix checks on device and local names can
     * test each.
     */
    public final static String MEDIA_MP4_SYMBOL = ".MP4";
    public final static String MEDIA_MP4_SYMBOL_EX = ".mp4";
    /**
     * This value ends with ".MP4", so a plain MEDIA_MP4_SYMBOL suffix test also matches thumbnail
     * files.
     */
    public final static String MEDIA_MP4_THM_SYMBOL = "_thm.MP4";


    // 行车记录仪索引标识
    public final static String DRIVING_INDEX = "drving_index";

}

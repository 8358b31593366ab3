/*
 * Holds the string constants used to reach a cloud web service: scheme and host pieces, path
 * segments for the user, resource and driving modules, full endpoint addresses joined from those
 * pieces, resource type names, a JSON field name and message text, and fixed login-history values.
 * The class has no methods or state. Every field is a compile-time constant, so the joined
 * addresses are folded when compiled and code using them holds copies that only change on rebuild.
 * Most full addresses start from URL_HEAD; URL_RESOUCE_PIC starts from URL_BASE instead.
 */
package com.renvevel.aiproforremote.data;

public class AiproUrl {
	/**
	 * url 地址头
	 */
	public final static String URL_HEAD = "http://www.vendorcloud.example/cloud-ws";

	/**
	 * url 路径分隔符
	 */
	public final static String URL_INTERVAL = "/";

	/**
	 * Scheme and host without the project path; URL_HTTP_HEAD followed by URL_IPADDRESS gives the
	 * same text, and appending URL_AIPRO_PROJECT gives URL_HEAD.
	 */
	public final static String URL_BASE="http://www.vendorcloud.example";

	/**
	 * http url ip地址头
	 */
	public final static String URL_HTTP_HEAD = "http://";

	/**
	 * http url ip地址
	 */
	public final static String URL_IPADDRESS = "www.vendorcloud.example";

	/**
	 * http url 地址
	 */
	public final static String URL_AIPRO_INTERNET_ADDRESSANDPORT = "www.vendorcloud.example";
	/**
	 * 产品绑定地址
	 */
	public final static String URL_AIPRO_PRODUCT =  "HTTP://www.vendorcloud.example/CLOUD-MOBILE-WEB/BIND";
	/**
	 * 产品绑定路径
	 */
	public final static String URL_AIPRO_PRODUCT2 =  "/CLOUD-MOBILE-WEB/BIND";
	/**
	 * 请求产品时的后缀名
	 */
	public final static String URL_AIPRO_PRODUCT_TAIL =  "/CLOUD-MOBILE-WEB/BIND";


	/**
	 * Streaming prefix with a scheme other than the HTTP constants; it ends in a separator, so
	 * text appended to it needs no leading slash.
	 */
	public final static String URI_LIVE =  "rtmp://www.vendorcloud.example/fileList/";

	/**
	 * 视频类型
	 */
	public final static String URL_TYPE_VIDEO =  "video";
	/**
	 * 图片类型
	 */
	public final static String URL_TYPE_PICTURE =  "picture";

	// --------------------------------------------------------

	/**JSON 消息字段*/
	public final static String JSON_MSG = "msg";

	/**Gson 断言消息 已注册*/
	public final static String MSG_ALREADY_REGISTER = "user has been registered";

    /**
     * Begins with a dot, in the form of a file-name suffix.
     */
    public final static String KOALA=".koala";

    /**
     * Media type text in the form used as a Content-Type value for JSON bodies.
     */
    public final static String HTTP_CONTENT_TYPE_JSON="application/json";





    /**项目头，代表客户请求的接口所属的项目。eg：/cloud-ws*/
	public final static String URL_AIPRO_PROJECT = "/cloud-ws";

	/**模块头，代表用户模块。eg：/user*/
	public final static String URL_AIPRO_USER_MODULE = "/user";

	/**模块头，代表绑定产品模块，属于用户模块。eg：/products*/
	public final static String URL_AIPRO_USER_GETPRODUCT = "/products";

	/**
	 * Written as literal text, yet equal to URL_USER_DRIVING + URL_AIPRO_DEVICE_GPSINFO, that is
	 * URL_HEAD + "/driving" + "/device/gps"; keep both in step if either path changes.
	 */
	public final static String URL_GET_GPSINFOFROMDRIVING="http://www.vendorcloud.example/cloud-ws"+"/driving/device/gps";

	/**接口，用户注册。eg：/register*/
	public final static String URL_AIPRO_USER_REGISTER = "/register";

	/**接口，用户登陆。eg：/login*/
	public final static String URL_AIPRO_USER_LOGIN = "/login";

	/**接口，用户退出登陆。eg：/logout*/
	public final static String URL_AIPRO_USER_LOGINOUT = "/logout";

	/**接口，用户保存登陆历史记录。eg：/save_login_history*/
	public final static String URL_AIPRO_USER_SAVALOGINHISTORY = "/save_login_history";

	/**接口，用户查找登陆历史记录。eg：/loginRecord*/
	public final static String URL_AIPRO_USER_LOGINHISTORY = "/loginRecord";

	/**接口，用户删登陆历史记录。eg：/loginRecord*/
	public final static String URL_AIPRO_USER_DELETERECORD = "/loginRecord";

	/**接口，查询记录数。eg：/count/loginRecord*/
	public final static String URL_AIPRO_USER_LOGINRECORDNUM = "/count/loginRecord";

	/**接口，用户查询按时间段登陆记录。eg：/loginRecords*/
	public final static String URL_AIPRO_USER_QUERYRECORD = "/loginRecords";

	/**接口，用户绑定产品。eg：/product/binding*/
	public final static String URL_AIPRO_USER_BINDINGPRODUCT = "/product/binding";

	/**接口，用户取消绑定产品。eg：/product/unBinding*/
	public final static String URL_AIPRO_USER_UNBINDINGPRODUCT = "/product/unBinding";

	/**接口，用户基本信息。eg：/basic_info*/
	public final static String URL_AIPRO_USER_BASICINFO = "/basic_info";

	/**接口，用户更多信息。eg：/more_info*/
	public final static String URL_AIPRO_USER_MOREINFO = "/more_info";

	/**接口，获取用户账号。eg：/account*/
	public final static String URL_AIPRO_USER_ACCOUNT = "/account";

	/**接口，修改当前用户密码。eg：/changePwd*/
	public final static String URL_AIPRO_USER_CHANGEPASSWORD = "/changePwd";

	/**接口，修改当前用户手机号。eg：/changePhone*/
	public final static String URL_AIPRO_USER_CHANGETELEPHONE = "/changePhone";

	/**接口，修改当前用户email。eg：/changeEmail*/
	public final static String URL_AIPRO_USER_CHANGEEMAIL = "/changeEmail";

    /**接口，获取ECU的GPS信息。eg：/device/gps*/
	public final static String URL_AIPRO_DEVICE_GPSINFO = URL_INTERVAL+"device/gps";

	/** 接口，云存储模块。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_MODULE = "/resource";

	/** 接口，云存储分页。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_PAGE = "/page";

	/** 接口，云存储按天。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_DATE = "/date";

	/** 接口，云存储按类型。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_RESOUCETYPE = "/type";

	/** 接口，云存储按天按类型。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_DATETYPE = "/datype";

	/** 接口，行车模块。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_DRIVING = "/driving";

	/** 接口，文件下载。*/
	public final static String URL_AIPRO_CLOUDSTORAGE_DRIVING_DOWNLOAD = "/download/file";

	/**
	 * Fixed text rather than a value read at run time, like SAVE_HISTORY_PLACE and SAVE_HISTORY_OS
	 * below.
	 */
	public final static String SAVE_HISTORY_DEVICE="Phone";//登录设备

	public final static String SAVE_HISTORY_PLACE="China";//登录位置

	public final static String SAVE_HISTORY_OS="android";//登录操作系统

	/**
	 * Equals URL_USER_HEAD + URL_AIPRO_USER_REGISTER, i.e. URL_HEAD + "/user" + "/register",
	 * spelled out as text; the user addresses below follow the same pattern.
	 */
	public final static String URL_AIPRO_REGISTER=URL_HEAD+"/user/register";

	/**
	 * Unlike the other user addresses this ends in a slash, so a further path segment can be
	 * appended without adding a separator.
	 */
	public final static String URL_GETPRODUCT=URL_HEAD+"/user/products/";

	public final static String URL_LOGINOUT=URL_HEAD+"/user/logout";

	public final static String URL_GET_ACCOUNT=URL_HEAD+"/user/account";

	public final static String URL_GET_LOGINRECORDNUM=URL_HEAD+"/user/count/loginRecord";

	/**
	 * Same text as URL_SAVALOGINHISTORY and URL_LOGINHISTORY: all three resolve to URL_HEAD +
	 * "/user/loginRecord".
	 */
	public final static String URL_GET_DELETERECORD=URL_HEAD+"/user/loginRecord";

	/**
	 * Differs from URL_GET_DELETERECORD only by the trailing "s" of "/loginRecords".
	 */
	public final static String URL_GET_QUERYRECORD=URL_HEAD+"/user/loginRecords";

	/**
	 * Same value as URL_GET_DRIVINGQUERY, URL_CLOUDSTORAGE_HEAD and URL_USER_RESOURCE: URL_HEAD +
	 * "/resource".
	 */
	public final static String URL_GET_PHOTOQUERY=URL_HEAD+"/resource";

    public final static String URL_GET_DRIVINGQUERY=URL_HEAD+"/resource";

	public final static String URL_AIPRO_LOGIN=URL_HEAD+"/user/login";

	public final static String URL_BINDINGPRODUCT=URL_HEAD+"/user/product/binding";

	public final static String URL_UNBINDING=URL_HEAD+"/user/product/unBinding";

	public final static String URL_BASICINFO=URL_HEAD+"/user/basic_info";

	public final static String URL_MOREINFO=URL_HEAD+"/user/more_info";

	public final static String URL_AIPRO_FINDPWD=URL_HEAD+"/user/findPwd";

	public final static String URL_AIPRO_CHANGEPASSWORD=URL_HEAD+"/user/changePwd";

	public final static String URL_AIPRO_CHANGETELEPHONE=URL_HEAD+"/user/changePhone";
	
	public final static String URL_AIPRO_CHANGEEMAIL=URL_HEAD+"/user/changeEmail";

	public final static String URL_SAVALOGINHISTORY=URL_HEAD+"/user/loginRecord";

	public final static String URL_LOGINHISTORY=URL_HEAD+"/user/loginRecord";

	/**
	 * Equals URL_CLOUDSTORAGE_HEAD + URL_AIPRO_CLOUDSTORAGE_RESOUCETYPE; the page, date and datype
	 * addresses below join the matching segments the same way.
	 */
	public final static String URL_RESOUCETYPE=URL_HEAD+"/resource/type";

	public final static String URL_RESOUCEPAGE=URL_HEAD+"/resource/page";

	public final static String URL_RESOUCEDATE=URL_HEAD+"/resource/date";

	public final static String URL_RESOUCEDATETYPE=URL_HEAD+"/resource/datype";

	/**
	 * Built from URL_BASE, so it has no "/cloud-ws" project path, and its trailing slash lets a
	 * name be appended directly.
	 */
	public final static String URL_RESOUCE_PIC=URL_BASE+"/download/";
	
	/**
	 * Joined from constants rather than written out; yields the same text as URL_USER_RESOURCE.
	 */
	public final static String URL_CLOUDSTORAGE_HEAD=URL_HEAD+URL_AIPRO_CLOUDSTORAGE_MODULE;
	
	/**
	 * URL_HEAD + "/user", the common prefix of the user addresses above.
	 */
	public final static String URL_USER_HEAD=URL_HEAD+URL_AIPRO_USER_MODULE;
	
	public final static String URL_USER_RESOURCE = URL_HEAD+URL_AIPRO_CLOUDSTORAGE_MODULE;
	
	/**
	 * URL_HEAD + "/driving"; adding URL_AIPRO_DEVICE_GPSINFO to it gives
	 * URL_GET_GPSINFOFROMDRIVING.
	 */
	public final static String  URL_USER_DRIVING=  URL_HEAD+URL_AIPRO_CLOUDSTORAGE_DRIVING;
	
	/**
	 * Three parts in order: URL_HEAD + "/driving" + "/resource".
	 */
	public final static String  URL_USER_DRIVING_RESOURCE=  URL_HEAD+URL_AIPRO_CLOUDSTORAGE_DRIVING+URL_AIPRO_CLOUDSTORAGE_MODULE;
	
	/**
	 * Despite the DRIVING in its name, the path has no "/driving" segment: it is URL_HEAD +
	 * "/resource" + "/download/thumbnail".
	 */
	public final static String  URL_USER_DRIVING_RESOURCE_DOWNLOAD_THUMB=  URL_HEAD+URL_AIPRO_CLOUDSTORAGE_MODULE+"/download/thumbnail";
	/**
	 * Same prefix as the thumbnail address; its tail matches
	 * URL_AIPRO_CLOUDSTORAGE_DRIVING_DOWNLOAD, giving URL_HEAD + "/resource/download/file".
	 */
	public final static String  URL_USER_DRIVING_RESOURCE_DOWNLOAD_RAWPIC=  URL_HEAD+URL_AIPRO_CLOUDSTORAGE_MODULE+"/download/file";

	/**
	 *item 之间的分割
	 */
	public static final String URL_ITEM_INTERVAL= ",";
}

/*
 * Wraps every network request the app makes: calls to its cloud backend for accounts, shares,
 * comments, driving records, resources and firmware, plain CGI requests to the recorder at
 * Application.DVR_IP, and unpacking of a firmware zip. Most methods build a URL or a JSON body
 * from their arguments and from the login id, name or session held in UserInfoRecord. They then
 * pass it to AsyncHttpGet, AsyncHttpPost, AsyncHttpPostByTimeOut or AsyncHttpPost2, or to a client
 * of their own, and the caller's handler receives the response. addHeader attaches the session as
 * a JSESSIONID cookie, and UserInfoRecord is read at call time, so a request reflects whatever
 * login state is stored when it is made. DownloadFile shares static state (lock, downloadCount,
 * threads, threadCount, isShowing) across a batch of file downloads, and cancelFileDownLoad works
 * on that same state.
 */
package com.renvevel.aiproforremote.function;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.renvevel.aiproforcloud.aiprohttpResponseHandler.LogoutResponseHandler;
import com.renvevel.aiproforcloud.httpreturn.ProductInfoReturn;
import com.renvevel.aiproforcloud.jsonobject.ChangeEmailRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangePasswordRequest;
import com.renvevel.aiproforcloud.jsonobject.ChangeTelephoneRequest;
import com.renvevel.aiproforcloud.jsonobject.DrivingRecordCommand;
import com.renvevel.aiproforcloud.jsonobject.FindPwdObject;
import com.renvevel.aiproforcloud.jsonobject.LoginObject;
import com.renvevel.aiproforcloud.jsonobject.LogoutObject;
import com.renvevel.aiproforcloud.jsonobject.ProductNumber;
import com.renvevel.aiproforcloud.jsonobject.RegisterObject;
import com.renvevel.aiproforcloud.jsonobject.UserBasicInfo;
import com.renvevel.aiproforcloud.jsonobject.loginHistory;
import com.renvevel.aiproforcloud.requestobject.DrivingRequest;
import com.renvevel.aiproforcloud.requestobject.DrivingShareRequest;
import com.renvevel.aiproforcloud.requestobject.PiazzaCommentAddRequest;
import com.renvevel.aiproforcloud.requestobject.ResouceseListRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequest;
import com.renvevel.aiproforcloud.requestobject.ResourceDownLoadRequestByList;
import com.renvevel.aiproforcloud.requestobject.ResourceShareToPiaza;
import com.renvevel.aiproforcloud.requestobject.VideoDownLoadRequest;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.factory.UrlFactory;
import com.renvevel.aiproforremote.manager.FileSystemManager;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;

public class AiproInternet{
	public final static String TAG = "AiproInternet-" + AiproInternet.class.getSimpleName();
	/**
	 * Created lazily by getInstance and used only by AsyncHttpPost2. Every other method here
	 * builds its own client or is handed one, and the locals named client inside those methods
	 * shadow this field.
	 */
	public static AsyncHttpClient client;
	/**
	 * Holds the thread most recently started by DownloadFile; every started thread is also
	 * recorded in threads.
	 */
	private  static Thread threadFile;
	/**
	 * Count of filled slots in threads. DownloadFile stores each new thread at this index and then
	 * increments it; cancelFileDownLoad sets it back to 0 after interrupting those threads.
	 */
	private static int threadCount=0;
	public static void Logd(String defaultLog) {
	}


	/**
	 * Returns the shared client, creating it on the first call and returning that same instance on
	 * later calls.
	 */
	public static AsyncHttpClient getInstance() {
		if(client == null) {
			client = new AsyncHttpClient();
		}
		return client;
	}


	/**
	 * Only this method goes through AsyncHttpPost2, so login is the one request that reuses the
	 * shared client and gets the 60 second timeout.
	 */
	public static void userLogin(String userName, String userPasswd, TextHttpResponseHandler textHttpResponseHandler) {
		LoginObject loginObject = new LoginObject(userName, userPasswd);
		String strJsonContent = JsonAssist.toJSON(loginObject);
		AsyncHttpPost2(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_LOGIN), strJsonContent, textHttpResponseHandler);
	}

	/**
	 * The three nulls fill the RegisterObject constructor slots that this form does not supply;
	 * only the user name, both password fields and the activation code are filled.
	 */
	public static void userRegister(String userName, String userPasswd, String strPwdComfirm, String actiationCode, AsyncHttpResponseHandler responseHandlerInterface) {
		String strJsonContent = JsonAssist.toJSON(new RegisterObject(null, userName, userPasswd, strPwdComfirm, actiationCode, null, null));
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_REGISTER), strJsonContent, responseHandlerInterface);
	}
	/**
	 * Sends the new password, its confirmation and the code received from the single-argument
	 * userFindPwd overload, posting JSON through AsyncHttpPost.
	 */
	public static void userFindPwd(String userName, String userPasswd, String strPwdComfirm, String actiationCode, AsyncHttpResponseHandler responseHandlerInterface) {
		FindPwdObject productInfo = new FindPwdObject(userName, userPasswd, strPwdComfirm, actiationCode);
		String strJsonContent = JsonAssist.toJSON(productInfo);
		AsyncHttpPost("http://www.dashcam-cloud.example/cloud-ws/user/findPwd.koala", strJsonContent, responseHandlerInterface);
	}
	public static void userRegisterGetCheckCode(String userName, AsyncHttpResponseHandler responseHandlerInterface) {
		// This request uses a fresh client without addHeader, so it carries no session cookie and
		// no explicit timeout.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.dashcam-cloud.example/cloud-ws/user/register/validate/" + userName + ".koala", responseHandlerInterface);
	}

	/**
	 * Overload told apart only by its parameter count: it requests the password-recovery code with
	 * a plain GET and no session cookie.
	 */
	public static void userFindPwd(String userName, AsyncHttpResponseHandler responseHandlerInterface) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://www.dashcam-cloud.example/cloud-ws/user/findPwd/validate/" + userName + ".koala", responseHandlerInterface);
	}

	/**
	 * 修改用户邮箱
	 *
	 * @param newEmail
	 * @param textHttpResponseHandler
	 */
	public static void userChangeEmail(String newEmail, TextHttpResponseHandler textHttpResponseHandler) {
		// Besides the new email, the request repeats the stored login id, name and password from
		// UserInfoRecord, so all of those must be set before the call.
		ChangeEmailRequest changeEmailRequest = new ChangeEmailRequest(UserInfoRecord.getInstance().getLoginUserId(), UserInfoRecord.getInstance().getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), newEmail);
		String strJsonContent = JsonAssist.toJSON(changeEmailRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_EMAIL), strJsonContent, textHttpResponseHandler);
	}

	public static void userChangeTelephone(String newTelephone, TextHttpResponseHandler textHttpResponseHandler) {
		// Built the same way as the email change: the stored id, name and password from
		// UserInfoRecord come first, then the new number.
		ChangeTelephoneRequest changeTelephoneRequest = new ChangeTelephoneRequest(UserInfoRecord.getInstance().getLoginUserId(), UserInfoRecord.getInstance().getLoginUserName(), UserInfoRecord.getInstance().getLoginUserPassword(), newTelephone);
		String strJsonContent = JsonAssist.toJSON(changeTelephoneRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_TELEPHONE), strJsonContent, textHttpResponseHandler);
	}

	public static void userChangePassword(String oldPwd, String newPassword, TextHttpResponseHandler textHttpResponseHandler) {
		// The constructor takes the new password before the old one, the reverse of this method's
		// parameter order, so keep the arguments in this order when editing.
		ChangePasswordRequest changePasswordRequest = new ChangePasswordRequest(UserInfoRecord.getInstance().getLoginUserName(), newPassword, oldPwd);
		String strJsonContent = JsonAssist.toJSON(changePasswordRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_CHANGE_PASSWORD), strJsonContent, textHttpResponseHandler);
	}

	public static void getUserInfoById(String id, TextHttpResponseHandler textHttpResponseHandler){
		// A fresh client is used with no setTimeout call, so the library default timeout applies
		// instead of the 6 second one in AsyncHttpGet.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/" + id + ".koala";
		client.get(strUrl, textHttpResponseHandler);
	}

	public static void getUserInfoByIdNoSession(String id,TextHttpResponseHandler textHttpResponseHandler){
		// Uses an extra "id/" path segment compared with getUserInfoById and, like it, attaches
		// the session cookie through addHeader.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/id/"+id+".koala";
		client.get(strUrl, textHttpResponseHandler);
	}
	public static void getUserInfo( TextHttpResponseHandler textHttpResponseHandler) {

		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);
		// The account is identified by the stored login user name placed in the path, not by an
		// id.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/account/"+UserInfoRecord.getInstance().getLoginUserName()+".koala";
		client.get(strUrl, textHttpResponseHandler);
	}

	/*
	*
	* 修改用户基本信息
	*/
	public static void setUserInfo( String name,String description,int userGender,String region,TextHttpResponseHandler textHttpResponseHandler){
		// The gender int is turned into its decimal string, for example 1 becomes "1", before it
		// is stored in UserBasicInfo.
		UserBasicInfo BasicInfo = new UserBasicInfo(name,description,String.valueOf(userGender),region);
		String strJsonContent=GsonUtil.toJson(BasicInfo);
		AsyncHttpPost("http://www.dashcam-cloud.example/cloud-ws/user/changeUserBasicInfo.koala", strJsonContent, textHttpResponseHandler);
	}
	/**
	 * 移动端获取资源列表
	 *
	 * @param pagecount
	 * @param textHttpResponseHandler
	 */
	public static void getPhotoResource(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
		// The list request carries the login id, the type "Picture", the page number and a fixed
		// page size of 20.
		ResouceseListRequest PicRequest = new ResouceseListRequest(UserInfoRecord.getInstance().getLoginUserId(),"Picture",pagecount,20);
		String strJsonContent = JsonAssist.toJSON(PicRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOUCE), strJsonContent, textHttpResponseHandler);
	}

	public static void getVideoResource( int pagecount,TextHttpResponseHandler textHttpResponseHandler) {
		// Same request as getPhotoResource except that the resource type is "Video"; the page size
		// is still 20.
		ResouceseListRequest PicRequest = new ResouceseListRequest(UserInfoRecord.getInstance().getLoginUserId(),"Video",pagecount,20);
		String strJsonContent = JsonAssist.toJSON(PicRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOUCE), strJsonContent, textHttpResponseHandler);
	}

	/*
	* 获取关联行车记录的资源
	*/
	public static void getDrivingResourceByID(Long id,TextHttpResponseHandler textHttpResponseHandler){
		// Pairs the login id with the record id so that the server returns the resources of that
		// one driving record.
		DrivingRequest rivingRequest = new DrivingRequest(UserInfoRecord.getInstance().getLoginUserId(),id);
		String strJsonContent = JsonAssist.toJSON(rivingRequest);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD), strJsonContent, textHttpResponseHandler);
	}
	public static void uploadUserImage( String filePath,int degree,TextHttpResponseHandler textHttpResponseHandler) throws FileNotFoundException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		new ThumbUtils();
		if(0 != 0) {
			params.put("userId", UserInfoRecord.getInstance().getLoginUserId());
		}
		// Putting a File into RequestParams makes the post multipart; if the file is missing, put
		// throws FileNotFoundException out of this method before any request is sent.
		params.put("file", new File(filePath));
		addHeader(client);
		client.post(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_USER_IMAGE),params,textHttpResponseHandler);
	}

	/**
	 * 上传行车资源缩略图
	 *
	 * @param filePath
	 * @param textHttpResponseHandler
	 */
	public static void uploadDrivingThumb(String resId, String filePath, TextHttpResponseHandler textHttpResponseHandler) throws FileNotFoundException {
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		new ThumbUtils();
		if(0 != 0) {
			params.put("userId", UserInfoRecord.getInstance().getLoginUserId());
		}
		// The record id goes as a form field next to the thumbnail file, so the server can attach
		// the image to that record.
		params.put("recordId", resId);
		params.put("file", new File(filePath));
		addHeader(client);
		client.post(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UPLOAD_Drving_Thumb),params,textHttpResponseHandler);
	}
	public static void downloadUserImage(TextHttpResponseHandler textHttpResponseHandler){
		// Goes through AsyncHttpGet, so the session cookie decides whose image comes back.
		AsyncHttpGet(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_DOWNLOAD_USER_IMAGE), textHttpResponseHandler);
	}

	public static  void downloadOtherHeadImage(int userid,TextHttpResponseHandler textHttpResponseHandler){
		// Fetches another user's photo by the numeric id placed in the path.
		String url="http://www.dashcam-cloud.example/cloud-ws/user/downloadPhoto/"+userid+".koala";
		AsyncHttpGet(url, textHttpResponseHandler);
	}
	/*
	* 分享列表
	*/
	public static void getShareCarRecord(DrivingShareRequest request,TextHttpResponseHandler textHttpResponseHandler){
		// The caller builds the whole DrivingShareRequest, and this method only serializes it and
		// posts it.
		String strJsonContent = JsonAssist.toJSON(request);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_SHARE_CARRECPRD), strJsonContent,textHttpResponseHandler);
	}
  /*
  * 获取分享信息
  */
  	public static void getShareInfoById(String paras , TextHttpResponseHandler textHttpResponseHandler){
		// paras goes out verbatim as the JSON body, so the caller must pass text that is already
		// serialized.
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Share_ById), paras, textHttpResponseHandler);
	}
	public static void getAllComment(String shareId,TextHttpResponseHandler textHttpResponseHandler){
		String url = "http://www.dashcam-cloud.example/cloud-ws/user/piazza/comment/all/"+shareId+".koala";
		AsyncHttpGet(url, textHttpResponseHandler);
	}

	/**
	 * 得到我的收藏列表
	 *
	 * @param pagecount
	 * @param textHttpResponseHandler
	 */
	public static void getUserCollect(int pagecount, TextHttpResponseHandler textHttpResponseHandler) {
		// Path segments are the login id, the page number and a fixed 10.
		String url ="http://www.dashcam-cloud.example/cloud-ws/user/piazza/collection/page/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pagecount+"/10.koala";
		AsyncHttpGet(url,textHttpResponseHandler);
	}

	public static void getUserShare(int userId,int pagecount,TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient client = new AsyncHttpClient();
		String url ="http://www.dashcam-cloud.example/cloud-ws/user/piazza/share/page/"+userId+"/"+pagecount+"/10.koala";
		Logd("url:"+url);
		// This method builds its own client with an 8 second timeout instead of using
		// AsyncHttpGet, which sets 6 seconds; the cookie is still added.
		client.setTimeout(8000);
		addHeader(client);
		client.get(url, textHttpResponseHandler);
	}

	/*
   * 获取广场信息
   */
	public static void getSharePiaza(int pagecount,TextHttpResponseHandler textHttpResponseHandler){
		AsyncHttpClient client = new AsyncHttpClient();
		// Pages through shares from all users, with a fixed 10 after the page number; the timeout
		// is 8 seconds, as in getUserShare.
		String url ="http://www.dashcam-cloud.example/cloud-ws/user/piazza/allshare/page/"+pagecount+"/10.koala";
		Logd("url:"+url);
		client.setTimeout(8000);
		addHeader(client);
		client.get(url, textHttpResponseHandler);

		 
	}
		/*
   * 得到关注用户列表
   */
	public static void getFocusUserList(int pagecount,TextHttpResponseHandler textHttpResponseHandler){
		// Path segments are the login id, the page number and a fixed 10, the same layout as
		// getUserCollect.
		String url =
				"http://www.dashcam-cloud.example/cloud-ws/user/piazza/share/focusList/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+pagecount+"/10.koala";
		AsyncHttpGet(url,textHttpResponseHandler);
	}

	public static void getDrivingResource(int pageCount, TextHttpResponseHandler textHttpResponseHandler) {
		// Driving records of the logged-in user, paged by the page number with a fixed 10 after
		// it.
		String url = "http://www.dashcam-cloud.example/cloud-ws/driving/record/page/" + UserInfoRecord.getInstance().getLoginUserId() + "/" + pageCount + "/10.koala";
		AsyncHttpGet(url, textHttpResponseHandler);
	}


	public static void getDrivingById(String id ,TextHttpResponseHandler textHttpResponseHandler ){


			// id is placed in the path unchanged and fetched through AsyncHttpGet.
			String url ="http://www.dashcam-cloud.example/cloud-ws/driving/userDrivingRecord/"+id+".koala";
			AsyncHttpGet(url,textHttpResponseHandler);

	}

	public static void getAllDrivingResource(TextHttpResponseHandler textHttpResponseHandler) {
		// Builds one command holding the login id and then every product id known to
		// UserInfoRecord, so the records for all bound devices come back in one request.
		DrivingRecordCommand drivingRecordCommand = new DrivingRecordCommand(UserInfoRecord.getInstance().getLoginUserId());

		Logd("150403 -- UserInfoRecord.getInstance().getProductInfoList() = " + UserInfoRecord.getInstance().getProductInfoList().size());
		// An empty product list leaves the command with only the user id.
		for (ProductInfoReturn productInfoReturn : UserInfoRecord.getInstance().getProductInfoList()) {
			drivingRecordCommand.addProductId(productInfoReturn.getId());
		}
		String strJsonContent = JsonAssist.toJSON(drivingRecordCommand);
		Logd("150403 -- strJsonContent = " + strJsonContent + " UrlFactory.URL_GET_DRIVING_RESOURCE_ALL) = " + UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOURCE_ALL));
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DRIVING_RESOURCE_ALL), strJsonContent, textHttpResponseHandler);
	}

	public static void getResourceDrivingResource(AsyncHttpClient client, String recordId, Long resourceAmount, TextHttpResponseHandler textHttpResponseHandler) {
		// The record id and the login id form the path; the resourceAmount argument does not
		// appear in it.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/driving/resource/" + recordId + "/" + UserInfoRecord.getInstance().getLoginUserId() + ".koala";
		Logd("150320 -- getResourceDrivingResource -- strUrl = " + strUrl);
		// addHeader is applied to the client the caller passed in, so that client keeps the
		// session cookie for any later requests made on it.
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);
	}
/*
* 下载行车缩略图
*/
	 public static void downloadCarRecordThumb(String resId,int userid, TextHttpResponseHandler responseHandler){
	 	String strUrl ="http://www.dashcam-cloud.example/cloud-ws/driving/downloadDRThumbnail/"+userid+"/"+resId+".koala";
		 AsyncHttpGet(strUrl,responseHandler);
	 }

	/**
	 * 获取dvr端版本号信息
	 *
	 * @param responseHandler
	 */
	public static void getDvrVersion(TextHttpResponseHandler responseHandler) {
		String url = UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Dvr_Version);
		// The version query gets a short 3 second timeout and no session cookie.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(3000);
		Log.d("HttpDebug", "timeout:" + client.getTimeout() + ",AsyncHttpGet:" + url);
		client.get(url, responseHandler);
	}

	/*
	* 获取资源的下载路径
	*/
	public static void getResoureDownloadUrl(String fileName, String resourceId, boolean IsThumb, TextHttpResponseHandler textHttpResponseHandler) {
		ResourceDownLoadRequest resourceDownLoadRequest = new ResourceDownLoadRequest(fileName, resourceId);
		String strJsonContent = JsonAssist.toJSON(resourceDownLoadRequest);
		// When IsThumb is set, the request goes to the download-URL endpoint with a 10 second
		// timeout; otherwise the file endpoint is given 300 seconds.
		if (IsThumb) {
			AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD_RESOURCE_DOWNLOADURL), strJsonContent,textHttpResponseHandler,10000);
			// The check ignores case; for example "clip.mp4" becomes "CLIP.MP4" and matches, so a
			// second request is posted for the video file itself.
			if(fileName.toUpperCase().contains(".MP4")){
				// The first request was serialized before this point, so only the second body
				// carries the "Video" type; the object is serialized again to include it.
				resourceDownLoadRequest.setResourceType("Video");
				strJsonContent = JsonAssist.toJSON(resourceDownLoadRequest);
				AsyncHttpPostByTimeOut("http://www.dashcam-cloud.example/cloud-ws/resource/download/file.koala", strJsonContent, new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String responseString) {
						Logd("dowload one mp4 onSuccess!"+responseString);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
						Logd("dowload one mp4 onfalse!"+responseString);
					}
				},10000);
			}

		} else {
			// Full files get 300 seconds because the response can be a large download.
			AsyncHttpPostByTimeOut("http://www.dashcam-cloud.example/cloud-ws/resource/download/file.koala", strJsonContent, textHttpResponseHandler,300000);
		}
	}


	/*
          * 获取资源的下载路径
          */
	public static void getResoureDownloadUrlByList(Map<String,String> datas, boolean IsThumb, TextHttpResponseHandler textHttpResponseHandler) {
		// The map of entries is wrapped in one request so that many files can be resolved in a
		// single call; thumbnail lookups get 20 seconds, full files 300.
		ResourceDownLoadRequestByList resourceDownLoadRequest = new ResourceDownLoadRequestByList(datas);
		String strJsonContent = GsonUtil.toJson(resourceDownLoadRequest);
		if (IsThumb) {
			AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_DEIVING_RECORD_RESOURCES_DOWNLOADURL), strJsonContent,textHttpResponseHandler,20000);
		} else {
			AsyncHttpPostByTimeOut("http://www.dashcam-cloud.example/cloud-ws/resource/download/file.koala", strJsonContent, textHttpResponseHandler,300000);
		}
	}

	/*
          * 视频下载
          */
	public static void getVideoDownloadByList(Map<String,String> datas, String type, TextHttpResponseHandler textHttpResponseHandler) {
			// The map of entries and the type string are posted together in one request with a 20
			// second timeout.
			VideoDownLoadRequest resourceDownLoadRequest = new VideoDownLoadRequest(datas,type);
			String strJsonContent = GsonUtil.toJson(resourceDownLoadRequest);
			AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Video_Lot_Download), strJsonContent,textHttpResponseHandler,20000);
	}

	/**
	 * 通过IP查询接口获取用户登录地址
	 *
	 * @param textHttpResponseHandler
	 */
	public static void requestUserLoginAddress(TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		// An external lookup queried with a fresh client and no session cookie; the query asks for
		// a JSON response.
		String strUrl = "http://int.dpool.sina.com.cn/iplookup/iplookup.php?format=json";
		client.get(strUrl, textHttpResponseHandler);
	}

	public static void userLoginHistory(String place, TextHttpResponseHandler textHttpResponseHandler) {
		// The place string, usually the result of requestUserLoginAddress, is posted with an 8
		// second timeout.
		loginHistory loginObject= new loginHistory(place);
		String strJsonContent = GsonUtil.toJson(loginObject);
		AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Login_History), strJsonContent, textHttpResponseHandler, 8000);
	}

	public static void userLogoutHistory( TextHttpResponseHandler textHttpResponseHandler) {
		  long userId= UserInfoRecord.getInstance().getLoginUserId();
		  // The current time in milliseconds since the epoch is sent together with the login id;
		  // the variable is called loginTime but is taken at logout.
		  Date date=new Date();
		  long loginTime=date.getTime();
		  LogoutObject logoutObject=new LogoutObject(userId,loginTime);
		String strJsonContent = GsonUtil.toJson(logoutObject);
		AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Logout_History), strJsonContent, textHttpResponseHandler, 8000);
	}

	public static void userLogout(LogoutResponseHandler logoutResponseHandler) {
		// This overload is identical to the next one except for the handler type it accepts.
		AsyncHttpClient client = new AsyncHttpClient();
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/logout.koala";
		addHeader(client);
		client.get(strUrl, logoutResponseHandler);
		Logd("150305 - userLogout - strUrl = " + strUrl);
	}

	public static void userLogout(TextHttpResponseHandler textHttpResponseHandler) {
		AsyncHttpClient client = new AsyncHttpClient();
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/logout.koala";
		addHeader(client);
		client.get(strUrl, textHttpResponseHandler);
		Logd("150305 - userLogout - strUrl = " + strUrl);
	}

	public static void getProductList(TextHttpResponseHandler textHttpResponseHandler) {
		Logd("150323 -- getProductList");
		// Lists the products bound to the session's account; the session cookie identifies the
		// user.
		AsyncHttpClient client = new AsyncHttpClient();
		addHeader(client);

		client.get(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_GET_PRODUCT_LIST), textHttpResponseHandler);
	}

	public static void bindDevice(String strProduct, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		// Binding ties the product number to the current login id; unbindDevice sends the same
		// JSON shape to a different endpoint.
		ProductNumber productInfo = new ProductNumber(strProduct, UserInfoRecord.getInstance().getLoginUserId());
		String strJsonContent = JsonAssist.toJSON(productInfo);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_BINDING_PRODUCT), strJsonContent, asyncHttpResponseHandler);
	}

	public static void unbindDevice(String strProduct, AsyncHttpResponseHandler responseHandlerInterface) {
		ProductNumber productInfo = new ProductNumber(strProduct, UserInfoRecord.getInstance().getLoginUserId());
		String strJsonContent = JsonAssist.toJSON(productInfo);
		Logd("14927 - unbindDevice - strJsonContent - " + strJsonContent);
		AsyncHttpPost(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_UNBINDING_PRODUCT), strJsonContent, responseHandlerInterface);
	}

	public static void getGpsInfoFromDriving(AsyncHttpClient client, String recordId, Long gpsDataCount, TextHttpResponseHandler textHttpResponseHandler) {
		// The record id and the GPS data count make up the path; the request itself goes through
		// AsyncHttpGet, not through the client argument.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/driving/device/gps/" + recordId + "/" + gpsDataCount + ".koala";
		AsyncHttpGet(strUrl, textHttpResponseHandler);
	}

	public static void addShareToPiaza(AsyncHttpClient client, Map<String,String> datas, String shareDescription, TextHttpResponseHandler textHttpResponseHandler) {
		// Wraps the entry map and the description in one share request, posted with a 5 second
		// timeout.
		ResourceShareToPiaza resourceShareRequest = new ResourceShareToPiaza(datas,shareDescription);
		String strJsonContent = GsonUtil.toJson(resourceShareRequest);
		AsyncHttpPostByTimeOut(UrlFactory.getUrl(UrlFactory.UrlEnum.URL_SHARE_PIAZA), strJsonContent,textHttpResponseHandler,5000);
	}

	/**
	 * 分页显示GPS数据
	 * @param recordId
	 * @param gpsDataCount
	 * @param textHttpResponseHandler
	 * @param CurPage 当前页号
	 * @param PageSize 每页大小
	 */
	public static void getGpsInfoFromDrivingByPage(String recordId, Long gpsDataCount, TextHttpResponseHandler textHttpResponseHandler, int CurPage, int PageSize) {
		// Appends the page number and page size to the same path as getGpsInfoFromDriving, for
		// example page 2 of size 50 adds "/2/50".
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/driving/device/gps/" + recordId + "/" + gpsDataCount+
				  "/" +String.valueOf(CurPage)+ "/"+ String.valueOf(PageSize);
		AsyncHttpGet(strUrl, textHttpResponseHandler);
	}

	public static void deleteResId(String resId,TextHttpResponseHandler textHttpResponseHandler){

		// Deletes one resource with a GET that has the resource id in the path.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/resource/deletion/"+resId+".koala";
		Logd(strUrl);
		AsyncHttpGet(strUrl,textHttpResponseHandler);
	}
	public static void deleteResIdByList(List<String> resIds,TextHttpResponseHandler textHttpResponseHandler){

		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/resource/deletion/files.koala";
		Logd(strUrl);
		// The whole id list is serialized by GsonUtil into a single body, so a batch delete is one
		// request.
		AsyncHttpPost(strUrl, GsonUtil.toJson(resIds), textHttpResponseHandler);
	}
	public static void deleteDrivingByList(List<String> resIds,TextHttpResponseHandler textHttpResponseHandler){

		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/driving/delete.koala";
		Logd(strUrl);
		// Same shape as deleteResIdByList, posted to the driving-record delete endpoint.
		AsyncHttpPost(strUrl, GsonUtil.toJson(resIds), textHttpResponseHandler);
	}
	/*
	* 添加关注
	*/
	 public static void addFocus(String foucusUserId,TextHttpResponseHandler textHttpResponseHandler){
       // The path holds the follower, which is the login id, followed by the user being followed.
       String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/piazza/share/focus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+foucusUserId+".koala";
		 AsyncHttpGet(strUrl,textHttpResponseHandler);
   }
	/*
	取消关注
	*/
	public static void cancelFocus(String foucusUserId,TextHttpResponseHandler textHttpResponseHandler){
		// Same path layout as addFocus, under unfocus.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/piazza/share/unfocus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+foucusUserId+".koala";
		AsyncHttpGet(strUrl,textHttpResponseHandler);
	}

	public static void addApproval(String shareId,TextHttpResponseHandler textHttpResponseHandler) {

	}
    /*
	* 取消赞
	*/
	public static void cancelApproval(String shareId,TextHttpResponseHandler textHttpResponseHandler){
		// Removes the login user's approval of the share by placing both ids in the path.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/piazza/approval/delete/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+shareId+".koala";
		AsyncHttpGet(strUrl,textHttpResponseHandler);
	}

	public static void addCollect(String shareId,TextHttpResponseHandler textHttpResponseHandler){

	}

	public static void addComment(String comment,String shareId,TextHttpResponseHandler responsehHandler){
		// The comment text and the share id are serialized and posted; the session cookie
		// identifies the author.
		String strUrl =UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Comment_Add);
		PiazzaCommentAddRequest info=new PiazzaCommentAddRequest(comment,shareId);
		String strJsonContent = JsonAssist.toJSON(info);
		AsyncHttpPost(strUrl,strJsonContent,responsehHandler);
		Logd(strUrl);

	}

	public static void cancelCollect(String shareId,TextHttpResponseHandler textHttpResponseHandler){
		// The login id and the share id in the path select which collection entry to remove.
		String strUrl = "http://www.dashcam-cloud.example/cloud-ws/user/piazza/collection/delete/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+shareId+".koala";
		AsyncHttpGet(strUrl,textHttpResponseHandler);
	}
	/*
	*获取视频路径
	*/
	public static void GetVideoUrl(String resId,String fileName,TextHttpResponseHandler responseHandler){
		// Asks for a playable video URL with a 5 second timeout; the request is built like
		// ResourceDownLoadRequest but serialized with GsonUtil.
		ResourceDownLoadRequest downloadRequest=new ResourceDownLoadRequest(fileName,resId);
		String strUrl=UrlFactory.getUrl(UrlFactory.UrlEnum.URL_Get_Video_Url);
		String strJsonContent = GsonUtil.toJson(downloadRequest);
		AsyncHttpPostByTimeOut(strUrl,strJsonContent,responseHandler,5000);
	}
	/**
	 *
	 * @param dialogHint
	 * @param verStr  版本号
	 * @param targetProduct 属于哪个DVR产品
	 */

	public static void UpdateDvrDownloadZip(final ProgressDialog dialogHint,String verStr, final String targetProduct){
		// Downloads the firmware package for the given product and version, saves it under a fixed
		// zip name and then unpacks it in the background; the timeout is 600 seconds.
		AsyncHttpClient client = new AsyncHttpClient();
		String url="http://www.dashcam-cloud.example/cloud-ws/user/updating/download/"+targetProduct+"/"+verStr+".koala";
		addHeader(client);
		client.setTimeout(600000);
		Log.d("HttpDebug", url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// The dialog's maximum and position are kept in raw bytes, and the dialog hides
				// once bytesWritten reaches totalSize.
				dialogHint.setMax(totalSize);
				dialogHint.setProgress(bytesWritten);
				if(bytesWritten==totalSize)dialogHint.hide();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Only status 200 writes the file; any other success code leaves the dialog and
				// the files untouched.
				if (statusCode == 200) {
					Application.showToast("下载更新包完成,正在解压中，请稍候...");
					try {
						dialogHint.hide();
						// The file name is fixed, so each download overwrites the previous zip in
						// the update directory.
						String fileName = FileSystemManager.getInstance().getFileUpdateDirectory() + "M17W-zip.zip";
						OutputStream out = new FileOutputStream(fileName);
						try {
							Logd("fileName:" + fileName + ",isexist:" + FileUtils.getInstance().isFilePathExist(fileName));
							out.write(responseBody);
						} finally {
							// Closing in finally releases the file even when write throws, and the
							// exception then reaches the catch that shows the toast.
							out.close();
						}

						// Unpacking runs on an AsyncTask because a large archive would block the
						// UI thread; the files go into the same update directory as the zip.
						new DownLoadAsyncTask(fileName).execute(1);

					} catch (Exception e) {
						Logd(e.toString());
						Application.showToast("更新失败：" + e.toString());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logd("failure:" + statusCode);
				Application.showToast("更新失败：" + statusCode);
			}
		});

	}

	/**
	 * Extracts every entry of the zip under outPathString, skipping entries that would land
	 * outside it, and propagates I/O errors to the caller.
	 */
	public static void UnZipFolder(String zipFileString, String outPathString) throws Exception {
		ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFileString));
		try {
		ZipEntry zipEntry;
		String szName = "";
		// entries must stay inside the output directory
		String outCanonicalPath = new File(outPathString).getCanonicalPath() + File.separator;



		while ((zipEntry = inZip.getNextEntry()) != null) {
			szName = zipEntry.getName();
			// Directory entries only create folders; file entries are written in the other branch.
			if (zipEntry.isDirectory()) {
				// strip the trailing separator to get the folder name
				szName = szName.substring(0, szName.length() - 1);
				File folder = new File(outPathString + File.separator + szName);
				// The folder's canonical path plus a separator must begin with the output root,
				// otherwise the entry is skipped.
				if (!(folder.getCanonicalPath() + File.separator).startsWith(outCanonicalPath)) {
					continue;
				}
				folder.mkdirs();
			} else {

				File file = new File(outPathString + File.separator + szName);
				// File entries get the same containment check, without an added separator, because
				// a file path inside the root already continues past it.
				if (!file.getCanonicalPath().startsWith(outCanonicalPath)) {
					continue;
				}

				// createNewFile needs the parent folder to exist, so the archive must list a
				// directory entry before the files inside it; otherwise the IOException ends the
				// whole extraction.
				file.createNewFile();

				// get the output stream of the file
				FileOutputStream out = new FileOutputStream(file);
				try {
				int len;
				// read on ZipInputStream returns -1 at the end of the current entry, so this loop
				// copies exactly one entry in chunks of at most 1024 bytes.
				byte[] buffer = new byte[1024];
				// read (len) bytes into buffer
				while ((len = inZip.read(buffer)) != -1) {
					// write (len) byte from buffer at the position 0
					out.write(buffer, 0, len);
					out.flush();
				}
				} finally {
					out.close();
				}
			}
		}
		} finally {
			// The zip stream is closed even if an entry fails, and the exception still propagates
			// to DownLoadAsyncTask.
			inZip.close();
		}
	}


	/**
	 *
	 * @param dialogHint
	 * @param verStr  版本号
	 * @param targetProduct 属于哪个DVR产品
     */

	public static void UpdateDvrDownload(final ProgressDialog dialogHint,String verStr, final String targetProduct){
		// Like UpdateDvrDownloadZip, but it stores the raw package without unpacking it, under a
		// name taken from the version and a folder chosen by the product.
		AsyncHttpClient client = new AsyncHttpClient();
		String url="http://www.dashcam-cloud.example/cloud-ws/user/updating/download/"+targetProduct+"/"+verStr+".koala";
		addHeader(client);
		client.setTimeout(600000);
		Log.d("HttpDebug", url);
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				dialogHint.setMax(totalSize);
				dialogHint.setProgress(bytesWritten);
				if(bytesWritten==totalSize)dialogHint.hide();
				super.onProgress(bytesWritten, totalSize);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				if (statusCode == 200) {
					Application.showToast("下载更新包完成,请连接DVR后，点击app更新固件");
					try {
						dialogHint.hide();
						// The name is the text after the last dot in verStr; for example
						// "V1.0.bin" gives "bin", and a version with no dot gives lastIndexOf -1
						// plus 1 = 0, so the whole string is used.
						String fileName = FileSystemManager.getInstance().getFileUpdateDirectory() + verStr.substring(verStr.lastIndexOf(".") + 1, verStr.length());
						// A product name containing "591A" but not "M17W" is stored in the 591
						// update folder; for example "X591A" goes there, while "M17W-591A" stays
						// in the default folder.
						if (!targetProduct.contains("M17W")) {
							if (targetProduct.contains("591A")) {
								fileName = FileSystemManager.getInstance().getFileUpdateDirectory591() + verStr.substring(verStr.lastIndexOf(".") + 1, verStr.length());
							}
						}
						// As in the zip variant, closing in finally releases the file, and a write
						// failure is reported by the toast in the catch.
						OutputStream out = new FileOutputStream(fileName);
						try {
							Logd("fileName:" + fileName + ",isexist:" + FileUtils.getInstance().isFilePathExist(fileName));
							out.write(responseBody);
						} finally {
							out.close();
						}
					} catch (Exception e) {
						Logd(e.toString());
						Application.showToast("更新失败：" + e.toString());
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Logd("failure:" + statusCode);
				Application.showToast("更新失败：" + statusCode);
			}
		});

	}

	public  static  void  IsUsebleOfSession(TextHttpResponseHandler responseHandler){
		// Goes through AsyncHttpGet, so the stored session cookie is what the server checks.
		String url ="http://www.dashcam-cloud.example/cloud-ws/user/session.koala";
		AsyncHttpGet(url,responseHandler);
	}
	public static  void getIsFocus(String focusId,TextHttpResponseHandler responseHandler){
		// The login id and the other user's id in the path ask whether the current user already
		// follows that user.
		String url="http://www.dashcam-cloud.example/cloud-ws/user/piazza/share/isfocus/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+focusId+".koala";
		AsyncHttpGet(url,responseHandler);

	}

	public static  void getIsApproval(String ShareId,TextHttpResponseHandler responseHandler){
		// Existence check for the login user's approval of the share, with both ids in the path.
		String url="http://www.dashcam-cloud.example/cloud-ws/user/piazza/approval/exist/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+ShareId+".koala";
		AsyncHttpGet(url,responseHandler);

	}

	public static  void getIsCollection(String ShareId,TextHttpResponseHandler responseHandler){
		// Existence check for a collection entry, logged under the HttpDebug tag before it is
		// sent.
		String url="http://www.dashcam-cloud.example/cloud-ws/user/piazza/collection/exist/"+UserInfoRecord.getInstance().getLoginUserId()+"/"+ShareId+".koala";
		Log.d("HttpDebug", "getIsCollection:" + url);
		AsyncHttpGet(url,responseHandler);
	}
	public static  void getResourceName(TextHttpResponseHandler responseHandler) {
		// Fixed "Picture" and "App" segments follow the login id in the path.
		String url="http://www.dashcam-cloud.example/cloud-ws/resource/getResourceName/"+UserInfoRecord.getInstance().getLoginUserId()+"/Picture/App.koala";
		Log.d("HttpDebug", "getResourceName:" + url);
		AsyncHttpGet(url,responseHandler);
	}

	/**
	 * Same as the no-argument overload, with the start and end times appended as path segments.
	 */
	public static  void getResourceName(long startTime,long endTime,TextHttpResponseHandler responseHandler) {
		String url="http://www.dashcam-cloud.example/cloud-ws/resource/getResourceName/"+UserInfoRecord.getInstance().getLoginUserId()+"/Picture/App/"+startTime+"/"+endTime+".koala";
		Log.d("HttpDebug", "getResourceName:" + url);
		AsyncHttpGet(url,responseHandler);
	}

	public static void changeSTA(String ssid,String pwd,TextHttpResponseHandler responseHandler){
		// Only the network type is set here, to STA; ssid and pwd do not appear in the URL, since
		// setSTAInfo sends the access point settings.
		String url="http://"+ Application.DVR_IP+"/cgi-bin/Config.cgi?action=set&property=Net.Dev.1.Type&value=STA";
		Logd(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.get(url, responseHandler);
	}

	public static void netReset(TextHttpResponseHandler responseHandler){
		// Plain CGI request to the recorder with a 6 second timeout and no session cookie.
		String url="http://"+ Application.DVR_IP+"/cgi-bin/Config.cgi?action=set&property=Net&value=reset";
		Logd(url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		client.get(url, responseHandler);
	}
	/**
	 * Shared GET path for the cloud: each call gets a fresh client, a 6 second timeout and the
	 * session cookie.
	 */
	public static void AsyncHttpGet(String url,TextHttpResponseHandler responseHandler){
		Log.d("HttpDebug", "AsyncHttpGet:" + url);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(6000);
		addHeader(client);
		client.get(url, responseHandler);
	}
	/**
	 * Shared JSON POST: each call gets a fresh client, a 30 second timeout, the session cookie and
	 * a UTF-8 body sent as application/json.
	 */
	public static void AsyncHttpPost(String strUrl, String strJsonContent, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(30000);
		addHeader(client);
		try {
			// Every Java platform must support UTF-8, so in practice the catch below is never
			// reached.
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			Logd("150316 -- AsyncHttpPost strJsonContent = " + strJsonContent);
			// The application context is passed so that the library can tie the request to it.
			client.post(context, strUrl, byteArrayEntity, "application/json", asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The same as AsyncHttpPost except that the caller sets the timeout, in milliseconds; for
	 * example 300000 allows five minutes.
	 */
	public static void AsyncHttpPostByTimeOut(String strUrl, String strJsonContent, AsyncHttpResponseHandler asyncHttpResponseHandler,int time) {
		Context context = Application.getInstance();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(time);
		addHeader(client);
		try {
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			Logd("150316 -- AsyncHttpPost strJsonContent = " + strJsonContent);
			client.post(context, strUrl, byteArrayEntity, "application/json", asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other posts, this one reuses the shared client and raises its timeout to 60
	 * seconds on each call.
	 */
	public static void AsyncHttpPost2(String strUrl, String strJsonContent, AsyncHttpResponseHandler asyncHttpResponseHandler) {
		Context context = Application.getInstance();
		client = getInstance();
		client.setTimeout(60000);
		// addHeader runs on every call, so the shared client is given the session id that is
		// current at that moment.
		addHeader(client);
		try {
			byte[] bytes = strJsonContent.getBytes("utf-8");
			ByteArrayEntity byteArrayEntity = new ByteArrayEntity(bytes);
			Logd("150316 -- AsyncHttpPost strJsonContent = " + strJsonContent);
			client.post(context, strUrl, byteArrayEntity, "application/json", asyncHttpResponseHandler);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	public static void addHeader(AsyncHttpClient client) {

		// The session is sent as a JSESSIONID cookie using the id stored in UserInfoRecord.
		client.addHeader("Cookie", "JSESSIONID=" + UserInfoRecord.getInstance().getSessionId());
	}

	public static void setSTAInfo(String ssid,String pwd, TextHttpResponseHandler responseHandler){
		// Uri.encode escapes the values so that characters such as spaces or '&' cannot break the
		// query; for example "My Car" becomes "My%20Car". Both property/value pairs go in one
		// request.
		String url="http://"+ Application.DVR_IP+"/cgi-bin/Config.cgi?action=set&property=Net.WIFI_STA.AP.2.SSID&value="+Uri.encode(ssid)+"&property=Net.WIFI_STA.AP.2.CryptoKey&value="+Uri.encode(pwd);
		Logd(url);
		AsyncHttpClient client =new AsyncHttpClient();
		client.setTimeout(6000);
		client.get(url,responseHandler);
	}
	/**
	 * Unpacks the downloaded firmware zip off the UI thread and reports only failures.
	 */
	public static class DownLoadAsyncTask extends AsyncTask<Integer, Integer, String>
	{
		public String fileName;
		public DownLoadAsyncTask(String fileName){
			this.fileName=fileName;
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {

				UnZipFolder(fileName, FileSystemManager.getInstance().getFileUpdateDirectory());
			} catch (Exception e) {
				e.printStackTrace();
				return e.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {
				Application.showToast("解压失败：" + result);
			}
		}
	}

	/**
	 * DownloadFile threads synchronize on this object around queuing their request.
	 */
	public static Object lock = new Object();
	/**
	 * Position within the current download batch. It is 0 between batches, set to 1 by the first
	 * onStart, raised once per finished file and reset to 0 by endBatchIfLast.
	 */
	public static int downloadCount = 0;
	/**
	 * Registry of started download threads, starting with 300 slots and doubled by DownloadFile
	 * when full.
	 */
	private static Thread[] threads=new Thread[300];
	/**
	 * Volatile so that a change made on the UI thread is seen by the download callbacks; when it
	 * is false, the dialog is not shown and failure toasts are suppressed.
	 */
	private static volatile boolean isShowing = true;
	public static boolean isShowing() {
		return isShowing;
	}
	public static void setIsShowing(boolean isShowing) {
		AiproInternet.isShowing = isShowing;
	}
	/**
	 * Interrupts each registered thread and clears the count. Interruption matters only for a
	 * thread that has not yet passed its isInterrupted check; a request already queued is not
	 * stopped here.
	 */
	public static void cancelFileDownLoad(){
		for(int i=0;i<threadCount;i++){
			Thread threadFile=threads[i];
			// isInterrupted skips threads whose interrupt flag is already set, so none is
			// interrupted twice.
			if(threadFile!=null&&!threadFile.isInterrupted()){
				Log.d("DownloadDebug","下载文件线程取消");
				threadFile.interrupt();
            }
		}
		// Later threads overwrite the old slots from index 0 onward.
		threadCount=0;
	}
	/**
	 * Fetches one file from the recorder into downPath, and updates a progress dialog shared by a
	 * batch of totalNum files. Each call starts its own thread and registers it for cancellation.
	 */
	public static void DownloadFile(final AsyncHttpClient client, final ProgressDialog dialogHint, final String fileName, final int totalNum, final String downPath, final Context context, final boolean isCollect) {
		dialogHint.setTitle(R.string.download);
		threadFile=new Thread (new Runnable() {
			@Override
			public void run() {

			// AsyncHttpClient.get only queues the request and returns, so the lock serializes the
			// setup and queuing, not the transfers themselves.
			synchronized (lock) {
				// A thread cancelled before it reaches this point returns without making a
				// request.
				if (Thread.currentThread().isInterrupted()) return;
				// fileName is a path on the recorder beginning with '/', appended straight after
				// the IP; its last segment later becomes the local file name.
				String url = "http://" + Application.DVR_IP + fileName;
				// The header and the 600 second timeout are set on the caller's client, so they
				// stay on it for later use.
				addHeader(client);
				client.setTimeout(600000);
				Log.d("HttpDebug", url);

				client.get(context, url, new AsyncHttpResponseHandler() {

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						// Chooses the unit by size: 5,000,000 bytes gives 4 MB, which is over 0,
						// so the dialog counts MB with a maximum of 4; 500,000 bytes gives 0 MB,
						// so it counts KB with a maximum of 488.
						if ((totalSize / 1024) / 1024 > 0) {
							dialogHint.setProgressNumberFormat("%1d MB/%2d MB");
							dialogHint.setMax(totalSize / 1024 / 1024);
							dialogHint.setProgress(bytesWritten / 1024 / 1024);
						} else {
							dialogHint.setProgressNumberFormat("%1d KB/%2d KB");
							dialogHint.setMax(totalSize / 1024);
							dialogHint.setProgress(bytesWritten / 1024);
						}
						super.onProgress(bytesWritten, totalSize);
					}


					@Override
					public void onStart() {
						// Only the first request of a batch sets the count to 1, so later starts
						// leave the running count alone.
						if (downloadCount == 0) downloadCount = 1;
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Shows the last segment of the path with the position, for
								// example "a.MP4(1/3)".
								dialogHint.setMessage(String.format(fileName.substring(fileName.lastIndexOf("/") + 1) + "(%1d/%2d)", downloadCount, totalNum));
								// The dialog is shown only if it is hidden and isShowing allows
								// it.
								if(!dialogHint.isShowing()&& isShowing) {
									Log.d("DownloadDebug","dialogHint showing");
									dialogHint.show();
								}
							}
						});
						super.onStart();
					}

					// Each result counts once (onStart counted 1); after the last one of the batch the
					// dialog hides and the count starts again.
					private boolean endBatchIfLast() {
						// Ends the batch once every file has counted: with totalNum 3, onStart
						// sets 1 and three results raise it to 4, and 4 - 1 equals 3.
						if (downloadCount - 1 != totalNum) return false;
						((Activity)context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialogHint.hide();
							}
						});
						downloadCount = 0;
						return true;
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Only status 200 saves the file and counts toward the batch.
						if (statusCode == 200) {
							downloadCount++;
							try {
								// The local file is downPath followed by the part of fileName
								// after its last '/'.
								OutputStream out = new FileOutputStream(downPath + fileName.substring(fileName.lastIndexOf("/") + 1));
								try {
									out.write(responseBody);
								} finally {
									out.close();
								}
								// Other screens are told that a new media file exists, and
								// collected files also get a second broadcast.
								UtilAssist.Util_SendBroadCast("localmedia_addnewmedia",fileName);
								if(isCollect)UtilAssist.Util_SendBroadCast("localmedia_addnewmedia_collect",fileName);

								// The saved file is queued for a media scan by the application.
								Application.getInstance().scanFileAsync(downPath + fileName.substring(fileName.lastIndexOf("/") + 1));
								if (endBatchIfLast()){
									if(isCollect)Application.showToast(Application.getAppString(R.string.download_succeed));
									else Application.showToast(Application.getAppString(R.string.download_succeed));
								}
							} catch (Exception e) {
								// An ENOSPC error in the exception text means the phone's storage
								// is full, and a toast says so.
								if(e.toString().contains("ENOSPC"))Application.showToast("手机存储空间不足");
								e.printStackTrace();
								// A failed save still counts toward the batch, so the dialog can
								// still close after the last file.
								endBatchIfLast();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						Logd("failure:" + statusCode);
						// Failures count toward the batch like successes, so one failed file does
						// not keep the dialog open.
						downloadCount++;
						if (isShowing){
							Application.showToast("下载失败：" + fileName);}
						endBatchIfLast();

					}
				});
			}
			}
	}) ;
		threadFile.start();
		// When all slots are full, the array is copied to twice its length; for example 300 slots
		// grow to 600 before the 301st thread is stored.
		if (threadCount == threads.length) threads = Arrays.copyOf(threads, threadCount * 2);
		threads[threadCount++]=threadFile;

	}
	/**
	 * Uses OkHttp instead: a fresh client per call and enqueue for an asynchronous call, so the
	 * callback runs on an OkHttp worker thread, not the UI thread.
	 */
	public static void OkhttpGet(String url,okhttp3.Callback callback){
		OkHttpClient okHttpClient = new OkHttpClient();
		Request request = new okhttp3.Request.Builder()
				.url(url).build();
		okHttpClient.newCall(request).enqueue(callback);
	}
}

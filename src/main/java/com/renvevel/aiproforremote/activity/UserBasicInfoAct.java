/*
 * Lets the logged-in user view and replace their avatar. On setup the avatar button shows any
 * cached bitmap stored under "head_image_" plus the login user id. When a picture pick returns
 * with RESULT_SELECT_PICTURE, a file path is resolved from the returned URI, and the image is
 * rotated, shown at once, then uploaded. A successful upload triggers a download request whose
 * reply gives the image path, which NetImage fetches under the same cache key. Most navigation and
 * top-bar callbacks are empty; only Back finishes the activity.
 */
package com.renvevel.aiproforremote.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.BaseActivity;
import com.renvevel.aiproforremote.appinterface.BottomNavigationBarInterface;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.appinterface.TopFunctionBarInterface;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.NetImage;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.function.UtilAssist;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.renvevel.aiproforremote.widget.TopFunctionBar;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.FileNotFoundException;

import org.apache.http.Header;

public class UserBasicInfoAct extends BaseActivity implements TopFunctionBarInterface, BottomNavigationBarInterface,  MainFragmentManagerInterface,View.OnClickListener {
    /**
     * Request code matched in onActivityResult to recognise a returned picture selection.
     */
    public static final int RESULT_SELECT_PICTURE = 0x00;
    public static final String AUTOCALLBROWSER = "auto_call_browser";
    @Override
    public Object getClassInstance() {
        return this;
    }


    // 用户头像
    ImageButton ib_userImage;
    NetImage UserImage;
    TopFunctionBar topFunctionBar;


    @Override
    public void onClickNavigationBtn(int navigationId) {

    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    public void onClickBack() {
        // Back in the top bar simply closes this screen.
        UserBasicInfoAct.this.finish();
    }

    @Override
    public void onClickFunctionBtn() {

    }

    @Override
    public void onClickChooseBtn() {

    }

    @Override
    public void onClickMore(boolean isHidden) {

    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.act_userbasicinfo;
    }

    @Override
    protected void findWidget() {
        topFunctionBar = (TopFunctionBar) findViewById(R.id.act_userbasicinfo_topfunctionbar);
        // The avatar button is looked up inside the view with id act_product_productfragment
        // rather than on the activity directly, and this happens before the base findWidget runs.
        ib_userImage = (ImageButton) findViewById(R.id.act_product_productfragment).findViewById(R.id.fragment_userbasicinfo_ib_userimage);
        super.findWidget();
    }

    @Override
    protected void initOther(){
        // The cache key is "head_image_" followed by the login user id, e.g. "head_image_42" for
        // user 42; the same key is used when an upload fails and is handed to NetImage when the
        // new avatar is fetched.
        if(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + UserInfoRecord.getInstance().getLoginUserId()) != null){
            ib_userImage.setImageBitmap(ThumbnailCache.getInstance().getThumbFromCache("head_image_" + UserInfoRecord.getInstance().getLoginUserId()));
        }

    }
    @Override
    protected void initWidget() {
        // Registers this activity to receive top-bar callbacks such as onClickBack before the base
        // widget setup runs.
        topFunctionBar.setResponse(this);
        super.initWidget();
    }

    @Override
    protected void initMember() {
        // Created here so the download handler can later fetch the avatar through it.
        UserImage = new NetImage();
    }

    public class downloadUserImageResponHandler extends TextHttpResponseHandler {

        @Override
        public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
            Logd("150321 -- downloadUserImageResponHandler --onFailure-- arg2 = " + arg2);
        }

        @Override
        public void onSuccess(int arg0, Header[] arg1, String arg2) {
            // The reply is parsed as NormalReturn and its data is taken as a path on the photo
            // host. The full URL is the host followed by that path, and the image is fetched under
            // the login user's avatar cache key.
            NormalReturn bean = (NormalReturn) GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
            UserImage.getImage("http://www.photohost.example" + bean.getData(), UserBasicInfoAct.this, "head_image_" + UserInfoRecord.getInstance().getLoginUserId(), null, false);
            Logd("150321 -- downloadUserImageResponHandler -onSuccess- arg2 = " + arg2);
        }
    }

    public void uploadPic(String imgPath, int pictureDegree) {
        try {
            // If uploadUserImage throws FileNotFoundException, the user is told and the cached
            // avatar, if any, is shown again.
            AiproInternet.uploadUserImage(imgPath, pictureDegree, new TextHttpResponseHandler() {
                @Override
                public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
                    Logd("150321 - arg2 = " + arg2);
                }

                @Override
                public void onSuccess(int arg0, Header[] arg1, String arg2) {
                    Logd("150321 -- onSuccess -- arg2 = " + arg2);
                    NormalReturn bean = (NormalReturn) GsonDeal.jsonObjectFromString(arg2, NormalReturn.class);
                    // A reply counts as success when it either carries data or reports success.
                    // The new avatar's location is then requested through
                    // downloadUserImageResponHandler, and the reply's data is shown as a toast.
                    if (bean.getData() != null || bean.isSuccess()) {
                        AiproInternet.downloadUserImage(new downloadUserImageResponHandler());
                        Application.showToast(bean.getData());
                    }
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Bitmap cached = ThumbnailCache.getInstance().getThumbFromCache("head_image_" + UserInfoRecord.getInstance().getLoginUserId());
            if (cached != null) {
                ib_userImage.setImageBitmap(cached);
            }
            Application.showToast("头像上传失败");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logd("150331 -- onActivityResult");
        // Only successful results are handled and other request codes fall through the switch;
        // super.onActivityResult runs in every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RESULT_SELECT_PICTURE:
                    String dataPath = null;
                    //判断照片来源
                    if (data.getData().getScheme() == null) {
                        // A URI with no scheme is treated as a plain file path.
                        dataPath = data.getData().getPath();
                        Logd("150331 -- 1");
                    } else if (ContentResolver.SCHEME_FILE.equals(data.getData().getScheme())) {
                        dataPath = data.getData().getPath();
                        Logd("150331 -- 2");
                    } else if (ContentResolver.SCHEME_CONTENT.equals(data.getData().getScheme())) {
                        // 通过内容提供者查询文件路径
                        Cursor cursor = this.getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);

                        // The DATA column holds the file path. If the cursor is null, empty or
                        // lacks that column, dataPath stays null and nothing is uploaded; a
                        // returned cursor is closed in either case.
                        if (null != cursor) {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                                if (columnIndex > -1) {
                                    dataPath = cursor.getString(columnIndex);
                                }
                            }
                            cursor.close();
                        }
                        Logd("150331 -- 3");
                    }
                    Logd("150331 -- url = " + data.getData() + "dataPath = " + dataPath);
                    // A URI with any other scheme also leaves dataPath null, so the avatar only
                    // changes when a path was found.
                    if (dataPath != null) {
                        // The avatar button is fetched again from the same nested view before the
                        // preview is set.
                        ib_userImage = (ImageButton) findViewById(R.id.act_product_productfragment).findViewById(R.id.fragment_userbasicinfo_ib_userimage);
                        // 先获取手机拍出来的原始图片
                        Bitmap tmpBitmap = UtilAssist.getLoacalBitmap(dataPath);
                        // 保存旋转的角度
                        int pictureDegree = UtilAssist.readPictureDegree(dataPath);
                        //判断 图片是否需要旋转
                        Bitmap PictureDegree = UtilAssist.rotaingImageView(pictureDegree, tmpBitmap);
                        // The rotated bitmap is shown right away as a preview, before the upload
                        // result is known.
                        ib_userImage.setImageBitmap(PictureDegree);

                        // The original file path and the rotation angle are sent, not the rotated
                        // bitmap.
                        uploadPic(dataPath, pictureDegree);
                    }
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

/*
 * Builds Android share intents for images, videos and image sets and launches the system chooser.
 * It also shows a dialog that collects a share description and hands it to
 * AiproInternet.addShareToPiaza. Single-file shares turn a filesystem path into a content Uri
 * through FileProvider on Android 7.0 (API 24) and later, or a file Uri before that. They fall
 * back to a plain-text share when the path is empty or is not an existing regular file.
 * toShareVideo and toShareImageMul route through showTipBase, which looks up a public method of
 * this class by name and invokes it reflectively on this object. The context given to the
 * constructor launches the choosers and hosts the dialog.
 */
package com.renvevel.aiproforremote.function;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class ShareSdkUtils {
    /**
     * Used to start the chooser activities and to build the description dialog; it is kept for the
     * lifetime of this object.
     */
    Context context ;

    public ShareSdkUtils(Context context){
        this.context = context ;
    }

    /**
     * Returns this object itself rather than a shared instance, so the reflective calls in
     * showTipBase run on the same object whose context they use.
     */
    public ShareSdkUtils getInstance(){
        return this ;
    }

    public void showTip(String methorName, String... param)
    {

    }

    /**
     * Reflective dispatcher in which methorName must name a public method of this class. With
     * mulPicParam null, the target must take exactly two Strings and param must supply exactly two
     * values; e.g. toShareVideo passes (desc, path) to doShareVideo(desc, path). Otherwise the
     * target is looked up by the list's runtime class, which matches doShareImageMul(ArrayList)
     * only when the list is exactly an ArrayList.
     */
    public void showTipBase(String methorName, ArrayList<String>mulPicParam, String... param)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.getActiveNetworkInfo();

        // 多图分享时不带文字参数
        if (param.length >= 2) {
            Log.d("tanzy", "分享"+param[0]+"  "+param[1]);
        }

        // Any failure is caught and only logged, so callers get no error. This includes a missing
        // method, a wrong argument count, or an exception thrown inside the target and wrapped as
        // InvocationTargetException.
        try {
            Class<ShareSdkUtils> ownerClass = ShareSdkUtils.class;

            //获得方法的标准参数描述
            if(mulPicParam == null)
            {
                Method method = ownerClass.getMethod(methorName,String.class,String.class);
                Log.d("tanzy", "method Name=" +method.getName());
                //将上面得到的方法应用到指定的对象上去,这里就是将指定方法应用到ShareSdkUtils实例上
                method.invoke(getInstance(), (Object[]) param);
            }
            else
            {
                Method method = ownerClass.getMethod(methorName,mulPicParam.getClass());
                method.invoke(getInstance(), mulPicParam);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("tanzy", "share error: "+e.toString());
        }
    }

    /**
     * Shares one image with desc as both subject and text. When imgPath is null, empty, missing or
     * a directory, it falls back to text/plain carrying only desc; e.g. a deleted file yields a
     * text-only share.
     */
    public void toShareImage(String desc,String imgPath)
    {
        Intent intent=new Intent(android.content.Intent.ACTION_SEND);// 启动分享发送的属性
        if(imgPath != null && !imgPath.equals("")){// 分享的内容
            File f = new File(imgPath);
            if(f.exists() && f.isFile()){
                intent.setType("image/jpg");
                Uri u;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // FileProvider.getUriForFile throws IllegalArgumentException when the file
                    // lies outside the paths configured for this authority, so the authority
                    // string and the provider configuration must stay in step. Such an exception
                    // is not caught in this method.
                    u = FileProvider.getUriForFile(Application.getInstance().getApplicationContext(), "com.renvevel.aiproforremote.ait.NCPBDVR.fileProvider", f);
                }
                else
                {
                    u = Uri.fromFile(f);
                }
                intent.putExtra(Intent.EXTRA_STREAM, u);
            } else {
                intent.setType("text/plain");
            }
        } else{
            intent.setType("text/plain");
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, desc);// 分享的主题
        intent.putExtra(Intent.EXTRA_TEXT, desc);// 分享的内容

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The chooser is titled with the app name.
        context.startActivity(Intent.createChooser(intent, Application.getAppString(R.string.app_name)));// 目标应用选择对话框的标题
    }

    public void doShareVideo(String desc,String imgPath)
    {
        Log.d("sss","1111111111");

        Log.d("sss","doShareVideo" + desc+"imgPath"+imgPath);

        Intent intent = new Intent(android.content.Intent.ACTION_SEND);// 启动分享发送的属性
        Log.d("sss","222222");
        if (imgPath != null && !imgPath.equals("")) {// 分享的内容
            File f = new File(imgPath);
            if (f.exists() && f.isFile()) {
                intent.setType("video/*");
                Log.d("sss","33333");
                Uri u;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Log.d("sss","44444");
                    Log.d("sss","u1=" + Application.getInstance().getApplicationContext());
                    u = FileProvider.getUriForFile(Application.getInstance().getApplicationContext(), "com.renvevel.aiproforremote.ait.NCPBDVR.fileProvider", f);
                    Log.d("sss","5555");
                    Log.d("sss", "u1=" + u);
                } else {
                    u = Uri.fromFile(f);
                    Log.d("sss2", "u2=" + u);
                }
                intent.putExtra(Intent.EXTRA_STREAM, u);//Uri
            } else {
                intent.setType("text/plain");
            }
        } else {
            intent.setType("text/plain");//类型
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, desc);// 分享的主题
        intent.putExtra(Intent.EXTRA_TEXT, desc);// 分享的内容

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(Intent.createChooser(intent, Application.getAppString(R.string.app_name)));// 目标应用选择对话框的标题
    }

    /**
     * Shares several videos in one ACTION_SEND_MULTIPLE intent. Unlike the single-file methods, it
     * does not check that each path exists; every path is converted to a Uri as given. An empty
     * list yields an intent with an empty stream list.
     */
    public void doShareMulVideo(String desc,ArrayList<String> ImgPathList)
    {
        Intent intent=new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("video/*");
        ArrayList<Uri> files=new ArrayList<Uri>();
        for (int i = 0; i < ImgPathList.size(); i++) {
            File file=new File(ImgPathList.get(i));
            Uri u;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                u = FileProvider.getUriForFile(Application.getInstance().getApplicationContext(), "com.renvevel.aiproforremote.ait.NCPBDVR.fileProvider", file);
                Log.d("sharemulfile1", "u1=" + u);
            } else {
                u = Uri.fromFile(file);
                Log.d("sharemulfile2", "u2=" + u);
            }
            files.add(u);

        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
        intent.putExtra(Intent.EXTRA_SUBJECT, desc);// 分享的主题
        intent.putExtra(Intent.EXTRA_TEXT, desc);// 分享的内容

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(Intent.createChooser(intent, Application.getAppString(R.string.app_name)));

    }

    /**
     * Calls doShareVideo through showTipBase, so any exception thrown while sharing is logged
     * rather than propagated.
     */
    public void toShareVideo(String desc, String imgPath) {
        showTipBase("doShareVideo", null,desc,imgPath);

    }

    public void toShareImageMul(ArrayList<String> imagePaths)
    {
        // Passes the list as mulPicParam with no extra params, which selects the single-ArrayList
        // lookup in showTipBase.
        showTipBase("doShareImageMul", imagePaths);
    }

    /**
     * The API check is made once, and then every path is converted the same way. There is no
     * existence check, and the subject and text come from the picture_share string rather than
     * from a caller value.
     */
    public void doShareImageMul(ArrayList<String> imagePaths) {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (String string : imagePaths) {
                imageUris.add(FileProvider.getUriForFile(Application.getInstance().getApplicationContext(), "com.renvevel.aiproforremote.ait.NCPBDVR.fileProvider", new File(string)));
            }
        } else {
            for (String string : imagePaths) {
                imageUris.add(Uri.fromFile(new File(string)));
            }
        }

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Application.getAppString(R.string.picture_share));
        shareIntent.putExtra(Intent.EXTRA_TEXT, Application.getAppString(R.string.picture_share));
        shareIntent.setType("image/*");



        context.startActivity(Intent.createChooser(shareIntent, Application.getAppString(R.string.app_name)));
    }

    /**
     * Only Text and LocalPath are used; the other arguments are ignored, so this is the same as
     * toShareImage(Text, LocalPath).
     */
    public void toShareImage(String titleUrl, String Text,String LocalPath, boolean IsContainCloudPlat, Map<String,String> ShareEntity, TextHttpResponseHandler responHandler)
    {
        toShareImage(Text, LocalPath);
    }

    /**
     * Shows a dialog with a text box; the context must be one that can host a dialog, such as an
     * Activity.
     */
    public void showShareDesc(Map<String, String> ShareEntity, TextHttpResponseHandler responHandler)
    {
        final EditText et_share = new EditText(context);
        new AlertDialog.Builder(context).setTitle("分享描述")
                .setMessage("").setView(et_share)
                .setPositiveButton(Application.getAppString(R.string.dialog_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Read when OK is pressed, so whatever was typed by then, possibly an
                        // empty string, is sent.
                        final String strText = et_share.getText().toString();

                        // A new client is created for each confirmation, and responHandler is
                        // passed along unchanged.
                        AsyncHttpClient HttpClient = new AsyncHttpClient();
                        AiproInternet.addShareToPiaza(HttpClient,ShareEntity,strText,responHandler);

                        // Empties the caller's map right after handing it to addShareToPiaza, so
                        // the caller must not rely on its contents afterwards. Cancelling leaves
                        // the map untouched.
                        ShareEntity.clear();
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(Application.getAppString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .create().show();
    }

}

/*
 * Shows a summary of locally stored media. On each resume it asks FileUtils for the photo, video,
 * emergency, parking and lapse file lists, writes each count into a label and starts a thumbnail
 * load for each non-empty list. createThumb posts a message tagged with a category code to the
 * shared handler, and the handler reveals that category's preview ImageView and fills it from the
 * matching directory. Tapping a category icon opens LocalResAct with extras naming the category,
 * and the two buttons switch fragments through MainAct's manager. findWidget must have run before
 * onResume, because both onResume and the handler use the views it looks up.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvevel.aiproforremote.activity.LocalResAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.appinterface.MainFragmentManagerInterface;
import com.renvevel.aiproforremote.function.FileUtils;
import com.renvevel.aiproforremote.manager.MainFragmentManager;
import com.renvevel.aiproforremote.util.thumbnail.Thumbnail;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import java.util.ArrayList;

public class FileResFragment extends MainFragment implements MainFragmentManagerInterface{


    Button bt_dvr, bt_local;
    ImageView lv_item_localPicture,
            lv_item_localVideo,
            lv_item_UrgentVideo,
            lv_item_parking_video,
            lv_item_lapse_video;
    TextView tv_item_lapseVideo,tv_item_parkingVideo,
            tv_item_localPicture,
            tv_item_localVideo,
            tv_item_UrgentVideo;

    /**
     * Per-category counters. The handler increments one for every thumbnail message it processes
     * for that category, and onResume does not reset them.
     */
    int localVideoThumbCount = 0;
    int localPictureThumbCount = 0;
    int localUrgentThumbCount = 0,localParkingThumbCount = 0,localLapseThumbCount=0;

    /**
     * Directory roots for thumbnails, built once when the fragment is constructed from FileUtils'
     * storage path. Each category path is the Aipro/ root plus a subfolder, so a root of /x/ gives
     * /x/Aipro/emer/ for emergency clips.
     */
    String mRoot = FileUtils.getInstance().getSDPATH();
    String mVideoDownPath = mRoot +"Aipro/";
    String mUrgentDownPath = mRoot+"Aipro/emer/";
    String mParkingDownPath = mRoot+"Aipro/parking/";
    String mLapseDownPath = mRoot+"Aipro/lapse/";

    /**
     * onResume rebuilds these lists and reads their sizes, both for the labels and to decide which
     * previews to hide.
     */
    ArrayList<String> videoList;
    ArrayList<String> PictureList;
    ArrayList<String> UrgentList;//紧急
    ArrayList<String> ParkingList;//停车
    ArrayList<String> LapseList;//缩时
    /**
     * Preview image views that are looked up lazily, in onResume to hide them and in the handler
     * to show them, rather than in findWidget.
     */
    ImageView  mIvPictureRewind,mIvUrgentVideoRewind,mIVLocalVideoRewind
     ,mIvParkingRewind,mIvLapseRewind;

    MainFragmentManager mainFragmentManager;
    public FileResFragment() {
        // Hands a fixed label string to MainFragment's constructor.
        super("本地文件");
    }

    @Override
    public void Logd(String message) {
        Application.Logd(getClass().getCanonicalName(), message);
    }

    @Override
    public void initMember() {
        // Manager bound to this fragment; the button handlers below use MainAct's own manager
        // instead.
        mainFragmentManager =  new MainFragmentManager(this);
    }
    @Override
    public void initWidget() {

    }
    @Override
    public int getLayoutViewId() {
        return R.layout.fragment_album;
    }

    @Override
    public void findWidget() {
        bt_dvr = (Button) mView.findViewById(R.id.bt_dvr);
        bt_local = (Button) mView.findViewById(R.id.bt_local);
        // Both buttons cast the host activity to MainAct, so this fragment requires MainAct as its
        // host.
        bt_dvr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logd("++++++ JDX DVR ++++++");
                ((MainAct)(getActivity())).mainFragmentManager.addFragment(MainFragmentFactory.DVR_FRAGMENT);
            }
        });
        bt_local.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Logd("++++++ JDX 本地 ++++++");
                ((MainAct)(getActivity())).mainFragmentManager.addFragment(MainFragmentFactory.FILE_FRAGEMENT);
            }
        });

        lv_item_localPicture = (ImageView) mView.findViewById(R.id.lv_item_localPicture);
        // Each category icon opens LocalResAct. Extra type 1 selects photos and type 2 selects
        // videos, while isUrgent 1, 2 or 6 narrows videos to emergency, parking or lapse clips;
        // plain local video sends no isUrgent extra.
        lv_item_localPicture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocalResAct.class);
                intent.putExtra("type", 1);
                getActivity().startActivity(intent);
            }
        });

        lv_item_localVideo = (ImageView)mView.findViewById(R.id.lv_item_localVideo);
        lv_item_localVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocalResAct.class);
                intent.putExtra("type", 2);
                getActivity().startActivity(intent);
            }
        });

        lv_item_UrgentVideo = (ImageView)mView.findViewById(R.id.lv_item_UrgentVideo);
        lv_item_UrgentVideo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LocalResAct.class);
                intent.putExtra("type", 2);
                intent.putExtra("isUrgent", 1);
                getActivity().startActivity(intent);
            }
        });

        lv_item_parking_video = (ImageView)mView.findViewById(R.id.lv_item_parking_video);
        lv_item_parking_video.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LocalResAct.class);
            intent.putExtra("type", 2);
            intent.putExtra("isUrgent", 2);
            getActivity().startActivity(intent);
        });

        lv_item_lapse_video = (ImageView)mView.findViewById(R.id.lv_item_lapse_video);
        lv_item_lapse_video.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), LocalResAct.class);
            intent.putExtra("type", 2);
            intent.putExtra("isUrgent", 6);
            getActivity().startActivity(intent);
        });



        tv_item_localVideo = (TextView) mView.findViewById(R.id.tv_item_localVideo);
        tv_item_UrgentVideo = (TextView) mView.findViewById(R.id.tv_item_UrgentVideo);
        tv_item_localPicture = (TextView) mView.findViewById(R.id.tv_item_localPicture);
        tv_item_parkingVideo = (TextView) mView.findViewById(R.id.tv_item_parkingVideo);
        tv_item_lapseVideo = (TextView) mView.findViewById(R.id.tv_item_lapseVideo);
    }

    @Override
    public void showFragment() {
        Logd("JDX - showFragment -- LocalResources -- 1");
        super.showFragment();
    }

    @Override
    public void hideFragment() {
        Logd("JDX - hideFragment -- LocalResources -- 1");
        super.hideFragment();
    }

    @Override
    public void onResume() {
        // A fresh FileUtils scans storage on every resume, so counts and thumbnails reflect files
        // added or deleted while the screen was away.
        FileUtils fileUtils = new FileUtils();
        fileUtils.searchAllFile(getActivity());
        videoList = new ArrayList<String>();
        videoList = fileUtils.videoList;
        Logd("JDX - videoList : " + videoList);
        // A non-empty list starts an asynchronous thumbnail with category code 2, while an empty
        // one shows the static placeholder immediately.
        if(videoList != null && videoList.size() > 0){
            createThumb(videoList,2,0);
        }else {
            lv_item_localVideo.setImageResource(R.drawable.minivideo2);
        }
        PictureList = new ArrayList<String>();
        PictureList = fileUtils.PictureList ;
        if(PictureList != null && PictureList.size() > 0){
            createThumb(PictureList,1,0);
        }else {
            lv_item_localPicture.setImageResource(R.drawable.dvrpic2);
        }
        UrgentList = new ArrayList<String>();
        // The emergency, parking and lapse lists come from FileUtils getters that are given a new
        // list and the .MP4 suffix; the returned list is what gets counted.
        UrgentList = fileUtils.getLocalUrgentVideo(UrgentList,".MP4");
        boolean isUrgentExit = UrgentList != null;
        if(isUrgentExit & UrgentList.size() > 0 ){
            createThumb(UrgentList,3,0);
        }else {
            lv_item_UrgentVideo.setImageResource(R.drawable.emer2);
        }

        //停车
        ParkingList = fileUtils.getParkingVideo(ParkingList = new ArrayList<String>(),".MP4");
        boolean isParkingExit = ParkingList != null;
        if(isParkingExit & ParkingList.size() > 0 ){
            createThumb(ParkingList,5,0);
        }else {
            // Parking and lapse fall back to the same placeholder drawable as emergency clips.
            lv_item_parking_video.setImageResource(R.drawable.emer2);
        }

        //缩时
        LapseList = fileUtils.getLapseVideo(LapseList = new ArrayList<>(),".MP4");
        boolean isLapseExit = LapseList != null;
        if(isLapseExit & LapseList.size() > 0 ){
            createThumb(LapseList,6,0);
        }else {
            lv_item_lapse_video.setImageResource(R.drawable.emer2);
        }


        // Each label joins a localized string with its count, so 3 videos shows the video string
        // followed by (3).
        tv_item_localVideo.setText(Application
                .getAppString(R.string.video) + "(" + videoList.size() + ")");
        tv_item_UrgentVideo.setText(Application
                .getAppString(R.string.event) + "(" + UrgentList.size() + ")");
        tv_item_localPicture.setText(Application
                .getAppString(R.string.album_photo) + "(" + PictureList.size() + ")");
        tv_item_parkingVideo.setText(Application
                .getAppString(R.string.parking) + "(" + ParkingList.size() + ")");
        tv_item_lapseVideo.setText(Application
                .getAppString(R.string.lapse) + "(" + LapseList.size() + ")");


        // Empty categories hide their preview view. A non-empty category's preview is made visible
        // only when the handler's message arrives, so a category that has emptied loses its
        // preview on the next resume.
        if (PictureList.size()<1){
            mIvPictureRewind = mView.findViewById(R.id.lv_rewind_item_localPicture);
            mIvPictureRewind.setVisibility(View.INVISIBLE);
        }
        if (UrgentList.size()<1){
            mIvUrgentVideoRewind = mView.findViewById(R.id.lv_rewind_item_UrgentVideo);
            mIvUrgentVideoRewind.setVisibility(View.INVISIBLE);
        }
        if (videoList.size()<1){
            mIVLocalVideoRewind = mView.findViewById(R.id.lv_rewind_item_localVideo);
            mIVLocalVideoRewind.setVisibility(View.INVISIBLE);
        }
        //停车
        if(ParkingList.size()<1){
            mIvParkingRewind = mView.findViewById(R.id.lv_rewind_item_parking_video);
            mIvParkingRewind.setVisibility(View.INVISIBLE);
        }
        //缩时
        if(LapseList.size()<1){
            mIvLapseRewind = mView.findViewById(R.id.lv_rewind_item_lapse_video);
            mIvLapseRewind.setVisibility(View.INVISIBLE);
        }

        // super.onResume runs last, after all views have been updated.
        super.onResume();
    }
    /**
     * Built with the no-argument constructor, so messages arrive on the looper of the thread that
     * constructs the fragment. Only what == 1 is handled, and arg1 carries createThumb's category
     * code: 1 photo, 2 video, 3 emergency, 5 parking, 6 lapse.
     */
    final Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (1 == msg.what) {
                try {
                    if (msg.arg1 == 2) {
                        localVideoThumbCount++;
                        mIVLocalVideoRewind = mView.findViewById(R.id.lv_rewind_item_localVideo);
                        mIVLocalVideoRewind.setVisibility(View.VISIBLE);
                        // Thumbnail receives the category directory rather than a single file.
                        Thumbnail.setVideoThumbnail(mIVLocalVideoRewind, mVideoDownPath);
                    }
                    else if (msg.arg1 == 1) {
                        localPictureThumbCount++;
                        mIvPictureRewind = mView.findViewById(R.id.lv_rewind_item_localPicture);
                        mIvPictureRewind.setVisibility(View.VISIBLE);
                        // The photo thumbnail reads from the same Aipro/ root as local video and
                        // passes a 0.5 scale argument.
                        Thumbnail.setImageThumbnail(mIvPictureRewind
                                , mVideoDownPath, getContext(), 0.5f);
                    }
                    else if (msg.arg1 == 3) {
                        localUrgentThumbCount++;
                        mIvUrgentVideoRewind = mView.findViewById(R.id.lv_rewind_item_UrgentVideo);
                        mIvUrgentVideoRewind.setVisibility(View.VISIBLE);
                        Thumbnail.setVideoThumbnail(mIvUrgentVideoRewind, mUrgentDownPath);
                    }
                    else if (msg.arg1 == 4) {

                    }
                    else if (msg.arg1 == 5) {
                        localParkingThumbCount++;
                        mIvParkingRewind = mView.findViewById(R.id.lv_rewind_item_parking_video);
                        mIvParkingRewind.setVisibility(View.VISIBLE);
                        Thumbnail.setVideoThumbnail(mIvParkingRewind, mParkingDownPath);
                    }
                    else if (msg.arg1 == 6) {
                        localLapseThumbCount++;
                        mIvLapseRewind = mView.findViewById(R.id.lv_rewind_item_lapse_video);
                        mIvLapseRewind.setVisibility(View.VISIBLE);
                        Thumbnail.setVideoThumbnail(mIvLapseRewind, mLapseDownPath);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.handleMessage(msg);
            }
        }
    };

    /**
     * Posts one message with what 1 and arg1 set to type, from a short-lived background thread.
     * pos is only compared with the list size and the list contents are not sent, so the handler
     * works from its fixed directory paths. A list of 3 paths with pos 0 posts once; pos 3 posts
     * nothing.
     */
    public void createThumb(final ArrayList<String> dataList, final int type,int pos) {
        try {
            if(pos < dataList.size()){
                new Thread(new Runnable() {
                    public void run() {
                        // The thread prepares its own Looper before sending, but the message is
                        // delivered on the handler's looper, not this one.
                        Looper.prepare();
                        Message msg = new Message();
                        msg.what = 1;
                        msg.arg1 = type;
                        handler.sendMessage(msg);
                        Looper.myLooper().quit();
                        Looper.loop();
                    }
                }).start();
            }
        } catch (Exception e) {
            // Exceptions, such as the NullPointerException from a null dataList, are printed
            // rather than passed to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void setTitle(String title) {

    }

    @Override
    public void initOther() {

    }




}

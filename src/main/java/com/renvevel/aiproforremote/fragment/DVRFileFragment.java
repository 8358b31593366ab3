/*
 * Fragment for the DVR album: five image tiles each open a browsing activity for one category of
 * recorded files, and two buttons switch between the DVR and local album fragments. initMember
 * builds the shared click handler, measures the album frame drawable and registers a receiver for
 * the image-success broadcast. findWidget then attaches that handler to the tiles, so the tiles
 * get no listener if it runs before initMember. When the broadcast arrives, the receiver takes a
 * cached thumbnail chosen by the file name, scales it to fit inside the frame and draws it
 * centered on the frame for the matching tile.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.core.content.ContextCompat;

import com.renvevel.aiproforremote.activity.DvrEmergenVideoAct;
import com.renvevel.aiproforremote.activity.DvrLapseVideoAct;
import com.renvevel.aiproforremote.activity.DvrMiniVideoAct;
import com.renvevel.aiproforremote.activity.DvrParkingVideoAct;
import com.renvevel.aiproforremote.activity.DvrPictureAct;
import com.renvevel.aiproforremote.activity.MainAct;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.GetRecordStatus;
import com.renvevel.aiproforremote.function.ThumbUtils;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.widget.LockDialog;
import com.renvevel.aiproforremote.factory.MainFragmentFactory;

import java.net.URL;

public class DVRFileFragment extends MainFragment{
	// main layout
	ImageView lv_item_Picture;
	ImageView lv_item_Video;
	ImageView lv_item_UrgentVideo;
	ImageView lv_item_parking_video;
	ImageView lv_item_lapse_video;

	Button bt_dvr;
	Button bt_local;

	// data object
	ClickEvent clickEvent;
	BroadcastReceiverForDVRFragment receiver;

	/**
	 * Pixel size of the album frame, set in initMember; while it is null the receiver falls back
	 * to a fixed 125x70 thumbnail size.
	 */
	Point point = null;
	ThumbUtils thumbUtils;
	LockDialog lDialog;

	public int getLayoutViewId() {
		return R.layout.fragment_album_dvr;

	}

	public void findWidget() {
		bt_dvr = (Button) mView.findViewById(R.id.bt_dvr);
		bt_local = (Button) mView.findViewById(R.id.bt_local);

		// Both buttons cast the host to MainAct and ask its fragment manager to add the target
		// fragment, so the fragment only works inside that activity.
		bt_dvr.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((MainAct) getActivity()).mainFragmentManager.addFragment(MainFragmentFactory.DVR_FRAGMENT);
			}
		});
		bt_local.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				((MainAct) getActivity()).mainFragmentManager.addFragment(MainFragmentFactory.FILE_FRAGEMENT);
			}
		});

		// All five tiles share one ClickEvent, which tells them apart by view id.
		lv_item_Video = (ImageView) mView.findViewById(R.id.lv_item_Video);
		lv_item_Video.setOnClickListener(clickEvent);
		lv_item_UrgentVideo = (ImageView) mView.findViewById(R.id.lv_item_UrgentVideo);
		lv_item_UrgentVideo.setOnClickListener(clickEvent);
		lv_item_Picture = (ImageView) mView.findViewById(R.id.lv_item_Picture);
		lv_item_Picture.setOnClickListener(clickEvent);
		lv_item_parking_video = (ImageView) mView.findViewById(R.id.lv_item_parking_video);
		lv_item_parking_video.setOnClickListener(clickEvent);
		lv_item_lapse_video = (ImageView) mView.findViewById(R.id.lv_item_lapse_video);
		lv_item_lapse_video.setOnClickListener(clickEvent);
	}

	@Override
	public void initWidget() {

	}

	public DVRFileFragment() {
		super();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void showFragment() {
		super.showFragment();
	}

	@Override
	public void hideFragment() {
		super.hideFragment();
	}

	@Override
	public void initMember() {
		clickEvent = new ClickEvent();
		// Only the frame's dimensions are kept here; the receiver subtracts fixed margins from
		// them to size each thumbnail.
		point = sumBaseSize();
		thumbUtils= new ThumbUtils();
		receiver = new BroadcastReceiverForDVRFragment();
		// Registered on the activity and not exported, so only broadcasts sent from inside the app
		// arrive; onDetach unregisters it.
		ContextCompat.registerReceiver(getActivity(), receiver, new IntentFilter("com.renvevel.aiproforremote.image.success"), ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void initOther() {
		// Starts the record-status query with an empty URL argument list.
		new GetRecordStatus().execute(new URL[] {});			//get record status
	}

	/**
	 * Maps each tile's view id to the activity that lists that category; ids not in the switch do
	 * nothing.
	 */
	public class ClickEvent implements View.OnClickListener {
		public void onClick(View v) {
			Logd("-------onclick--:"+v.getId());

			switch (v.getId()) {
				case R.id.lv_item_Video: {
					Logd("++++++ LHP DVR 视频 ++++++");
					Intent album_dvr_pictureIntent = new Intent(getActivity(), DvrMiniVideoAct.class);
					getActivity().startActivity(album_dvr_pictureIntent);
					break;
				}
				case R.id.lv_item_UrgentVideo: {
					Logd("++++++ LHP DVR 事件 ++++++");
					Intent album_dvr_albumIntent = new Intent(getActivity(), DvrEmergenVideoAct.class);
					getActivity().startActivity(album_dvr_albumIntent);
					break;
				}
				case R.id.lv_item_Picture: {
					Logd("++++++ LHP DVR 图片 ++++++");
					Intent album_dvr_cameraIntent = new Intent(getActivity(), DvrPictureAct.class);
					getActivity().startActivity(album_dvr_cameraIntent);
					break;
				}
				case R.id.lv_item_parking_video: {
					Logd("++++++ LHP DVR 停车监控 ++++++");
					Intent parkingIntent = new Intent(getActivity(), DvrParkingVideoAct.class);
					getActivity().startActivity(parkingIntent);
					break;
				}
				case R.id.lv_item_lapse_video: {
					Logd("++++++ LHP DVR 停车监控 ++++++");
					Intent lapseIntent = new Intent(getActivity(), DvrLapseVideoAct.class);
					getActivity().startActivity(lapseIntent);
					break;
				}
			}
		}
	};

	/**
	 * Size of the album frame drawable.
	 */
	public Point sumBaseSize(){
		// Copied to a mutable ARGB_8888 bitmap; here only its width and height are read.
		Bitmap src = BitmapFactory.decodeResource(getResources(), R.drawable.album).copy(Bitmap.Config.ARGB_8888, true);

		int scr_w = src.getWidth();
		int scr_h = src.getHeight();

		return new Point(scr_w,scr_h);
	}

	// Draws the given thumbnail centered on a copy of the album frame drawable.
	public Bitmap generateThumbAlbum(Bitmap BaseBitmap,Bitmap fragmentBitmap,int xOndst){
		Bitmap src = null;
		if(src == null){
			// The frame is decoded again on every call, so each tile draws onto its own bitmap.
			src = BitmapFactory.decodeResource(getResources(), R.drawable.album).copy(Bitmap.Config.ARGB_8888, true);
		}

		Bitmap fgm = fragmentBitmap;

		Bitmap dst = Bitmap.createBitmap(src);

		Canvas canvasTemp = new Canvas(dst);
		Paint paint = new Paint();

		int temp_scr_wid = src.getWidth();
		int temp_scr_hid = src.getHeight();

		int temp_fgm_wid = fgm.getWidth();
		int temp_fgm_hid = fgm.getHeight();

		paint.setAlpha(0);
		canvasTemp.drawRect(0, 0, src.getWidth(), src.getHeight(), paint);

		Point pSrc = new Point(temp_scr_wid / 2,temp_scr_hid / 2);

		paint = new Paint();

		// Offsets center the thumbnail on the frame: a 141x100 frame with a 125x70 thumbnail gives
		// (141-125)/2 = 8 and (100-70)/2 = 15.
		canvasTemp.drawBitmap(fgm,Math.abs(temp_scr_wid - temp_fgm_wid) / 2,Math.abs(temp_scr_hid - temp_fgm_hid) / 2, paint);

		canvasTemp.save();
		canvasTemp.restore();

		return dst;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onBack() {
		return false;
	}

	@Override
	public void onDetach() {
		// Pairs with the registration in initMember so the activity keeps no receiver after this
		// fragment detaches.
		getActivity().unregisterReceiver(receiver);
		super.onDetach();
	}

	public class BroadcastReceiverForDVRFragment extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Logd("---------BroadcastReceiverForDVRFragment---"+intent.getAction());

			if (intent.getAction().equals("com.renvevel.aiproforremote.image.success")) {
				try {
					Bitmap fragmentBitmap = null;
					// The file name picks the cache key: a .JPG name is itself the key, an .IDR2
					// name uses "conver_emervideo", and any other name uses "conver_minivideo".
					String Conver_fileName = intent.getStringExtra("key_string");

					if (Conver_fileName.contains(".JPG")){
						fragmentBitmap = ThumbnailCache.getInstance().getThumbFromCache(Conver_fileName);
					}else if (Conver_fileName.contains(".IDR2")){
						fragmentBitmap = ThumbnailCache.getInstance().getThumbFromCache("conver_emervideo");
					}else{
						fragmentBitmap = ThumbnailCache.getInstance().getThumbFromCache("conver_minivideo");
					}
					// The margins of 16 and 30 match the 8 and 15 pixel offsets in
					// generateThumbAlbum, so a 141x100 frame gives a 125x70 thumbnail.
					Point tempPoint = new Point(125,70);
					if(point!=null) {
						tempPoint.x = point.x-16;
						tempPoint.y = point.y-30;
					}

					// The source stays in ThumbnailCache for the list rows, so it is not recycled.
					Bitmap temp = ThumbnailUtils.extractThumbnail(fragmentBitmap,
							tempPoint.x,tempPoint.y);

					// extractThumbnail returns null for a null source; when the cache had no
					// bitmap there is nothing to draw, otherwise the unscaled cached bitmap is
					// drawn instead.
					if(temp == null){
						if (fragmentBitmap == null) {
							return;
						}
						// .IDR2 must be tested before .IDR, because any name containing .IDR2 also
						// contains .IDR and would otherwise land on the normal-video tile; names
						// matching neither update no tile.
						if (Conver_fileName.contains(".JPG")){
							ThumbnailCache.getInstance().addThumbToCache("conver_pic",fragmentBitmap);
							lv_item_Picture.setImageBitmap(generateThumbAlbum(null, fragmentBitmap, 0));
						}else if (Conver_fileName.contains(".IDR2")){
							lv_item_UrgentVideo.setImageBitmap(generateThumbAlbum(null,fragmentBitmap,0));
						}else if (Conver_fileName.contains(".IDR")){
							lv_item_Video.setImageBitmap(generateThumbAlbum(null, fragmentBitmap, 0));
						}
					}else {
						// A picture's scaled thumbnail is also stored under "conver_pic", which
						// replaces any earlier entry for that key.
						if (Conver_fileName.contains(".JPG")){
							ThumbnailCache.getInstance().addThumbToCache("conver_pic",temp);
							lv_item_Picture.setImageBitmap(generateThumbAlbum(null, temp, 0));
						}else if (Conver_fileName.contains(".IDR2")){
							lv_item_UrgentVideo.setImageBitmap(generateThumbAlbum(null,temp,0));
						}else if (Conver_fileName.contains(".IDR")){
							lv_item_Video.setImageBitmap(generateThumbAlbum(null, temp, 0));
						}
					}

				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

}

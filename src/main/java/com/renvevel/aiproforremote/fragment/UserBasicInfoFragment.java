/*
 * Shows and edits the logged-in user's profile: nickname, signature, gender and region, with links
 * to password change and picture picking. Fields are filled from the stored user info. Saving
 * sends them to the server and, on success, writes them back to the in-memory account, the stored
 * preferences and the name cache. The region comes from a province/city wheel pair or from the
 * popup's update and clear actions, all of which write strRegion. The update action copies
 * CurAddress, which is filled by either a one-shot device location fix or a server lookup of the
 * login address, whichever answers last.
 */
package com.renvevel.aiproforremote.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.wheel.Util;
import android.wheel.test.OnWheelChangedListener;
import android.wheel.test.OnWheelClickedListener;
import android.wheel.test.OnWheelScrollListener;
import android.wheel.test.WheelView;
import android.wheel.test.adapter.AbstractWheelTextAdapter;
import android.wheel.test.adapter.ArrayWheelAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvevel.aiproforcloud.httpreturn.NormalReturn;
import com.renvevel.aiproforcloud.jsonobject.AccountInfo;
import com.renvevel.aiproforcloud.jsonobject.UserLoginAddress;
import com.renvevel.aiproforremote.activity.ChangePwd;
import com.renvevel.aiproforremote.ait.R;
import com.renvevel.aiproforremote.app.Application;
import com.renvevel.aiproforremote.app.MainFragment;
import com.renvevel.aiproforremote.function.AiproInternet;
import com.renvevel.aiproforremote.function.GsonDeal;
import com.renvevel.aiproforremote.function.SharedPreferenceManager;
import com.renvevel.aiproforremote.function.ThumbnailCache;
import com.renvevel.aiproforremote.manager.UserInfoRecord;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

public class UserBasicInfoFragment extends MainFragment
{
	class UserBasicInfoListener implements OnClickListener
	{

		@Override
		public void onClick(View v)
		{
		}

	}

	EditText et_name;
	RadioButton radioMale;
	RadioButton radioFemale;
	EditText et_sign;
	Button bt_changepwd;
	Button bt_save;
	Button bt_region;
	RelativeLayout rl_root;

	public UserBasicInfoFragment()
	{
		super(Application.getAppString(R.string.aipro_title_user));
	}

	TextView tv_UserName;
	TextView tv_CrateDate;

	ImageButton fragment_userbasicinfo_ib_userimage;

	/**
	 * Holds the province and city wheels; tapping a city hides the whole container.
	 */
	LinearLayout ll_wheelView;// 轮子

	UserBasicInfoListener userBasicInfoListener;

	@Override
	public void initMember()
	{
		userBasicInfoListener = new UserBasicInfoListener();
		// The client is created and started here; fixes arrive on MyLocationListener, which writes
		// CurAddress.
		mLocationClient = new LocationClient(getActivity().getApplicationContext()); // 声明LocationClient类
		myListener = new MyLocationListener();
		mOption = new LocationClientOption();
		mOption.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式
		mOption.setCoorType("bd09ll");// 设置返回值的坐标类型。
		mOption.setIsNeedAddress(true);// 设置定位结果包含地址信息。使用逆地理编码时，必须设置
		mLocationClient.setLocOption(mOption);
		mLocationClient.registerLocationListener(myListener); // 注册监听函数
		mLocationClient.start();

	}

	@Override
	public int getLayoutViewId()
	{
		return R.layout.fragment_userbasicinfo;
	}

	@Override
	public void findWidget()
	{
		rl_root = (RelativeLayout) mView.findViewById(R.id.rl_root);
		bt_changepwd = (Button) mView.findViewById(R.id.bt_changepwd);
		tv_UserName = (TextView) mView
				.findViewById(R.id.fragment_userbasicinfo_tv_username);
		tv_CrateDate = (TextView) mView
				.findViewById(R.id.fragment_userbasicinfo_createdate);
		ll_wheelView = (LinearLayout) mView.findViewById(R.id.ll_wheelView);
		bt_region = (Button) mView.findViewById(R.id.fragment_userbasicinfo_region);
		bt_save = (Button) mView.findViewById(R.id.bt_save);
		radioMale = (RadioButton) mView.findViewById(R.id.radioMale);
		radioFemale = (RadioButton) mView.findViewById(R.id.radioFemale);
		et_name = (EditText) mView.findViewById(R.id.et_name);
		et_sign = (EditText) mView.findViewById(R.id.et_sign);

		fragment_userbasicinfo_ib_userimage = (ImageButton) mView
				.findViewById(R.id.fragment_userbasicinfo_ib_userimage);
	}

	PopupWindow popupWindow;

	@Override
	public void initWidget()
	{
		// append keeps any label text the layout gives these views, so the user name and creation
		// date follow it as a suffix.
		tv_UserName.append(UserInfoRecord.getInstance().getLoginUserName());
		tv_CrateDate.append(UserInfoRecord.getInstance().getAccount()
				.getCreateDate());
		bt_changepwd.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				Intent intent = new Intent(getActivity(), ChangePwd.class);
				getActivity().startActivity(intent);

			}
		});

		fragment_userbasicinfo_ib_userimage
				.setOnClickListener(new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						selectPic();
					}
				});
		bt_region.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// popupWindow is only created by initPopupWindow, which initOther calls, so this
				// click depends on that having run.
				popupWindow.showAtLocation(rl_root, Gravity.CENTER, 0, 0);

			}
		});
		bt_save.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Gender is 0 when male is checked and 1 otherwise, matching initOther, where 1
				// selects the female button.
				int gender = radioMale.isChecked() ? 0 : 1;
				// Names longer than 9 characters are rejected locally with a toast and nothing is
				// sent; a 9-character name passes.
				if (et_name.getText().toString().length() > 9)
					Application.showToast("昵称超过字数了！");
				else
				AiproInternet.setUserInfo(et_name.getText().toString(),
						et_sign.getText().toString(), gender, strRegion,
						new TextHttpResponseHandler()
						{

							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String responseString)
							{
								Logd("--------------onosuccess:"
										+ responseString);
								// An empty body is treated as failure before parsing, since there
								// is no result to read.
								if (responseString.isEmpty())
								{
									Application.showToast("更新失败");
									return;
								}
								NormalReturn normalReturn = (NormalReturn) GsonDeal
										.jsonObjectFromString(responseString,
												NormalReturn.class);
								if (normalReturn.isSuccess())
								{
						Application.showToast("更新成功");
								// The cached account gets the values read again from the fields,
								// then is persisted, and the name cache entry keyed by the account
								// id as a string is set to the new name.
								AccountInfo accountInfo = UserInfoRecord.getInstance()
										.getAccount();
								accountInfo.setDescription(et_sign.getText()
										.toString());
								accountInfo.setGender(gender);
								accountInfo.setName(et_name.getText().toString());
								accountInfo.setRegion(strRegion);
								SharedPreferenceManager.getInstance()
										.RecordUserInfo(accountInfo);
								ThumbnailCache.getInstance().addStringFromCache(
										String.valueOf(accountInfo.getId()),
										accountInfo.getName());
								}
								else
									Application.showToast(normalReturn
											.getErrorMessage());
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseString,
									Throwable throwable)
							{
								// Network or HTTP errors only log the body and show the generic
								// failure toast; no local state changes.
								Logd(responseString);
								Application.showToast("更新失败");

							}
						});
			}
		});
	}

	public void hidePopupWindow()
	{
		if (popupWindow.isShowing())
		{
			popupWindow.dismiss();
		}
	}

	public void initPopupWindow()
	{
		// Inflated without a parent because the popup, not this fragment's view tree, owns the
		// layout.
		View layout = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.region_dialog, null);

		popupWindow = new PopupWindow(layout,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		DisplayMetrics dm = getActivity().getResources().getDisplayMetrics();
		Log.d("video", "dm.widthPixels:" + dm.widthPixels);
		// Width becomes the screen width in pixels minus 50, so 1080 gives 1030; this overrides
		// the MATCH_PARENT width passed to the constructor.
		popupWindow.setWidth(dm.widthPixels - 50);
		layout.findViewById(R.id.tv_update).setOnClickListener(
				new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// If neither location source has answered yet, the region stays unchanged
						// and the popup just closes.
						if (CurAddress != null)
						{
						strRegion = CurAddress;
						bt_region
								.setText(getActivity().getString(
										R.string.user_region)
										+ CurAddress);
						}

						popupWindow.dismiss();
					}
				});
		layout.findViewById(R.id.tv_clear).setOnClickListener(
				new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						// Clearing stores a fixed placeholder string as the region, which the save
						// button then sends like any other region.
						strRegion = "未知";
						bt_region.setText(getActivity().getString(
								R.string.user_region)
								+ strRegion);

						popupWindow.dismiss();
					}
				});
		layout.findViewById(R.id.tv_cancel).setOnClickListener(
				new OnClickListener()
				{

					@Override
					public void onClick(View v)
					{
						popupWindow.dismiss();
					}
				});

		// 设置点击窗口外边窗口消失
		popupWindow.setOutsideTouchable(true);
	}

	/**
	 * Region text sent on save; loaded from stored info in initOther, then replaced by the popup
	 * actions or a city tap.
	 */
	String strRegion;

	@Override
	public void initOther()
	{
		// All starting values come from the stored user info, not from a server request.
		et_name.setText(SharedPreferenceManager.getInstance().getUserInfo()
				.getName());
		et_sign.setText(SharedPreferenceManager.getInstance().getUserInfo()
				.getDescription());
		strRegion = SharedPreferenceManager.getInstance().getUserInfo()
				.getRegion();
		bt_region
				.setText(getActivity().getString(R.string.user_region) + strRegion);
		// Only gender 1 changes the radios; any other value leaves the layout's default checked
		// state.
		if (SharedPreferenceManager.getInstance().getUserInfo().getGender() == 1)
			radioFemale.setChecked(true);
		// initPopupWindow runs last here, and the region button's click handler needs the popup it
		// creates.
		initWheel();
		getCurAddress();
		initPopupWindow();
	}

	public void selectPic()
	{

		Intent int_SelectPicture = new Intent(Intent.ACTION_PICK);
		int_SelectPicture.setDataAndType(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// Started from the activity with request code 0, so the picked image is delivered to the
		// activity's onActivityResult rather than to this fragment.
		getActivity().startActivityForResult(int_SelectPicture, 0);
	}

	/**
	 * Supplies province names to the first wheel from Util.getCity, both as inflated item views
	 * and as plain text lookups.
	 */
	private class CountryAdapter extends AbstractWheelTextAdapter
	{

		// Province names
		private List<String> flags = Util.getCity(context);

		/**
		 * The flags list is filled by its field initializer, which Java runs after this super call
		 * returns.
		 */
		protected CountryAdapter(Context context)
		{
			super(context, R.layout.province_layout, 0);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent)
		{
			// The base class inflates province_layout or reuses cachedView; the name is then
			// written into its citylist TextView.
			View view = super.getItem(index, cachedView, parent);
			TextView textCity = (TextView) view.findViewById(R.id.citylist);
			textCity.setText(flags.get(index));
			return view;
		}

		@Override
		public int getItemsCount()
		{
			return flags.size();
		}

		@Override
		protected CharSequence getItemText(int index)
		{

			// The city click handler uses this text as the first half of the region string.
			return flags.get(index);
		}

	}

	// Scrolling flag
	private boolean scrolling = false;
	/**
	 * City wheel adapter, replaced on every province change; only updateCities assigns it, and the
	 * city click handler reads the chosen city from it.
	 */
	ArrayWheelAdapter<String> adapter;// 适配器

	CountryAdapter provinceAdapter;// 省

	public void initWheel()
	{

		// The province wheel shows 3 rows at a time, the city wheel below shows 5.
		WheelView country = (WheelView) mView.findViewById(R.id.country);
		country.setVisibleItems(3);
		provinceAdapter = new CountryAdapter(getActivity());
		country.setViewAdapter(provinceAdapter);
		// City lists, one per province in wheel order
		final String cities[][] = new String[][]
		{
				Util.getCityList(getActivity(), 3113),
				Util.getCityList(getActivity(), 3114),
				Util.getCityList(getActivity(), 3115),
				Util.getCityList(getActivity(), 3116),
				Util.getCityList(getActivity(), 3117),
				Util.getCityList(getActivity(), 3118),
				Util.getCityList(getActivity(), 3119),
				Util.getCityList(getActivity(), 31110),
				Util.getCityList(getActivity(), 31111),
				Util.getCityList(getActivity(), 31112),
				Util.getCityList(getActivity(), 31113),
				Util.getCityList(getActivity(), 31114),
				Util.getCityList(getActivity(), 31115),
				Util.getCityList(getActivity(), 31116),
				Util.getCityList(getActivity(), 31117),
				Util.getCityList(getActivity(), 31118),
				Util.getCityList(getActivity(), 31119),
				Util.getCityList(getActivity(), 31120),
				Util.getCityList(getActivity(), 31121),
				Util.getCityList(getActivity(), 31122),
				Util.getCityList(getActivity(), 31123),
				Util.getCityList(getActivity(), 31124),
				Util.getCityList(getActivity(), 31125),
				Util.getCityList(getActivity(), 31126),
				Util.getCityList(getActivity(), 31127),
				Util.getCityList(getActivity(), 31128),
				Util.getCityList(getActivity(), 31129),
				Util.getCityList(getActivity(), 31130),
				Util.getCityList(getActivity(), 311101),
				Util.getCityList(getActivity(), 311102),
				Util.getCityList(getActivity(), 311103),
				Util.getCityList(getActivity(), 311104),
				Util.getCityList(getActivity(), 311201),
				Util.getCityList(getActivity(), 311202),
				Util.getCityList(getActivity(), 311203),
		};
		// Row i of cities holds the cities for province i, so the 35 rows must line up with the
		// entries of Util.getCity; updateCities indexes it directly by wheel position.
		final WheelView city = (WheelView) mView.findViewById(R.id.city);
		city.setVisibleItems(5);

		country.addChangingListener(new OnWheelChangedListener()
		{
			public void onChanged(WheelView wheel, int oldValue, int newValue)
			{
				// While the user drags, each intermediate change is skipped; onScrollingFinished
				// then fills the city wheel once for the province where the wheel stops.
				if (!scrolling)
				{
					updateCities(city, cities, newValue);
					Log.i("Change", "" + newValue);
				}
			}
		});

		country.addScrollingListener(new OnWheelScrollListener()
		{
			public void onScrollingStarted(WheelView wheel)
			{
				scrolling = true;
			}

			public void onScrollingFinished(WheelView wheel)
			{
				scrolling = false;
				Log.i("onScrollingFinished", "" + wheel.getCurrentItem());
				updateCities(city, cities, country.getCurrentItem());
			}
		});

		// Starts on the second province, index 1, after both listeners are attached.
		country.setCurrentItem(1);
		// 点击中间回调

		city.addClickingListener(new OnWheelClickedListener()
		{

			@Override
			public void onItemClicked(WheelView wheel, int itemIndex)
			{
				// The region is the province text followed directly by the city text, with no
				// separator between them.
				ll_wheelView.setVisibility(View.GONE);// 隐藏轮子
				strRegion = provinceAdapter.getItemText(country.getCurrentItem())
						.toString()
						+ adapter.getItemText(itemIndex).toString();
				bt_region
						.setText(getActivity().getString(R.string.user_region)
								+ strRegion);
				Logd(provinceAdapter.getItemText(country.getCurrentItem())
						.toString()
						+ adapter.getItemText(itemIndex).toString());

			}
		});
	}

	private void updateCities(WheelView city, String[][] cities, int index)
	{

		adapter = new ArrayWheelAdapter<String>(getActivity(),
				cities[index]);
		adapter.setTextSize(20);
		city.setViewAdapter(adapter);
		// Preselects the middle city: 5 entries select index 2, and 4 entries also select index 2.
		city.setCurrentItem(cities[index].length / 2);
	}

	/**
	 * Last address from either location source; null until one arrives, which the popup's update
	 * action checks.
	 */
	String CurAddress;

	private LocationClient mLocationClient;
	private BDLocationListener myListener;
	private LocationClientOption mOption;

	class MyLocationListener implements BDLocationListener
	{

		@Override
		public void onReceiveLocation(BDLocation location)
		{
			Logd("------------MyLocationListener--");
			// This format separates parts with spaces, while getCurAddress uses commas. Whichever
			// address arrives last is the one the update button uses.
			if (location.getCity() != null)
			CurAddress = location.getCountry() + " " + location.getProvince()
					+ " " + location.getCity();
			// Stopping after the first callback makes the location lookup one-shot; later fixes
			// never overwrite CurAddress.
			mLocationClient.stop();
		}

	}

	public void getCurAddress()
	{
		AiproInternet.requestUserLoginAddress(new TextHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString)
			{
				UserLoginAddress ula = (UserLoginAddress) GsonDeal
						.jsonObjectFromString(responseString,
								UserLoginAddress.class);
				// Only ret == 1 updates CurAddress; any other value leaves an earlier address in
				// place.
				if (ula.getRet() == 1)
				{
					CurAddress = ula.getCountry() + "," + ula.getProvince()
							+ "," + ula.getCity();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable)
			{
				// A failed request leaves CurAddress as it was, so a location fix alone may supply
				// it.
				Logd("获取地址失败");

			}
		});
	}

}

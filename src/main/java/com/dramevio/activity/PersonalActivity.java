/*
 * Edits the signed-in user's profile. init() copies sex, birthday and the province/city/region
 * names and IDs from Preferences into pending fields; the sex list, date picker and three-wheel
 * region dialog then change those fields without touching Preferences. saveUserInfo() posts the
 * nickname and pending fields to StaticVariable.USERINFO, and only after a "success" reply writes
 * them back to Preferences and returns to MainActivity with "result"="1". Picking a new face image
 * uploads it at once to StaticVariable.FILE and stores the returned URL. The region arrays, maps
 * and regionModel are inherited from BaseActivity.
 */
package com.dramevio.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dramevio.city.ArrayWheelAdapter;
import com.dramevio.city.BaseActivity;
import com.dramevio.city.OnWheelChangedListener;
import com.dramevio.city.WheelView;
import com.dramevio.model.CityModel;
import com.dramevio.model.PersonModel;
import com.dramevio.model.RegionsModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.Preferences;
import com.dramevio.utils.common.StaticVariable;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息: 头像、昵称、性别、生日、地区
 */
public class PersonalActivity extends BaseActivity implements OnClickListener, OnWheelChangedListener {

	/**
	 * Order matters: the sex dialog lists these items and maps the tapped index straight back into
	 * this array.
	 */
	private static final String[] SEXES = { "男", "女", "保密" };

	private ImageView personalBackIv, personalFaceIv;
	private TextView personalSaveTv, personalSexTv, personalBirthdayTv, personalRegionTv;
	private RelativeLayout personalSexRl, personalBirthdayRl, personalRegionRl;
	private EditText personalNicknameEt;

	/**
	 * 省、市、区选择
	 */
	private WheelView mViewProvince, mViewCity, mViewDistrict;
	/**
	 * City names on the city wheel for the current province; updateAreas indexes it with the city
	 * wheel's position, so it is rebuilt whenever the province changes.
	 */
	private String[] mCities;

	/**
	 * 待保存的资料(初始为Preferences中的值)
	 */
	private String sex, birthday, province, province_id, city, city_id, region, region_id;

	private Dialog dialog;
	private CustomProgressDialog progressDialog = null;

	public static void start(Context context) {
		start(context, null);
	}

	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, PersonalActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
		setContentView(R.layout.activity_personal);
		init();
		// Region data is requested up front; the region row checks mProvinceDatas and asks again
		// if it is still null.
		initProvinceDatas();//获取省市区数据
	}

	public void init() {
		personalBackIv = (ImageView) findViewById(R.id.personalBackIv);
		personalBackIv.setOnClickListener(this);
		personalSaveTv = (TextView) findViewById(R.id.personalSaveTv);
		personalSaveTv.setOnClickListener(this);
		personalFaceIv = (ImageView) findViewById(R.id.personalFaceIv);
		personalFaceIv.setOnClickListener(this);
		personalSexRl = (RelativeLayout) findViewById(R.id.personalSexRl);
		personalSexRl.setOnClickListener(this);
		personalBirthdayRl = (RelativeLayout) findViewById(R.id.personalBirthdayRl);
		personalBirthdayRl.setOnClickListener(this);
		personalRegionRl = (RelativeLayout) findViewById(R.id.personalRegionRl);
		personalRegionRl.setOnClickListener(this);
		personalNicknameEt = (EditText) findViewById(R.id.personalNicknameEt);
		personalSexTv = (TextView) findViewById(R.id.personalSexTv);
		personalBirthdayTv = (TextView) findViewById(R.id.personalBirthdayTv);
		personalRegionTv = (TextView) findViewById(R.id.personalRegionTv);

		sex = Preferences.getSex();
		birthday = Preferences.getBirthday();
		province = Preferences.getProvince();
		province_id = Preferences.getProvince_id();
		city = Preferences.getCity();
		city_id = Preferences.getCity_id();
		region = Preferences.getRegion();
		region_id = Preferences.getRegion_id();

		// The nickname has no pending field: it goes straight from Preferences into the EditText
		// and is read back from the EditText when saving.
		ImageLoader.getInstance().displayImage(Preferences.getFaceShow(), personalFaceIv);
		personalNicknameEt.setText(Preferences.getNickname());
		personalSexTv.setText(sex);
		personalBirthdayTv.setText(birthday);
		showRegion();
	}

	private void showRegion() {
		// An empty province shows nothing and an empty city shows only the province; otherwise all
		// three are joined, so province A, city B, region C gives "A-B-C", and an empty region
		// gives "A-B-".
		if (province == null || "".equals(province)) {
			personalRegionTv.setText("");
		} else if (city == null || "".equals(city)) {
			personalRegionTv.setText(province);
		} else {
			personalRegionTv.setText(province + "-" + city + "-" + region);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.personalBackIv:
				finish();
				break;
			case R.id.personalSaveTv://保存
				saveUserInfo();
				break;
			case R.id.personalFaceIv://更换头像
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// The picked image arrives in onActivityResult under this same request code.
				startActivityForResult(intent, StaticVariable.IMAGECHOOSER_RESULTCODE);
				break;
			case R.id.personalSexRl://性别
				new AlertDialog.Builder(this).setItems(SEXES, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// which is the tapped row index, 0 to 2, matching SEXES.
						sex = SEXES[which];
						personalSexTv.setText(sex);
					}
				}).show();
				break;
			case R.id.personalBirthdayRl://生日
				// The picker opens on today's date, not on the stored birthday.
				Calendar c = Calendar.getInstance();
				new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int month, int day) {
						// DatePicker months are zero-based, so month 0 with day 5 becomes "-01-05"
						// after the year.
						birthday = String.format("%d-%02d-%02d", year, month + 1, day);
						personalBirthdayTv.setText(birthday);
					}
				}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
				break;
			case R.id.personalRegionRl://地区
				// While the data is missing the tap only retries the load; the user must tap again
				// to see the dialog.
				if (mProvinceDatas == null) {//数据未到, 重新获取
					initProvinceDatas();
				} else {
					showCityDialog();
				}
				break;
		}
	}

	/**
	 * 保存个人资料
	 */
	private void saveUserInfo() {
		// The nickname is trimmed, so a value made only of spaces is rejected as empty.
		final String nickname = personalNicknameEt.getText().toString().trim();
		if ("".equals(nickname)) {
			showDialog("昵称不能为空");
			return;
		}
		RequestParams query = new RequestParams();
		// The pending values are sent as they stand, including unchanged ones loaded from
		// Preferences.
		query.put("nickname", nickname);
		query.put("sex", sex);
		query.put("birthday", birthday);
		query.put("province", province);
		query.put("province_id", province_id);
		query.put("city", city);
		query.put("city_id", city_id);
		query.put("region", region);
		query.put("region_id", region_id);
		startProgressDialog();
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.post(StaticVariable.USERINFO, query, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				stopProgressDialog();
				try {
					// Preferences are written only after the server accepts, so a failed save
					// leaves the stored profile unchanged while the edits stay on screen.
					if (response.getString("message").equals("success")) {
						Preferences.saveNickname(nickname);
						Preferences.saveSex(sex);
						Preferences.saveBirthday(birthday);
						Preferences.saveProvince(province);
						Preferences.saveProvince_id(province_id);
						Preferences.saveCity(city);
						Preferences.saveCity_id(city_id);
						Preferences.saveRegion(region);
						Preferences.saveRegion_id(region_id);
						Toast.makeText(PersonalActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						//回到"我的"并刷新
						Intent intent = new Intent();
						intent.putExtra("result", "1");
						// MainActivity receives "result"="1" here, just as LoginActivity sends it
						// in the MineFragment case.
						MainActivity.start(PersonalActivity.this, intent);
						finish();
					} else {
						showDialog(response.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
				showFailure(errorResponse);
			}
		});
	}

	/**
	 * 选择图片后上传头像
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores other request codes, a cancelled picker and a result without a content URI.
		if (requestCode != StaticVariable.IMAGECHOOSER_RESULTCODE || resultCode != RESULT_OK
				|| data == null || data.getData() == null) {
			return;
		}
		RequestParams query = new RequestParams();
		try {
			// The stream is opened from the chosen content URI; if that fails the method returns
			// before any dialog or request starts.
			InputStream is = getContentResolver().openInputStream(data.getData());
			// The part is always named face.jpg with type image/jpeg, whatever the chosen file's
			// real format.
			query.put("file", is, "face.jpg", "image/jpeg");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		startProgressDialog();
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.post(StaticVariable.FILE, query, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				stopProgressDialog();
				try {
					if (response.getString("message").equals("success") && !response.isNull("data")) {
						PersonModel personModel = new Gson().fromJson(response.getString("data"), PersonModel.class);
						// Only the face URL changes here; the upload does not wait for the save
						// button.
						Preferences.saveFaceShow(personModel.getFaceShow());
						ImageLoader.getInstance().displayImage(personModel.getFaceShow(), personalFaceIv);
					} else {
						showDialog(response.getString("message"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
				showFailure(errorResponse);
			}
		});
	}

	private void showFailure(JSONObject errorResponse) {
		try {
			// A null errorResponse (no JSON body) gets a generic connection message; otherwise the
			// server's message is shown.
			Toast.makeText(this, errorResponse == null ? "无法连接服务器" : errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 省、市、区 选择弹出框(同AddNewAddressActivity)
	 */
	protected void showCityDialog() {
		final View view = getLayoutInflater().inflate(R.layout.activity_custom_dialog_bottom_city, null);
		final Dialog cityDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		cityDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = cityDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// Setting y to the screen height with width MATCH_PARENT pushes the dialog down to the
		// bottom edge as a full-width panel.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		cityDialog.onWindowAttributesChanged(wl);
		// Touches outside do not close it; only confirm or cancel do, and cancel keeps the
		// previous pending values.
		cityDialog.setCanceledOnTouchOutside(false);
		cityDialog.show();

		mViewProvince = (WheelView) cityDialog.findViewById(R.id.id_province);
		mViewCity = (WheelView) cityDialog.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) cityDialog.findViewById(R.id.id_district);
		// All three wheels report to onChanged, which refreshes the wheels below the one that
		// moved.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

		cityDialog.findViewById(R.id.Tv_confirm).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//名称取自滚轮, id取自同位置的regionModel
				RegionsModel p = regionModel.getRegions().get(mViewProvince.getCurrentItem());
				// Wheel positions are reused as indices into regionModel, so its province, city
				// and district order must match the wheel arrays built from mProvinceDatas and the
				// name maps.
				province = p.getLocal_name();
				province_id = p.getRegion_id();
				List<CityModel> cityList = p.getChildren();
				if (cityList == null || cityList.isEmpty()) {
					// A province without cities clears both city and region, so showRegion shows
					// only the province.
					city = city_id = region = region_id = "";
				} else {
					CityModel c = cityList.get(mViewCity.getCurrentItem());
					city = c.getLocal_name();
					city_id = c.getRegion_id();
					if (c.getChildren() == null || c.getChildren().isEmpty()) {
						// A city without districts keeps the city but clears the region, giving
						// "A-B-" in showRegion.
						region = region_id = "";
					} else {
						region = c.getChildren().get(mViewDistrict.getCurrentItem()).getLocal_name();
						region_id = c.getChildren().get(mViewDistrict.getCurrentItem()).getRegion_id();
					}
				}
				showRegion();
				cityDialog.dismiss();
			}
		});
		cityDialog.findViewById(R.id.Tv_cencel).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cityDialog.dismiss();
			}
		});

		// The adapters are set after the listeners, and updateCities then fills the city and
		// district wheels for the current province position.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);
		mViewDistrict.setVisibleItems(7);
		updateCities();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// District changes need no work because the district is read only on confirm.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * 根据当前的省, 更新市WheelView的信息
	 */
	private void updateCities() {
		mCurrentProviceName = mProvinceDatas[mViewProvince.getCurrentItem()];
		mCities = mCitisDatasMap.get(mCurrentProviceName);
		// A one-item blank placeholder keeps the city wheel non-empty, so position 0 is always
		// valid for updateAreas.
		if (mCities == null || mCities.length == 0) {
			mCities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, mCities));
		// Resetting to the first city stops a position left over from the previous province from
		// indexing past the new array.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 根据当前的市, 更新区WheelView的信息
	 */
	private void updateAreas() {
		mCurrentCityName = mCities[mViewCity.getCurrentItem()];
		// District lists are keyed by the province name followed directly by the city name, e.g.
		// "A" plus "B" gives the key "AB".
		String[] districts = mDistrictDatasMap.get(mCurrentProviceName + mCurrentCityName);
		if (districts == null || districts.length == 0) {
			districts = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, districts));
		mViewDistrict.setCurrentItem(0);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	public void showDialog(String content) {
		// Each call builds a new dialog and stores it in the field; both buttons dismiss whatever
		// dialog the field holds when clicked.
		dialog = new Dialog(this, R.style.DialogPageStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog_common);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
		dialogCommonContent.setText(content);
		OnClickListener dismiss = new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		dialog.findViewById(R.id.dialogCommonCancel).setOnClickListener(dismiss);
		dialog.findViewById(R.id.dialogCommonDeterMine).setOnClickListener(dismiss);
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
		}
		progressDialog.show();
	}

	/**
	 * Setting the field to null lets the next request create a fresh dialog, and makes a second
	 * stop call do nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}

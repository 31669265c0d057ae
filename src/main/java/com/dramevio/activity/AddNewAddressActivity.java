/*
 * Collects a new delivery address (recipient, mobile number, province/city/district and street
 * detail) and submits it to the server. Tapping the address text shows a spinner and fetches the
 * region tree from rest/region. The response fills name arrays and name-to-id maps, and then a
 * bottom dialog with three linked wheels opens for picking a province, city and district. The
 * current* fields follow what the wheels show, while the temp* fields hold the last confirmed
 * choice and feed the save request. Saving checks the inputs, sends them to rest/address, and on
 * success opens the address list with a result extra and closes this screen.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.city.ArrayWheelAdapter;
import com.dramevio.city.OnWheelChangedListener;
import com.dramevio.city.WheelView;
import com.dramevio.model.AreaModel;
import com.dramevio.model.CityModel;
import com.dramevio.model.RegionModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.MobileUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AddNewAddressActivity 
 * @Description: 收货地址管理---- 添加新的收货地址
 */
public class AddNewAddressActivity extends Activity implements OnClickListener,OnWheelChangedListener {

	/**
	 * Message dialog built by showDialog; each call assigns a new dialog here, and its button
	 * listeners dismiss whatever this field holds when clicked.
	 */
	private Dialog dialog;
	/**
	 * 返回左上角图片
	 */
	private ImageView manageAddressBackIv;
	/**
	 * 保存按钮
	 */
	private TextView manageAddAddressSave;
	/**
	 * 选择地址条目
	 */
	private RelativeLayout addNewAddressAddressRl;

	/**
	 * 省、市、区
	 */
	private WheelView mViewProvince;
	/**
	 * The city and district wheels are looked up inside the picker dialog each time showCityDialog
	 * runs, so they stay null until the picker has been shown once.
	 */
	private WheelView mViewCity;
	private WheelView mViewDistrict;
	/**
	 * 确认与取消
	 */
	private TextView Tv_confirm, Tv_cencel;
	/**
	 * 省份数据
	 */
	protected String[] mProvinceDatas;
	/**
	 * 地区model
	 */
	private RegionModel regionModel = new RegionModel();
	/**
	 * 城市数据
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String,String[]>();
	/**
	 * 区域数据
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String,String[]>();
	/**
	 * 省份 id
	 */
	protected Map<String, String> mProvinceIdMap = new HashMap<String,String>();
	/**
	 * 城市 id
	 */
	protected Map<String, String> mCitiIdMap = new HashMap<String,String>();
	/**
	 * 区域 id
	 */
	protected Map<String, String> mRegionIdMap = new HashMap<String,String>();
	/**
	 * 当前省属性
	 */
	protected String mCurrentProviceName = "";
	/**
	 * Last confirmed province name, set by the picker's confirm button; the save request reads it,
	 * and setUpData uses it to reselect the province row.
	 */
	public String tempProvice = "";
	/**
	 * 当前城市 属性
	 */
	protected String mCurrentCityName = "";
	/**
	 * Empty when the confirmed province has no cities; updateCities uses it to reselect the city
	 * row, and it prefixes the district id key on save.
	 */
	public String tempCity = "";
	/**
	 * 当前区域属性
	 */
	protected String mCurrentDistrictName = "";
	/**
	 * Last confirmed district name; updateAreas matches it against the district rows to reselect
	 * one.
	 */
	public String tempDistrict = "";
	/**
	 * True until the first updateAreas run; while it is true, the city and district wheels start
	 * at row 0 instead of searching for the confirmed names.
	 */
	public Boolean isFirst = true;
	/**
	 * 显示当前地址地址
	 */
	private TextView addAddressTV;
	/**
	 * 收货人
	 */
	private EditText addNameET;
	/**
	 *  手机号码
	 */
	private EditText addPhoneET;
	/**
	 * 详细地址
	 */
	private EditText addAddressMessageET;
	
	/**
	 * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so the
	 * first show after a stop builds a new dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	
	/***
	 * 
	 * @Title: start
	 * @Description: 跳转到本页面
	 * @param context
	 */
	public static void start(Context context) {
		// Delegates with no extras, so only the class and flags are set.
		start(context, null);
	}

	/**
	 * CLEAR_TOP with SINGLE_TOP brings back an existing instance of this screen in the task,
	 * clearing what is above it, instead of stacking a second copy; extras are copied in when
	 * given.
	 */
	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, AddNewAddressActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}
	/***
	 * 
	 * @Title: init
	 */
	public void init(){
		
		// Binds views from the layout, so it must run after setContentView in onCreate.
		manageAddAddressSave = (TextView) findViewById(R.id.manageAddAddressSave);
		manageAddAddressSave.setOnClickListener(this);
		
		manageAddressBackIv = (ImageView) findViewById(R.id.manageAddressBackIv);
		manageAddressBackIv.setOnClickListener(this);
		
		addNewAddressAddressRl = (RelativeLayout) findViewById(R.id.addNewAddressAddressRl);
		addNewAddressAddressRl.setOnClickListener(this);
		
		addNameET = (EditText) findViewById(R.id.addNameET);
		addPhoneET = (EditText) findViewById(R.id.addPhoneET);
		addAddressTV = (TextView) findViewById(R.id.addAddressTV);
		// Each tap refetches the region tree before the picker opens; the maps are filled with
		// put, so a refetch overwrites entries by key rather than adding duplicates.
		addAddressTV.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startProgressDialog();
				getRegion();
			}
		});
		addAddressMessageET = (EditText) findViewById(R.id.addAddressMessageET);
	}

	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so the fade animations apply to the closing transition just
		// started.
		overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_new_address);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //输入法弹出时平移窗口
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  //强制为竖屏

		init();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without doing anything.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onClick(View v) {
		// Only the back image and the save button have cases here; the address text uses its own
		// listener set in init.
		int Mychioce = v.getId();
		switch (Mychioce) {
		case R.id.manageAddressBackIv:
			this.finish();
			break;
		case R.id.manageAddAddressSave://保存
			addNewAddress();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 
	 * @Title: addNewAddress
	 * @Description: TODO(添加新的收货地址)
	 */
	public void addNewAddress(){
		// All four fields must be non-blank after trimming; the address text is filled by the
		// picker's confirm button.
		if(!"".equals(addNameET.getText().toString().trim())
				&&!"".equals(addPhoneET.getText().toString().trim())
				&&!"".equals(addAddressTV.getText().toString().trim())
				&&!"".equals(addAddressMessageET.getText().toString().trim())){
			
			//验证手机号码格式
			if(!MobileUtil.isMobileNO(addPhoneET.getText().toString())){
				
				showDialog("请输入正确格式的手机号");
			}else {
				//详细地址不少于5个字
				if(addAddressMessageET.getText().toString().trim().length()<5){
					showDialog("详细地址信息不得少于5个字");
				}else {
					startProgressDialog();
					RequestParams query = new RequestParams();
					query.put("name", addNameET.getText()); //姓名
					query.put("mobile", addPhoneET.getText()); //手机号码
					// Ids are found by the names last confirmed in the picker, the ones shown. A
					// blank name maps to the blank id stored for provinces without cities.
					query.put("province_id", mProvinceIdMap.get(tempProvice));
					query.put("province", tempProvice); //省
					query.put("city_id", mCitiIdMap.get(tempCity));
					query.put("city", tempCity); //市
					query.put("region_id", mRegionIdMap.get(tempCity + tempDistrict));
					query.put("region", tempDistrict); //区
					query.put("addr", addAddressMessageET.getText());
					// The id card field is always sent as an empty value.
					query.put("idCard", "");
					
					// Called before the static put with the application context, the same way
					// getRegion does before its get.
					HttpUtil.getInstances(getApplicationContext());
					HttpUtil.put("rest/address", query, new JsonHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {

							try {
								// Success is recognised only when the message text equals "成功"
								// exactly; any other message is shown in a dialog, and a missing
								// key throws and lands in the catch, which just closes the
								// spinner.
								if(response.getString("message").equals("成功")){
									{
										stopProgressDialog();
										Intent intent = new Intent();
										intent.putExtra("result", "1");
										// Hands the result "1" extra to the address list through
										// its start helper, then closes this screen.
										ManageAddressActivity.start(AddNewAddressActivity.this, intent);
										AddNewAddressActivity.this.finish();
									}
								}
								else {
									
									showDialog(response.getString("message"));
								}
								
								// Runs after both branches; after the success branch the field is
								// already null, so this call does nothing.
								stopProgressDialog();
							} catch (Exception e) {
								stopProgressDialog();
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// On a failed request only the spinner is closed; no message is shown.
							super.onFailure(statusCode, headers, throwable, errorResponse);
							stopProgressDialog();
						}
					});
				}
						
			}
		}else {
			showDialog("请完善收货地址信息");
		}
	}

	
	/**
	 * 
	 * @Title: getRegion
	 * @Description: TODO(获取地区)
	 */
	public void getRegion(){
		HttpUtil.getInstances(getApplicationContext());
		// Plain GET with no parameters; the whole region tree comes back in one response.
		HttpUtil.get("rest/region", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				
				try {
					Gson gson = new Gson();
					Type type = new TypeToken<RegionModel>() {}.getType(); 
					// This call expects the word "success", unlike the "成功" text the save call
					// checks.
					if(response.getString("message").equals("success"))
					{	
						if(!response.isNull("data"))
						{
							// The data value is read back as a string and parsed by Gson into a
							// new RegionModel, replacing the field.
							regionModel = gson.fromJson(response.getString("data"), type);
							
						    try {
						    	//设置初始化地址
								if (regionModel != null && !regionModel.getRegions().isEmpty()) {						
									// Seeds the current names with the first province, its first
									// city and that city's first district, so they match row 0 of
									// each wheel before any scrolling; an empty district list
									// gives "".
									mCurrentProviceName = regionModel.getRegions().get(0).getLocal_name();						
									List<CityModel> cityList = regionModel.getRegions().get(0).getChildren();
									if (cityList != null && !cityList.isEmpty()) {
										mCurrentCityName = cityList.get(0).getLocal_name();
										List<AreaModel> districtList = cityList.get(0).getChildren();
										mCurrentDistrictName = districtList.isEmpty() ? "" : districtList.get(0).getLocal_name();
									}
								}	
								
								// Example: province P with cities C1 (districts D1, D2) and C2
								// gives mProvinceDatas ["P"], mCitisDatasMap P→[C1, C2],
								// mDistrictDatasMap C1→[D1, D2], mRegionIdMap "C1D1"→its id,
								// mCitiIdMap C1→its id and mProvinceIdMap P→its id.
								mProvinceDatas = new String[regionModel.getRegions().size()];
								for (int i = 0; i < regionModel.getRegions().size(); i++) {
				
									mProvinceDatas[i] = regionModel.getRegions().get(i).getLocal_name();
									List<CityModel> cityList = regionModel.getRegions().get(i).getChildren();
									String[] cityNames; 
									// A province without cities gets a one-slot array, filled
									// below with a blank name, so its city wheel shows one empty
									// row.
									if(cityList.size()>0){
										cityNames = new String[cityList.size()];
									}
									else{
										cityNames = new String[1];
									}
									if(cityList.size()>0){
										
										for (int j = 0; j < cityList.size(); j++) {
											cityNames[j] = cityList.get(j).getLocal_name();
				
											List<AreaModel> districtList = cityList.get(j).getChildren();
											String[] distrinctNameArray = new String[districtList.size()];
											AreaModel[] distrinctArray = new AreaModel[districtList.size()];
											for (int k = 0; k < districtList.size(); k++) {
												AreaModel districtModel = new AreaModel(districtList.get(k).getLocal_name(), districtList.get(k).getRegion_id());
												// Ids are keyed by the city name followed by the
												// district name, so districts with the same name in
												// different cities keep their own ids.
												mRegionIdMap.put(cityNames[j] + districtList.get(k).getLocal_name(), districtList.get(k).getRegion_id());
												distrinctArray[k] = districtModel;
												distrinctNameArray[k] = districtModel.getLocal_name();
											}
											// District names are keyed by city name alone, which
											// is how updateAreas, setAreas and onChanged look them
											// up.
											mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
											mCitiIdMap.put(cityNames[j], cityList.get(j).getRegion_id());
										}
									}
									else{
										// The single blank city maps to a single blank district,
										// so both lower wheels show one empty row for this
										// province.
										cityNames[0] ="";
										mRegionIdMap.put("", "");
										mCitiIdMap.put("", "");
										String[] distrinctNameArray = {""} ;
										mDistrictDatasMap.put(cityNames[0], distrinctNameArray);
										
									}					 
									 mCitisDatasMap.put(regionModel.getRegions().get(i).getLocal_name(), cityNames);
									 mProvinceIdMap.put(regionModel.getRegions().get(i).getLocal_name(), regionModel.getRegions().get(i).getRegion_id());
				
								}
							} catch (Throwable e) {
								stopProgressDialog();
								e.printStackTrace();
								return;
							}
							
							stopProgressDialog();
							// The picker opens only after every map is built, because setUpData
							// reads them at once.
							showCityDialog();
						}

					}
					// Any other message, or no data, also closes the spinner.
					stopProgressDialog();
					
				} catch (Exception e) {
					stopProgressDialog();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				stopProgressDialog();
			}

		});
	}

	
	/**
	 * 
	 * @Title: showCityDialog
	 * @Description: 省、市、区 选择弹出框
	 */
	protected void showCityDialog() {
		
		// Layout and dialog are created anew on each call, so each opening gets fresh wheels.
		final View view = getLayoutInflater().inflate(R.layout.activity_custom_dialog_bottom_city, null);

		final Dialog dialog = new Dialog(AddNewAddressActivity.this,R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();

		wl.x = 0;
		// The window is full width with x 0 and y set to the display height.
		wl.y = getWindowManager().getDefaultDisplay().getHeight(); 
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		// Touches outside do not close the picker; the confirm and cancel buttons dismiss it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		mViewProvince = (WheelView) dialog.findViewById(R.id.id_province);
		mViewCity = (WheelView) dialog.findViewById(R.id.id_city);
		mViewDistrict = (WheelView) dialog.findViewById(R.id.id_district);
		Tv_confirm = (TextView) dialog.findViewById(R.id.Tv_confirm);
		Tv_cencel = (TextView) dialog.findViewById(R.id.Tv_cencel);
		
		// All three wheels report scrolls to this activity's onChanged.
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
		
		Tv_confirm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A province without cities leaves the current city as "", so only the province is
				// shown, and the confirmed city and district are cleared.
				if("".equals(mCurrentCityName)){//只有一个的情况
					
					addAddressTV.setText(mCurrentProviceName);
					
					tempProvice = mCurrentProviceName;
					tempCity = "";
					tempDistrict = "";
				}else {
					// E.g. province P, city C1, district D2 shows "P-C1-D2" and copies all three
					// names into the temp fields used on save.
					addAddressTV.setText(mCurrentProviceName+"-"+mCurrentCityName+"-"+mCurrentDistrictName);
					
					tempProvice = mCurrentProviceName;
					tempCity = mCurrentCityName;
					tempDistrict = mCurrentDistrictName;
				}
						
				dialog.dismiss();
			}
		});
		
		Tv_cencel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		
		// Runs after the wheels are bound and listeners set, so the initial selections also pass
		// through onChanged.
		setUpData();
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		
		// A province change rebuilds the cities, which in turn rebuilds the districts; a city
		// change rebuilds the districts; a district change just reads the name at newValue from
		// the current city's array.
		if (wheel == mViewProvince) {
			updateCities();
					
		} else if (wheel == mViewCity) {
			updateAreas();
										
		} else if (wheel == mViewDistrict) {
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
			
		}
	}
	
	/**
	 * 
	 * @Title: updateCities
	 * @Description: 根据当前的省, 更新市WheelView的信息
	 */
	private void updateCities() {
		// Takes the province at the selected row; a province missing from the map gets a single
		// blank city row.
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		
		// After the first pass, the row whose name equals the confirmed city is selected; if none
		// matches, setCurrentItem is not called.
		if(isFirst){
			
			mViewCity.setCurrentItem(0);
		}else {
			
			if(cities.length>0){
				
				for (int i = 0; i < cities.length; i++) {
					
					if(tempCity.equals(cities[i])){
						
						mViewCity.setCurrentItem(i);
						
						break;
					}
				}
			}else {
				mViewCity.setCurrentItem(0);
			}
		}
		
		// Called at the end so the district wheel and the current city follow the new city list.
		updateAreas();
	}

	/**
	 * 
	 * @Title: setUpData
	 * @Description: 省、市、区初始化函数
	 */
	private void setUpData() {

		// Selects the confirmed province row when its name is found; otherwise setCurrentItem is
		// not called for this wheel.
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		
		if(mProvinceDatas.length>0){
			for (int i = 0; i < mProvinceDatas.length; i++) {
				
				if(tempProvice.equals(mProvinceDatas[i])){
					
					mViewProvince.setCurrentItem(i);
					break;
				}
			}
		}
		// Each wheel shows seven rows at a time.
		mViewProvince.setVisibleItems(7);
		
		mViewCity.setVisibleItems(7);
		
		mViewDistrict.setVisibleItems(7);
		
		// updateCities already ends with updateAreas, so the district wheel is rebuilt once there
		// and once more on the next line.
		updateCities();
		
		updateAreas();
	}

	/**
	 * 
	 * @Title: updateAreas
	 * @Description: 根据当前的市, 更新县WheelView的信息
	 */
	private void updateAreas() {
		// Example: province P with cities [C1, C2] and city row 1 gives current city C2, whose
		// districts fill the third wheel.
		int pCurrent = mViewCity.getCurrentItem();
		
		if(mCitisDatasMap.get(mCurrentProviceName).length>0){
			
			mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
		}else {
			mCurrentCityName = "";
		}

		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		
		// On the first pass row 0 is used, matching the names seeded in getRegion.
		if(isFirst){
			
			mViewDistrict.setCurrentItem(0);
		}else {
			
			if(areas.length>0){
				
				for (int i = 0; i < areas.length; i++) {
					
					if(tempDistrict.equals(areas[i])){
						
						mViewDistrict.setCurrentItem(i);
						
						break;
					}
				}
			}else {
				
				mViewDistrict.setCurrentItem(0);
			}
		}		
		// Cleared after the first pass, so the wheels then reselect the last confirmed rows.
		isFirst = false;
		
		// Reads the selected district row to set the current district name after the wheel has
		// been repositioned.
		setAreas(mCurrentCityName);
	}
	
	/**
	 * 
	 * @Title: setAreas
	 * @Description: 区
	 * @param mCurrentCityName  城市
	 */
	private void setAreas(String mCurrentCityName) {
		
		// The parameter shares the field's name; updateAreas passes the field itself, so both hold
		// the same city.
		int pCurrent = mViewDistrict.getCurrentItem();
		
		if(mDistrictDatasMap.get(mCurrentCityName).length>0){
			
			mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[pCurrent];
		}else {
			
			mCurrentDistrictName = "";
		}
		
	}
	/*******************************  进度条   **************************************/
	/****
	 * 
	 * @Title: startProgressDialog
	 * @Description: TODO(启动进度条)
	 */
	private void startProgressDialog(){
		// Calling it twice before a stop shows the same instance again.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			
		}
		progressDialog.show();
	}
	
	/****
	 * 
	 * @Title: stopProgressDialog
	 * @Description: TODO(停止进度条)
	 */
	private void stopProgressDialog(){
		// Dismisses and drops the reference, so a second call does nothing.
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * 
	 * @Title: showDialog
	 * @Description: TODO(日志提示弹出框)
	 * @param content
	 */
	public  void  showDialog(String content){
		
		
		// Builds a new untitled message dialog on each call; touches outside do not close it.
		dialog = new Dialog(this, R.style.DialogPageStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.activity_dialog_common);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		
		TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);//提示内容
		dialogCommonContent.setText(content);
		TextView dialogCommonCancel = (TextView) dialog.findViewById(R.id.dialogCommonCancel);//取消
		TextView dialogCommonDeterMine = (TextView) dialog.findViewById(R.id.dialogCommonDeterMine); //确认
		// Both the cancel and confirm buttons only dismiss the dialog; neither runs any other
		// action.
		dialogCommonCancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialogCommonDeterMine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
	
	}
	
	
}

/*
 * Edits one saved address. Fields from the launching intent fill the form, and Save posts the
 * edited values to "rest/address". Tapping the region text fetches the province/city/district tree
 * from "rest/region" and flattens it into name arrays and name-to-id maps. It then opens a bottom
 * dialog of three wheels that cascade through updateCities, updateAreas and setAreas. Confirm
 * copies the wheel names into the temp* fields, which editAddress maps to ids. One progress dialog
 * is shown before each request, and each callback path of both requests dismisses it.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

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
import com.dramevio.model.RegionsModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.HttpUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles taps on the back and save views (registered as this in init) and changes on all three
 * wheels (registered as this in showCityDialog).
 */
public class EditNewAddressActivity extends Activity implements OnClickListener, OnWheelChangedListener {

    private EditText addNameET, addPhoneET, addAddressMessageET;
    private TextView addAddressTV;

    private ImageView manageAddressBackIv;
    private TextView manageAddAddressSave;
    /**
     * Replaced by each successful parse in getRegion, and read only there.
     */
    private RegionModel regionModel = new RegionModel();

    private WheelView mViewProvince;
    private WheelView mViewCity;
    private WheelView mViewDistrict;
    /**
     * Looked up again each time showCityDialog builds a new dialog.
     */
    private TextView Tv_cencel, Tv_confirm;
    /**
     * 省份数据
     */
    protected String[] mProvinceDatas;
    /**
     * key-省 value-市
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
    /**
     * key-市 value-区/县
     */
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();

    /**
     * Maps a province name to its region_id. It is filled only by getRegion, so before the tree is
     * loaded every lookup gives null, and editAddress falls back to the ids from the intent.
     */
    protected Map<String, String> mProvinceIdMap = new HashMap<String, String>();

    /**
     * Maps a city name to its region_id across all provinces. A province with no cities adds the
     * entry "" to "".
     */
    protected Map<String, String> mCitiIdMap = new HashMap<String, String>();

    /**
     * The key is the city name followed directly by the district name: city "A" with district "B"
     * is stored under "AB".
     */
    protected Map<String, String> mRegionIdMap = new HashMap<String, String>();

    /**
     * The mCurrent* names follow the wheel positions while the dialog is open. The temp* names
     * change only on Confirm and are what editAddress sends.
     */
    protected String mCurrentProviceName = "";
    public String tempProvice = "";

    protected String mCurrentCityName = "";
    public String tempCity = "";

    protected String mCurrentDistrictName = "";
    public String tempDistrict = "";

    /**
     * While true, updateCities and updateAreas put the city and district wheels on item 0 instead
     * of searching for tempCity and tempDistrict. It is never set back to true, so later dialogs
     * always search.
     */
    public Boolean isFirst = true;

    /**
     * Raw intent extras read in onCreate. Any extra that is absent stays null.
     */
    private String addr_id;
    private String member_id;
    private String name;
    private String province_id;
    private String city_id;
    private String region_id;
    private String addr;
    private String mobile;
    private String def_addr;
    private String id_card;
    /**
     * Kept exactly as passed in, null included. They are sent only when tempProvice has no id in
     * mProvinceIdMap.
     */
    private String province;
    private String city;
    private String region;
    private RelativeLayout addNewAddressAddressRl;
    private TextView addressTitle;


    /**
     * Created lazily and set back to null on dismiss, so the next startProgressDialog builds a
     * fresh one.
     */
    private CustomProgressDialog progressDialog = null;


    /**
     * Opens the editor with no extras, so every address field read in onCreate is null, and the
     * region names shown are empty.
     */
    public static void start(Context context) {
        start(context, null);
    }

    /**
     * Copies the given extras onto a new intent. With CLEAR_TOP and SINGLE_TOP, an instance
     * already running in the task has the activities above it cleared and is reused rather than
     * created again.
     */
    public static void start(Context context, Intent extras) {
        Intent intent = new Intent();
        intent.setClass(context, EditNewAddressActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (null != extras) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    //viewinit
    public void init() {
        // Must run after setContentView and after onCreate has read the extras, because it fills
        // the views from name, mobile, addr and the temp* names.
        addressTitle = ((TextView) findViewById(R.id.addressTitle));
        addressTitle.setText(getResources().getString(R.string.activity_edit_new_address));
        manageAddAddressSave = ((TextView) findViewById(R.id.manageAddAddressSave));
        manageAddAddressSave.setOnClickListener(this);
        manageAddressBackIv = ((ImageView) findViewById(R.id.manageAddressBackIv));
        manageAddressBackIv.setOnClickListener(this);
        addNewAddressAddressRl = (RelativeLayout) findViewById(R.id.addNewAddressAddressRl);
        addNewAddressAddressRl.setOnClickListener(this);

        addNameET = ((EditText) findViewById(R.id.addNameET));
        addNameET.setText(name);
        addPhoneET = ((EditText) findViewById(R.id.addPhoneET));
        addPhoneET.setText(mobile);
        addAddressTV = ((TextView) findViewById(R.id.addAddressTV));

        // Joins the non-empty region names with "-". For example, province "P", city "" and
        // district "D" give "P", then "P-D".
        StringBuffer sbAddress = new StringBuffer();
        if (!"".equals(tempProvice)) {
            sbAddress.append(tempProvice);
        }

        if (!"".equals(tempCity)) {
            sbAddress.append("-" + tempCity);
        }
        if (!"".equals(tempDistrict)) {
            sbAddress.append("-" + tempDistrict);
        }

        addAddressTV.setText(sbAddress);
        // Every tap fetches the tree again. The maps are refilled with put, so entries with the
        // same keys are overwritten rather than duplicated.
        addAddressTV.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startProgressDialog();
                getRegion();
            }
        });
        addAddressMessageET = ((EditText) findViewById(R.id.addAddressMessageET));
        addAddressMessageET.setText(addr);

    }

    /**
     * The fade pair runs on every finish, including the one after a successful save.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);

        // "province", "city" and "region" are each read twice. The temp* copies ("" when missing)
        // follow the confirmed picker choice, while province, city and region keep the values
        // first passed in and are sent back when the region tree was not loaded.
        Intent intent = getIntent();
        addr_id = intent.getStringExtra("addr_id");
        member_id = intent.getStringExtra("member_id");
        name = intent.getStringExtra("name");
        province_id = intent.getStringExtra("province_id");
        city_id = intent.getStringExtra("city_id");
        region_id = intent.getStringExtra("region_id");
        tempProvice = intent.getStringExtra("province") == null ? "" : intent.getStringExtra("province");
        tempCity = intent.getStringExtra("city") == null ? "" : intent.getStringExtra("city");
        tempDistrict = intent.getStringExtra("region") == null ? "" : intent.getStringExtra("region");
        addr = intent.getStringExtra("addr");
        mobile = intent.getStringExtra("mobile");
        def_addr = intent.getStringExtra("def_addr");
        id_card = intent.getStringExtra("id_card");
        province = intent.getStringExtra("province");
        city = intent.getStringExtra("city");
        region = intent.getStringExtra("region");

        // Runs last, because it reads the fields assigned above.
        init();
    }

    /**
     * The settings item is consumed without doing anything. Every other item goes to the default
     * handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int Mychioce = v.getId();
        switch (Mychioce) {
            // Leaves without saving. The temp* choices are lost with the activity.
            case R.id.manageAddressBackIv:
                finish();
                break;
            // The progress dialog is dismissed when the reply, or the failure, comes back.
            case R.id.manageAddAddressSave:
                startProgressDialog();
                editAddress();
                break;
            default:
                break;
        }
    }


    /**
     * 修改地址访问网络
     */

    public void editAddress() {

        // The name, mobile and addr values are taken from the EditText contents at the moment Save
        // is tapped, not from the extras.
        RequestParams query = new RequestParams();

        query.put("addr_id", addr_id);
        query.put("name", addNameET.getText());
        query.put("mobile", addPhoneET.getText());
        // The confirmed (or passed in) province only maps to an id after getRegion has loaded the
        // region tree. Until then the lookup gives null, and the ids and names passed in through
        // the intent are sent unchanged.
        if ((null != mProvinceIdMap.get(tempProvice) && mProvinceIdMap.get(tempProvice).length() > 0)) {
            // The id comes from the picker tree, while the name is the confirmed (or passed-in)
            // text that keyed it.
            query.put("province_id", mProvinceIdMap.get(tempProvice));
            query.put("province", tempProvice);

            // The city ids come from a name-keyed map that holds every province. If two cities
            // share a name, the last one loaded wins. District ids are keyed by city and district.
            query.put("city_id", mCitiIdMap.get(tempCity));
            query.put("city", tempCity);

            // For city "C" and district "D" this looks up key "CD", which matches how getRegion
            // built mRegionIdMap.
            query.put("region_id", mRegionIdMap.get(tempCity + tempDistrict));
            query.put("region", tempDistrict);

        } else {
            query.put("province_id", province_id);
            query.put("province", province);

            query.put("city_id", city_id);
            query.put("city", city);

            query.put("region_id", region_id);
            query.put("region", region);

        }


        query.put("addr", addAddressMessageET.getText());
        query.put("def_addr", def_addr);
        // Sent under the key "idCard", although it was read from the extra "id_card".
        query.put("idCard", id_card);

        // Called with the application context before the static post, the same way getRegion does
        // it.
        HttpUtil.getInstances(getApplicationContext());
        HttpUtil.post("rest/address", query,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          JSONObject jsonObject) {
                        stopProgressDialog();
                        try {
                            // Success is an exact match of "message" against the literal "成功". It
                            // then opens ManageAddressActivity with the extra result "1" and
                            // closes this screen. The toast below is shown in both cases.
                            if (jsonObject.getString("message").equals("成功")) {
                                Intent intent = new Intent();
                                intent.putExtra("result", "1");
                                ManageAddressActivity.start(EditNewAddressActivity.this, intent);
                                finish();
                            }
                            Toast.makeText(EditNewAddressActivity.this,
                                    jsonObject.getString("message"),
                                    Toast.LENGTH_SHORT).show();

                        } catch (Exception e) {
                            // If "message" is missing, the first read already threw, so the
                            // fallback read throws again and is only logged.
                            e.printStackTrace();
                            try {
                                Toast.makeText(EditNewAddressActivity.this,
                                        jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }

                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          Throwable throwable, JSONObject errorResponse) {
                        // The dialog is dismissed after the superclass handling and before any
                        // toast.
                        super.onFailure(statusCode, headers, throwable,
                                errorResponse);
                        stopProgressDialog();
                        try {
                            // A null errorResponse means the failure carried no JSON body, so a
                            // fixed connection-error text is shown instead of a server message.
                            if (errorResponse == null) {
                                Toast.makeText(EditNewAddressActivity.this,
                                        "无法连接服务器", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(EditNewAddressActivity.this,
                                        errorResponse.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });


    }


    public void getRegion() {


        HttpUtil.getInstances(getApplicationContext());
        // A GET with no parameters. The whole tree arrives in one reply.
        HttpUtil.get("rest/region", null,
                new JsonHttpResponseHandler() {

                    // 获取地区数据成功后，整理省/市/区数据并弹出地址选择框
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                        try {
                            Gson gson = new Gson();
                            // The "data" value is read back as a string and parsed by Gson into a
                            // RegionModel.
                            Type type = new TypeToken<RegionModel>() {
                            }.getType();
                            // Any message other than "success", or a null "data", closes the
                            // progress dialog and returns without opening the picker.
                            if (jsonObject.getString("message").equals("success")
                                    && !jsonObject.isNull("data")) {
                                regionModel = gson.fromJson(
                                        jsonObject.getString("data"),
                                        type);
                            } else {
                                stopProgressDialog();
                                return;
                            }

                            try {
                                if (regionModel != null && !regionModel.getRegions().isEmpty()) {
                                    // Defaults to the first province, its first city and that
                                    // city's first district, or "" when that district list is
                                    // empty. setUpData recomputes all three from the wheel
                                    // positions before the user can confirm.
                                    mCurrentProviceName = regionModel.getRegions().get(0).getLocal_name();
                                    List<CityModel> cityList = regionModel.getRegions().get(0).getChildren();
                                    if (cityList != null && !cityList.isEmpty()) {
                                        mCurrentCityName = cityList.get(0).getLocal_name();
                                        List<AreaModel> districtList = cityList.get(0).getChildren();
                                        mCurrentDistrictName = districtList.isEmpty() ? "" : districtList.get(0).getLocal_name();
                                    }

                                }
                                // One slot per province, in server order. The province wheel shows
                                // them in the same order, so wheel index k is mProvinceDatas[k].
                                mProvinceDatas = new String[regionModel.getRegions().size()];
                                for (int i = 0; i < regionModel.getRegions().size(); i++) {
                                    mProvinceDatas[i] = regionModel.getRegions().get(i).getLocal_name();
                                    List<CityModel> cityList = regionModel.getRegions().get(i).getChildren();
                                    String[] cityNames;

                                    // A province with no cities still gets a one-slot array, so
                                    // the city wheel always has one item to show.
                                    if (cityList.size() > 0) {
                                        cityNames = new String[cityList.size()];
                                    } else {
                                        cityNames = new String[1];
                                    }

                                    if (cityList.size() > 0) {
                                        for (int j = 0; j < cityList.size(); j++) {
                                            cityNames[j] = cityList.get(j).getLocal_name();
                                            List<AreaModel> districtList = cityList.get(j).getChildren();
                                            // A city with no districts gets a zero-length array.
                                            // setAreas then reports district "", and the district
                                            // wheel stays empty.
                                            String[] distrinctNameArray = new String[districtList.size()];
                                            AreaModel[] distrinctArray = new AreaModel[districtList.size()];
                                            for (int k = 0; k < districtList.size(); k++) {
                                                AreaModel districtModel = new AreaModel(districtList.get(k).getLocal_name(),
                                                        districtList.get(k).getRegion_id());
                                                // District ids are keyed by city name followed by
                                                // district name.
                                                mRegionIdMap.put(cityNames[j] + districtList.get(k).getLocal_name(), districtList.get(k).getRegion_id());
                                                distrinctArray[k] = districtModel;
                                                distrinctNameArray[k] = districtModel.getLocal_name();
                                            }
                                            // Keyed only by city name, so same-named cities in
                                            // different provinces share whichever district list
                                            // was stored last.
                                            mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                                            mCitiIdMap.put(cityNames[j], cityList.get(j).getRegion_id());
                                        }
                                    } else {
                                        // The "" city placeholder is wired into every map. The
                                        // wheels can then show one blank city and one blank
                                        // district, and Confirm treats city "" as province only.
                                        cityNames[0] = "";

                                        mRegionIdMap.put("", "");
                                        mCitiIdMap.put("", "");

                                        String[] distrinctNameArray = {""};
                                        mDistrictDatasMap.put(cityNames[0], distrinctNameArray);
                                    }

                                    mCitisDatasMap.put(regionModel.getRegions().get(i).getLocal_name(), cityNames);

                                    // This entry is what later lets editAddress send picker ids
                                    // instead of the intent's ids.
                                    mProvinceIdMap.put(regionModel.getRegions().get(i).getLocal_name(), regionModel.getRegions().get(i).getRegion_id());
                                }
                            } catch (Throwable e) {
                                stopProgressDialog();
                                e.printStackTrace();
                                return;
                            }

                            // The picker opens only once every map is built, because setUpData and
                            // the wheel handlers read them right away.
                            stopProgressDialog();
                            showCityDialog();

                        } catch (Exception e) {
                            stopProgressDialog();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        // A failed fetch only closes the progress dialog. No message is shown, and
                        // the address text is left unchanged.
                        super.onFailure(statusCode, headers, throwable, errorResponse);
                        stopProgressDialog();
                    }
                });
    }

    // 由下到上弹出省/市/区选择框
    protected void showCityDialog() {
        // Builds a new dialog and new wheels on every call, so listeners never pile up on old
        // wheels.
        View view = getLayoutInflater().inflate(R.layout.activity_custom_dialog_bottom_city, null);
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Sets y to the full display height, which puts the dialog at the bottom of the screen.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        dialog.onWindowAttributesChanged(wl);
        // 点击外围不解散
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The views are looked up only after show(), once the dialog's content view has been set.
        mViewProvince = (WheelView) dialog.findViewById(R.id.id_province);
        mViewCity = (WheelView) dialog.findViewById(R.id.id_city);
        mViewDistrict = (WheelView) dialog.findViewById(R.id.id_district);
        Tv_confirm = (TextView) dialog.findViewById(R.id.Tv_confirm);
        Tv_cencel = (TextView) dialog.findViewById(R.id.Tv_cencel);

        // All three wheels report to onChanged, which tells them apart by reference.
        mViewProvince.addChangingListener(this);
        // 添加change事件
        mViewCity.addChangingListener(this);
        // 添加change事件
        mViewDistrict.addChangingListener(this);


        Tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty city name means the province had only the "" placeholder city, so only
                // the province is kept and city and district are cleared.
                if ("".equals(mCurrentCityName)) {
                    addAddressTV.setText(mCurrentProviceName);
                    tempProvice = mCurrentProviceName;
                    tempCity = "";
                    tempDistrict = "";
                } else {
                    // For example, province "P", city "C" and district "D" show "P-C-D" and store
                    // each name in its temp field.
                    addAddressTV.setText(mCurrentProviceName + "-" + mCurrentCityName + "-" + mCurrentDistrictName);
                    tempProvice = mCurrentProviceName;
                    tempCity = mCurrentCityName;
                    tempDistrict = mCurrentDistrictName;
                }
                dialog.dismiss();
            }
        });

        Tv_cencel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel leaves the temp* names, and so what Save sends, unchanged.
                dialog.dismiss();
            }
        });
        // Runs after the wheels are found, because it sets their adapters and positions.
        setUpData();
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            // Reads directly by wheel index from the current city's array. updateAreas keeps that
            // array and the district wheel's adapter in step.
            mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
        }

    }

    private void updateCities() {
        // Takes the province from the wheel index. A name with no entry in mCitisDatasMap gets a
        // single blank city so the wheel is never empty.
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];

        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
        // After the first pass, the city wheel moves to tempCity when that name is in the list. If
        // it is missing, setCurrentItem is not called.
        if (isFirst) {
            mViewCity.setCurrentItem(0);
        } else {
            if (cities.length > 0) {
                for (int i = 0; i < cities.length; i++) {
                    if (tempCity.equals(cities[i])) {
                        mViewCity.setCurrentItem(i);
                        break;
                    }
                }
            } else {
                mViewCity.setCurrentItem(0);
            }
        }
        // Always runs, so the district wheel and mCurrentDistrictName follow the city just chosen.
        updateAreas();
    }

    private void setUpData() {
        // The province wheel moves to tempProvice only when that name is found. Otherwise its
        // position is left as the adapter sets it.
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this,
                mProvinceDatas));

        if (mProvinceDatas.length > 0) {
            for (int k = 0; k < mProvinceDatas.length; k++) {
                if (tempProvice.equals(mProvinceDatas[k])) {
                    mViewProvince.setCurrentItem(k);
                    break;
                }
            }
        }

        // Each wheel shows seven rows at a time.
        mViewProvince.setVisibleItems(7);//需要显示 的条目数量
        mViewCity.setVisibleItems(7);//需要显示 的条目数量
        mViewDistrict.setVisibleItems(7);//需要显示 的条目数量

        updateCities();
        // updateCities has already called updateAreas once with isFirst true, which put the
        // district wheel on item 0 and cleared the flag. This second call then searches the
        // district wheel for tempDistrict within the chosen city.
        updateAreas();
    }

    private void updateAreas() {
        // Uses the city wheel index against the current province's city array. That array always
        // has at least one slot, because getRegion stores a blank entry for a province with no
        // cities.
        int pCurrent = mViewCity.getCurrentItem();
        if (mCitisDatasMap.get(mCurrentProviceName).length > 0) {
            mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
        } else {
            mCurrentCityName = "";
        }
        // A city with no entry in mDistrictDatasMap falls back to one blank district.
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);

        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
        if (isFirst) {
            mViewDistrict.setCurrentItem(0);
        } else {
            if (areas.length > 0) {
                for (int i = 0; i < areas.length; i++) {
                    if (tempDistrict.equals(areas[i])) {
                        mViewDistrict.setCurrentItem(i);
                        break;
                    }
                }
            } else {
                mViewDistrict.setCurrentItem(0);
            }
        }
        // Cleared after the first pass, so the wheels then reselect tempCity and tempDistrict.
        isFirst = false;
        // Passes the freshly chosen city so the district name is read from the matching array.
        setAreas(mCurrentCityName);
    }

    private void setAreas(String mCurrentCityName) {

        // The parameter hides the field of the same name and receives the same value from
        // updateAreas. A zero-length district array gives district "".
        int pCurrent = mViewDistrict.getCurrentItem();
        if (mDistrictDatasMap.get(mCurrentCityName).length > 0) {
            mCurrentDistrictName = mDistrictDatasMap
                    .get(mCurrentCityName)[pCurrent];
        } else {
            mCurrentDistrictName = "";
        }
    }

    /**
     * 显示loading小窗口
     */

    private void startProgressDialog() {
        // Reuses the dialog that is already showing when a second request starts before the first
        // one ends.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }

        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a second dismissal does nothing and the next request creates a new
            // dialog.
            progressDialog = null;
        }
    }

}

/*
 * Base activity that downloads the province, city and district tree from "rest/region" and
 * flattens it into arrays and maps for pickers in subclasses. initProvinceDatas is asynchronous:
 * every field is filled inside the success callback, so subclasses must not read them until that
 * callback has run. The callback first picks the first province, city and district as the current
 * names, then walks every province. The walk fills mProvinceDatas, mCitisDatasMap,
 * mDistrictDatasMap and mZipcodeDatasMap, using concatenated names as keys. The server's message
 * is shown as a toast on success, on parse errors and on failure.
 */
package com.dramevio.city;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.dramevio.model.AreaModel;
import com.dramevio.model.CityModel;
import com.dramevio.model.RegionModel;
import com.dramevio.utils.common.HttpUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends Activity{
	/**
	 * 所有省+辖市(直辖市) 
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 省+市 values - 区或镇
	 */
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<String, String[]>();
	/**
	 * key - 市+区或镇 values - 邮编
	 */
	protected Map<String, String> mZipcodeDatasMap = new HashMap<String, String>();
	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;
	/**
	 * 当前区或镇的名称
	 */
	protected String mCurrentDistrictName = "";
	/**
	 * Starts as an empty model, so it is not null before the response arrives; a successful parse
	 * replaces it.
	 */
	protected RegionModel regionModel =new RegionModel();
	protected void initProvinceDatas()
	{
		/**
		 * 从服务器获取并解析省市区数据
		 */
		HttpUtil.getInstances(getApplicationContext());
		HttpUtil.get("rest/region",null,new JsonHttpResponseHandler(){
		    @Override
		    public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
		    	try{
		    		Gson gson = new Gson();
		    		Type type =new TypeToken<RegionModel>() {
		    		}.getType();
		    		// Parsing happens only when message is exactly "success" and data is present;
		    		// otherwise the callback skips straight to the toast.
		    		if(response.getString("message").equals("success") && !response.isNull("data")){
			    		regionModel = gson.fromJson(response.getString("data"), type);
	    		         try
		         		 {
	    		        	// This guard covers only the current-name selection. The loop below
	    		        	// runs even when regionModel is null, and then throws into the
	    		        	// Throwable catch.
	    		        	if (regionModel!=null&&!regionModel.getRegions().isEmpty() ) {
			         		  mCurrentProviceName = regionModel.getRegions().get(0).getLocal_name();
					          List<CityModel> cityList = regionModel.getRegions().get(0).getChildren();
			         		  if (cityList!=null&&!cityList.isEmpty()) {
			         			  mCurrentCityName = cityList.get(0).getLocal_name(); 
			         			  List<AreaModel> districtList= cityList.get(0).getChildren();
			         			  // An empty district list leaves the name blank; a null list
			         			  // throws, and the outer Throwable catch abandons the rest of the
			         			  // map filling.
			         			  mCurrentDistrictName = districtList.isEmpty() ? "" : districtList.get(0).getLocal_name();
					         	}
	    		        	}
	    		        	
		            		// Index i is shared by mProvinceDatas and the regions list. For
		            		// example, province "A" with cities "B" and "C" gives
		            		// mProvinceDatas[i] = "A", mCitisDatasMap "A" → [B, C], and district
		            		// keys "AB" and "AC".
		            		mProvinceDatas = new String[regionModel.getRegions().size()];
			         		for(int i=0;i<regionModel.getRegions().size();i++){
				 				mProvinceDatas[i] = regionModel.getRegions().get(i).getLocal_name();
				 				List<CityModel> cityList =regionModel.getRegions().get(i).getChildren();
				 				// A null city list throws here, leaving the earlier provinces
				 				// filled and the rest empty.
				 				String[] cityNames = new String[cityList.size()];
					        	for (int j = 0; j <cityList.size() ; j++)
								{
					        		cityNames[j] =cityList.get(j).getLocal_name();
					        		List<AreaModel> districtList=cityList.get(j).getChildren();
				                    String[] distrinctNameArray = new String[districtList.size()];
		                            AreaModel[] distrinctArray = new AreaModel[districtList.size()];
						        	for (int k = 0; k< districtList.size(); k ++)
									{
			                            AreaModel districtModel = new AreaModel(districtList.get(k).getLocal_name(), districtList.get(k).getZipcode());
			                            // The zipcode map is keyed by city name followed by
			                            // district name, so a district name that repeats across
			                            // cities keeps each zipcode.
			                            mZipcodeDatasMap.put(cityNames[j] + districtList.get(k).getLocal_name(), districtList.get(k).getZipcode());
			                            distrinctArray[k] = districtModel;
			                            distrinctNameArray[k] = districtModel.getLocal_name();
									}
						        	// The district map is keyed by province name followed by city name, so
						        	// cities with the same name keep their own districts.
						        	mDistrictDatasMap.put(mProvinceDatas[i] + cityNames[j],distrinctNameArray);
								}
	 				            // Keyed by province name alone, so a repeated province name
	 				            // overwrites the earlier city array.
	 				            mCitisDatasMap.put(regionModel.getRegions().get(i).getLocal_name(),cityNames);
				        	}
					} catch (Throwable e) {e.printStackTrace();
					}
		         	
					}
					// Shown after any parse outcome that did not throw outside the inner catch,
					// including when message is not "success".
					Toast.makeText(BaseActivity.this,response.getString("message"), Toast.LENGTH_SHORT).show();
					
		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		// If the exception came from a missing "message" key, this call throws again;
		    		// that second error is only printed.
		    		try {
		    			Toast.makeText(BaseActivity.this,response.getString("message"), Toast.LENGTH_SHORT).show();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
		    	}
		    }

		    @Override
		    public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject response) {
		    	// The handler's own failure logic runs first, then the user is told.
		    	super.onFailure(statusCode, headers, throwable, response);
		    	try {
		    		// Without a JSON body there is no message to show, so a fixed "cannot connect
		    		// to server" text is used instead.
		    		if(response == null){
		    			Toast.makeText(BaseActivity.this,"无法连接服务器", Toast.LENGTH_SHORT).show();
		    		}else{
		    			Toast.makeText(BaseActivity.this,response.getString("message"), Toast.LENGTH_SHORT).show();
		    		}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		    }
		});
	}

	
}

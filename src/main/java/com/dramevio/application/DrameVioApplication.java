/*
 * Sets up process-wide services when the app process starts. onCreate hands the application to
 * DrameVioCache, fills missing preference entries with defaults through setIsShow, configures the
 * shared image loader, then starts the push and analytics SDKs. setIsShow writes a key only when
 * its getter returns null, so values saved in earlier runs survive restarts. initImageLoader is
 * static and works with any Context, but it runs here before any screen can request an image.
 */
package com.dramevio.application;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.dramevio.utils.common.Preferences;
import com.dramevio.utils.common.DrameVioCache;

public class DrameVioApplication extends Application {
	
	private static final String TAG = "DrameVioApplication";
	
	Context context;
	
	@Override
	public void onCreate() {
		Log.i(TAG, "---------->> DrameVioApplication onCreate");
		super.onCreate();

		DrameVioCache.setContext(this);
		context = this;
		
		// Defaults are seeded before the SDKs start, so later readers of these preference keys
		// find a value rather than null.
		setIsShow();
		initImageLoader(getApplicationContext());
		// Debug mode is switched on before init so that the push SDK's startup messages are logged
		// too.
		JPushInterface.setDebugMode(true);
		JPushInterface.init(DrameVioApplication.this);
		
		// 测试版本设置true，对外发布版本将次log开关设为false
		FlurryAgent.setLogEnabled(true);
		// 错误日志级别
		FlurryAgent.setLogLevel(Log.ERROR);
		// 创建个性化统计代理类
		new FlurryAgent.Builder()
				.withLogEnabled(false).build(DrameVioApplication.this,"FLURRY_API_KEY_PLACEHOLDER");
		// 开启流量报告
		FlurryAgent.init(DrameVioApplication.this, "FLURRY_API_KEY_PLACEHOLDER");

	}
	/**
	 * Each key is checked on its own, so only the missing ones are filled. The version defaults to
	 * "1.0.0", the guide, main and mine flags default to false, and every other entry gets an
	 * empty string.
	 */
	public void setIsShow() {
		//极光注册ID
		if (Preferences.getRegistrationId()==null){
			Preferences.saveRegistrationId("");
		}
		//引导页面是否被显示过,默认false
		if (Preferences.getIsGuide()==null){
			Preferences.saveIsGuide(false);
		}
		//主页面显示时，是否进行信息后台查询跟新,默认false
		if (Preferences.getIsMain()==null){
			Preferences.saveIsMain(false);
		}
		//我的页面显示时，是否进行信息后台查询跟新,默认false
		if (Preferences.getIsMine()==null){
			Preferences.saveIsMine(false);
		}
		//登录用户的认证字符串
		if (Preferences.getAuthorization()==null){
			Preferences.saveAuthorization("");
		}
		//登录用户的昵称
		if (Preferences.getNickname()==null){
			Preferences.saveNickname("");
		}
		//软件的版本号,默认1.0.0
		if (Preferences.getVersion()==null){
			Preferences.saveVersion("1.0.0");
		}
		//登录用户的生日
		if (Preferences.getBirthday()==null){
			Preferences.saveBirthday("");
		}
		//登录用户的性别（男、女、保密）
		if (Preferences.getSex()==null){
			Preferences.saveSex("");
		}
		//登录用户的头像
		if (Preferences.getFaceShow()==null){
			Preferences.saveFaceShow("");
		}
		//登录用户填写的省份
		if (Preferences.getProvince()==null){
			Preferences.saveProvince("");
		}
		//登录用户填写的省份ID
		if (Preferences.getProvince_id()==null){
			Preferences.saveProvince_id("");
		}
		//登录用户填写的市
		if (Preferences.getCity()==null){
			Preferences.saveCity("");
		}
		//登录用户填写的区域
		if (Preferences.getRegion()==null){
			Preferences.saveRegion("");
		}
		//登录用户填写的区域编号
		if (Preferences.getRegion_id()==null){
			Preferences.saveRegion_id("");
		}
		
	}
	/**
	 * Thread priority is NORM_PRIORITY - 2, which is 5 - 2 = 3, so decoding yields to UI work.
	 * Only one decoded size per image is kept in memory. Disc cache files are named by MD5 hash,
	 * and LIFO order loads the most recently requested images first. The result is installed on
	 * the ImageLoader singleton.
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you may tune some of them,
		// or you can create default configuration by
		//  ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.discCacheFileNameGenerator(new Md5FileNameGenerator())
			.tasksProcessingOrder(QueueProcessingType.LIFO)
			.writeDebugLogs() // Remove for release app
			.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}

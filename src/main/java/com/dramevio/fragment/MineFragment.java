/*
 * Builds the profile tab: a nine-cell shortcut grid, the stored nickname, and the avatar as a
 * round image over a blurred copy. onCreateView fills the label list, wires the views and then
 * loads the avatar, in that order, since the grid adapter and click handler read the list and the
 * loader writes into both image views. Grid clicks choose a destination by label, most of them
 * WebViewActivity with an id key. The static start methods reopen MainActivity on this tab, and
 * onStart and onStop bracket a timed analytics event.
 */
package com.dramevio.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.joooonho.SelectableRoundedImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dramevio.activity.CustomerServiceActivity;
import com.dramevio.activity.MainActivity;
import com.dramevio.activity.ManageAddressActivity;
import com.dramevio.activity.PersonalActivity;
import com.dramevio.activity.R;
import com.dramevio.activity.SettingActivity;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.adapter.MineGridViewAdapter;
import com.dramevio.utils.common.FastBlurUtil;
import com.dramevio.utils.common.FlurryUtil;
import com.dramevio.utils.common.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends Fragment {

	public static final String TAG = "MineFragment";
	/**
	 * Its order is the grid's cell order; the adapter and the click handler both read this one
	 * list.
	 */
	private List<String> grideItem = new ArrayList<String>();

	private SelectableRoundedImageView headPortraitIv;
	private ImageView headPortraitBgIv;
	private GridView mine_gv;
	private TextView userName;
	private DisplayImageOptions options;

	private Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "---------->> MineFragment onCreate");
		super.onCreate(savedInstanceState);
		context = this.getContext();

		// These change the hosting activity's window and orientation, not only this fragment, and
		// stay in effect after leaving the tab.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		View view = inflater.inflate(R.layout.activity_mine, container, false);

		getData();
		init(view);
		getHeadPortrait();
		// The Mine guide shows the first time the tab shows.
		if (!Preferences.getIsMine()) {
			((MainActivity) getActivity()).setWindowManagerMine();
			Preferences.saveIsMine(true);
		}
		return view;
	}

	/**
	 * Fills the field list with the nine entries, replacing any earlier ones; the click handler maps
	 * labels from this same list.
	 */
	public void getData() {
		grideItem.clear();
		grideItem.add("我的订单");
		grideItem.add("我的收藏");
		grideItem.add("我的礼券");
		grideItem.add("我的足迹");
		grideItem.add("个人信息");
		grideItem.add("地址管理");
		grideItem.add("设置");
		grideItem.add("小满客服");
		grideItem.add("建议反馈");
	}

	public void init(View view) {
		userName = (TextView) view.findViewById(R.id.userName);
		// The nickname is read once per view creation; a later change shows only when the view is
		// rebuilt.
		userName.setText(Preferences.getNickname());

		mine_gv = (GridView) view.findViewById(R.id.mine_gv);
		// A transparent selector removes the default pressed highlight on cells.
		mine_gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mine_gv.setAdapter(new MineGridViewAdapter(getActivity(), grideItem));
		mine_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Adapter adapter = parent.getAdapter();
				// The adapter's item at the clicked position must print as an integer, which then
				// indexes grideItem: if getItem(3) returns 3, the fourth label is matched.
				// Anything else throws NumberFormatException.
				int item = Integer.valueOf(adapter.getItem(position).toString());
				String name = grideItem.get(item);
				// Destinations are chosen by label text, so a label changed in getData must change
				// here too; a label with no branch opens nothing.
				if ("设置".equals(name)) {
					SettingActivity.start(MineFragment.this.getActivity(), null);
				} else if ("个人信息".equals(name)) {
					PersonalActivity.start(MineFragment.this.getActivity(), null);
				} else if ("地址管理".equals(name)) {
					ManageAddressActivity.start(MineFragment.this.getActivity(), null);
				} else if ("我的订单".equals(name)) {
					// This branch, the next three and the feedback one open WebViewActivity with
					// id set to TAG plus a page name; feedback's name differs from its grid label.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", TAG + "我的订单");
					intent.putExtra("bundle", bundle);
					WebViewActivity.start(MineFragment.this.getActivity(), intent);
				} else if ("我的收藏".equals(name)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", TAG + "我的收藏");
					intent.putExtra("bundle", bundle);
					WebViewActivity.start(MineFragment.this.getActivity(), intent);
				} else if ("我的礼券".equals(name)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", TAG + "我的礼券");
					intent.putExtra("bundle", bundle);
					WebViewActivity.start(MineFragment.this.getActivity(), intent);
				} else if ("我的足迹".equals(name)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", TAG + "我的足迹");
					intent.putExtra("bundle", bundle);
					WebViewActivity.start(MineFragment.this.getActivity(), intent);
				} else if ("小满客服".equals(name)) {
					// Customer service goes to its own activity, with the chat page address in id
					// rather than a TAG-based key.
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", " http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID");
					intent.putExtra("bundle", bundle);
					CustomerServiceActivity.start(MineFragment.this.getActivity(), intent);
				} else if ("建议反馈".equals(name)) {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("id", TAG + "意见反馈");
					intent.putExtra("bundle", bundle);
					WebViewActivity.start(MineFragment.this.getActivity(), intent);
				}
				// Runs after every click, including one that matched no label, and replaces the
				// transition of the activity just started.
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});

		headPortraitIv = (SelectableRoundedImageView) view.findViewById(R.id.headPortraitIv);
		headPortraitIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		headPortraitIv.setOval(true);

		headPortraitBgIv = (ImageView) view.findViewById(R.id.headPortraitBgIv);
	}

	/**
	 * Options: the default avatar for loading, empty URI and failure; memory and disk caching;
	 * RGB_565, two bytes a pixel with no alpha, half of ARGB_8888; and a zero-length fade, so the
	 * image appears at once.
	 */
	public void getHeadPortrait() {
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.mine_user_default)
				.showImageForEmptyUri(R.drawable.mine_user_default)
				.showImageOnFail(R.drawable.mine_user_default).resetViewBeforeLoading(true)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(0)).build();

		// The stored face URI may be empty, in which case the default avatar is shown.
		ImageLoader.getInstance().displayImage(Preferences.getFaceShow(), headPortraitIv, options,
				new SimpleImageLoadingListener() {
					// Covers the background while the avatar loads: the default avatar drawable is
					// decoded, its stream closed, and the bitmap blurred with the same argument,
					// 2, as the loaded image later.
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Log.i(TAG, "---------->> onLoadingStarted:" + imageUri);
						InputStream is = getContext().getResources().openRawResource(R.drawable.mine_user_default);
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
						Bitmap blurBitmap = FastBlurUtil.toBlur(bitmap, 2);
						headPortraitBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						headPortraitBgIv.setImageBitmap(blurBitmap);
					}

					// Only logs; the background keeps the blurred default set when loading
					// started.
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Log.i(TAG, "---------->> onLoadingFailed:" + imageUri);
					}

					// Replaces the blurred default with a blur of the loaded avatar.
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						Log.i(TAG, "---------->> onLoadingComplete:" + imageUri);
						Bitmap blurBitmap = FastBlurUtil.toBlur(loadedImage, 2);
						headPortraitBgIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
						headPortraitBgIv.setImageBitmap(blurBitmap);
					}
				});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens the tab with no extra values.
	 */
	public static void start(Context context) {
		start(context, null);
	}

	/**
	 * This tab lives in MainActivity, so MainActivity is started with "result" "1", which selects
	 * Mine. CLEAR_TOP together with SINGLE_TOP reuses an existing instance on the stack instead of
	 * stacking a new one. The extras are copied only when they are given.
	 */
	public static void start(Context context, Intent extras) {
		Intent intent = new Intent();
		intent.setClass(context, MainActivity.class);
		intent.putExtra("result", "1");
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	/**
	 * Passing true makes the event timed; onStop ends it under the same name, so the two strings
	 * must stay equal.
	 */
	@Override
	public void onStart() {
		super.onStart();
		FlurryUtil.onStartSession(context);
        FlurryAgent.logEvent("我的", true);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryUtil.onEndSession(context);
		FlurryAgent.endTimedEvent("我的");
	}
}

/*
 * Builds the discovery tab: a banner carousel set as a header of a sticky-header list, both filled
 * from one GET of rest/page/discovery. init finds the views, shows the progress dialog and calls
 * getData, and each pull-to-refresh repeats that pair. An accepted response replaces
 * discoveryModel, gives the banner a flattened slide list and hands the model to setAction. Every
 * ending of a request, whether success, exception or failure, resets the refresh view and
 * dismisses the dialog.
 */
package com.dramevio.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.adapter.StickyListHeadeAdapter;
import com.dramevio.model.DiscoveryModel;
import com.dramevio.model.ImgModel;
import com.dramevio.ui.CustomLinearLayout;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.FlurryUtil;
import com.dramevio.utils.common.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class FindFragment extends Fragment implements StickyListHeadersListView.OnHeaderClickListener,
		StickyListHeadersListView.OnStickyHeaderOffsetChangedListener,
		StickyListHeadersListView.OnStickyHeaderChangedListener,
		BGABanner.Adapter, BGABanner.Delegate {

	public static final String TAG = "FindFragment";

	private CustomLinearLayout refreshView;
	private StickyListHeadersListView stickyList;
	private StickyListHeadeAdapter mAdapter;
	private boolean fadeHeader = true;
	private View viewPageParent;
	private BGABanner findViewPager;

	/**
	 * Starts empty and is replaced by each accepted response; onHeaderClick indexes the floors of
	 * whichever load came last.
	 */
	private DiscoveryModel discoveryModel = new DiscoveryModel();

    /**
     * Created on demand and set to null on dismiss, so a start after a stop builds a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    private Context context;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "---------->> FindFragment onCreate");
		super.onCreate(savedInstanceState);
		context = this.getContext();

		View view = inflater.inflate(R.layout.activity_find, container, false);
		init(view);
		return view;
	}

	private void getData(final BGABanner banner) {
		HttpUtil.getInstances(this.getContext().getApplicationContext());
		HttpUtil.get("rest/page/discovery", null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					Gson gson = new Gson();
					Type findType = new TypeToken<DiscoveryModel>() {
					}.getType();

					// Only an exact success message with non-null data is applied; otherwise the
					// previous model, slides and list stay. A missing key throws JSONException
					// into the catch.
					if (response.getString("message").equals("success") && !response.isNull("data")) {
						discoveryModel = gson.fromJson(response.getString("data"), findType);
						findViewPager.setAdapter(FindFragment.this);
						findViewPager.setDelegate(FindFragment.this);

						List<ImgModel> imgUrl = new ArrayList<ImgModel>();
						// Flattens each index_banner entry's adverts into one slide list in order:
						// entries holding 3 and 2 adverts give 5 slides, the first three from
						// entry 0.
						for (int i = 0; i < discoveryModel.getIndex_banner().size(); i++) {
							for (int ii = 0; ii < discoveryModel.getIndex_banner().get(i).getAdColumnMap().getBanner()
									.getAdvList().size(); ii++) {
								ImgModel imgModel = new ImgModel();
								imgModel.setAtturl(discoveryModel.getIndex_banner().get(i).getAdColumnMap().getBanner()
										.getAdvList().get(ii).getAtturl());
								imgModel.setUrl(discoveryModel.getIndex_banner().get(i).getAdColumnMap().getBanner()
										.getAdvList().get(ii).getUrl());
								imgUrl.add(imgModel);
							}
						}
						findViewPager.setData(imgUrl, null);

						setAction(discoveryModel);
					}
					// Outside the if, so the refresh indicator stops even when the response is not
					// accepted.
					refreshView.setStateNone();
                    stopProgressDialog();
				} catch (Exception e) {
					e.printStackTrace();
					refreshView.setStateNone();
                    stopProgressDialog();
				}
			}

              // The two onFailure overloads handle a JSON and a non-JSON error body; both just end
              // the refresh and the dialog, leaving the last data shown.
              @Override
              public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                  super.onFailure(statusCode, headers, throwable, errorResponse);
                  refreshView.setStateNone();
                  stopProgressDialog();
                }

              @Override
              public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                  super.onFailure(statusCode, headers, responseString, throwable);
                  refreshView.setStateNone();
                  stopProgressDialog();
                }
		});
	}

	/**
	 * The banner lives in the separately inflated viewPageParent, not in the fragment view, so it
	 * is looked up there before getData uses it.
	 */
	public void init(View view) {
		stickyList = (StickyListHeadersListView) view.findViewById(R.id.stickyList);
		viewPageParent = this.getActivity().getLayoutInflater().inflate(R.layout.sticky_list_header, null);
		findViewPager = (BGABanner) viewPageParent.findViewById(R.id.findViewPager);

        startProgressDialog();
		getData(findViewPager);

		refreshView = (CustomLinearLayout) view.findViewById(R.id.refresh_view);
		refreshView.setStateRefreshing();
		refreshView.setOnRefreshListener(new CustomLinearLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
                startProgressDialog();
				getData(findViewPager);
			}
		});
	}

	/**
	 * mAdapter marks whether the list is wired: header, footer, listeners and sticky settings are
	 * applied only on the first accepted load, so refreshes never add the banner header or footer
	 * twice.
	 */
	public void setAction(DiscoveryModel discoveryModel) {
		if (mAdapter == null) {
			mAdapter = new StickyListHeadeAdapter(getActivity(), discoveryModel);
			stickyList.setAdapter(mAdapter);
			stickyList.setOnHeaderClickListener(this);
			stickyList.setOnStickyHeaderChangedListener(this);
			stickyList.setOnStickyHeaderOffsetChangedListener(this);
			stickyList.addHeaderView(viewPageParent);
			stickyList.addFooterView(getActivity().getLayoutInflater().inflate(R.layout.sticky_list_footer, null));
			stickyList.setDrawingListUnderStickyHeader(true);
			stickyList.setAreHeadersSticky(true);
		} else {
			mAdapter.setData(discoveryModel);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * model is one of the ImgModel slides built in getData; its link goes in tag and TAG goes in
	 * id.
	 */
	@Override
	public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
		ImgModel subModel = (ImgModel) model;
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id", TAG);
		bundle.putString("tag", subModel.getUrl());
		intent.putExtra("bundle", bundle);
		WebViewActivity.start(getActivity(), intent);
	}

	public void addHeaderFooter() {
		stickyList.setAdapter(null);
		stickyList.addHeaderView(findViewPager);

	}

	/**
	 * Uses itemPosition directly as the index into index_floor and opens the URL of that floor
	 * title's first advert; an empty advert list throws.
	 */
	@Override
	public void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId,
			boolean currentlySticky) {
		String url = discoveryModel.getIndex_floor().get(itemPosition).getAdColumnMap().getFloor_title().getAdvList()
				.get(0).getUrl().toString();
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("id", "专题列表");
		bundle.putString("tag", url);
		intent.putExtra("bundle", bundle);
		WebViewActivity.start(getActivity(), intent);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderOffsetChanged(StickyListHeadersListView l, View header, int offset) {
		if (fadeHeader && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			header.setAlpha(1 - (float) offset / header.getMeasuredHeight());
		}
	}

	/**
	 * Resets alpha so a newly sticky header does not keep the fade left by earlier offset changes.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
		header.setAlpha(1);
	}

	/**
	 * Banner item views must be ImageViews for the cast. One drawable covers loading and errors,
	 * and fit() scales the image to the view's measured size.
	 */
	@Override
    public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
		ImgModel subModel = (ImgModel) model;
		Picasso.with(getActivity())
				.load(subModel.getAtturl().toString())
				.placeholder(R.drawable.find_view_pager).error(R.drawable.find_view_pager)
				.tag(Integer.valueOf(position))
				.fit()
				.into((ImageView) view);
	}

	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(getActivity());
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The true flag starts a timed event; onStop closes it by the same name, so both strings must
	 * match.
	 */
	public void onStart() {
		super.onStart();
		FlurryUtil.onStartSession(context);
		FlurryAgent.logEvent("发现", true);
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryUtil.onEndSession(context);
		FlurryAgent.endTimedEvent("发现");
	}
}

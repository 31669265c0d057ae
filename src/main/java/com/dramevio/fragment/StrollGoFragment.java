/*
 * Loads the Stroll page's two data sets each time the fragment resumes and hands them to its two
 * views. getData shows a progress dialog and then fires two independent GET requests. The first
 * turns the running and upcoming promotions into carousel models for the loop pager; the second
 * turns discovery floors into title and ad rows for the recycler. Each response clears and
 * rebuilds its own list before installing a new adapter, so repeated loads replace rather than
 * append. Only the first request's callbacks dismiss the dialog, and both callbacks write to views
 * that init must already have found.
 */
package com.dramevio.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.activity.R;
import com.dramevio.adapter.StrollGoFragmentRVAdapter;
import com.dramevio.adapter.StrollGoLoopVPAdapter;
import com.dramevio.model.DiscoveryModel;
import com.dramevio.model.StrollGoLoopNewModel;
import com.dramevio.model.StrollGoRecylerNewModel;
import com.dramevio.model.StrollModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.ui.LoopViewPager;
import com.dramevio.ui.RecyclerViewHeader;
import com.dramevio.utils.common.HttpUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 逛 界面 的 子 Fragment
 */
public class StrollGoFragment extends Fragment {

    public static final String TAG = "StrollGoFragment";

    private RecyclerView recyclerView;
    private LoopViewPager autoScrollLoopViewPager;//轮播
    /**
     * Replaced by each parsed carousel response; only its two activity entries are read.
     */
    private StrollModel strollModel = new StrollModel();//逛的实例
    private StrollModel.GoingActivityEntryBean goingActivityEntryBean, futureActivityEntryBean;//正在进行中的活动,即将开始的活动
    /**
     * Recycler rows: for each floor, a title row followed by its ad rows.
     */
    private List<StrollGoRecylerNewModel> advs = new ArrayList<>();//广告
    /**
     * Carousel pages, with running items first and then upcoming ones.
     */
    private List<StrollGoLoopNewModel> loops = new ArrayList<>();//轮播

    public int pageSize = 4;//页行数
    public int pageNo = 1;//页码
    public int count = 0;

    private CustomProgressDialog progressDialog = null;//对话框

    public static StrollGoFragment newInstance() {
        return new StrollGoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_stroll_go, container, false);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to the page refetches both lists and swaps in new
        // adapters.
        getData();
    }

    /**
     * 获取数据
     */
    private void getData() {
        startProgressDialog();

        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);

        HttpUtil.getInstances(getContext().getApplicationContext());
        // The first request; its callbacks are the only ones that close the dialog opened above.
        HttpUtil.get("rest/page/go", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    System.out.println(jsonObject.getString("data"));

                    Gson gson = new Gson();
                    Type type = new TypeToken<StrollModel>() {
                    }.getType();

                    // Requires message "success" and a non-null data field. On any other reply the
                    // lists stay as they were and the dialog still closes. A missing message key
                    // throws, and the catch closes the dialog.
                    if (jsonObject.getString("message").equals("success") && !jsonObject.isNull("data")) {

                        // Gson maps the data string onto a StrollModel; a body it cannot map
                        // throws and lands in the catch.
                        strollModel = gson.fromJson(jsonObject.getString("data"), type);

                        if (strollModel != null) {
                            /** 获取轮播数据 */
                            loops.clear();
                            goingActivityEntryBean = strollModel.getGoingActivity();//正在进行中活动
                            futureActivityEntryBean = strollModel.getFutureActivity();//即将开始活动
                            if (goingActivityEntryBean != null) {
                                //正在进行中
                                for (StrollModel.GoingActivityEntryBean.PmtGoodsEntryBean pmtGoodsEntryBean : goingActivityEntryBean.getPmtGoods()) {
                                    StrollGoLoopNewModel model = new StrollGoLoopNewModel();
                                    model.setGoing(true);
                                    model.setGoodsImg(pmtGoodsEntryBean.getThumbnailShow());
                                    model.setBeginTime(goingActivityEntryBean.getBeginTime());
                                    model.setEndTime(goingActivityEntryBean.getEndTime());
                                    model.setGoodsId(pmtGoodsEntryBean.getGoodsId());
                                    model.setGoodsName(pmtGoodsEntryBean.getName());
                                    // Price to whole cents, rounded, e.g. 12.5 becomes 1250 and
                                    // is shown as "12.50"; a double just below a cent, such as
                                    // 0.29 giving 28.999..., keeps that cent.
                                    int original = (int) Math.round(pmtGoodsEntryBean.getPrice() * 100.00);
                                    // Whole units, a dot, then the tens and the units digit of the
                                    // cents: 1205 gives "12" + "." + "0" + "5", so "12.05", with
                                    // the zero kept.
                                    String originalPrice = original / 100 + "." + original % 100 / 10 + original % 100 % 10;
                                    model.setOldPrice(originalPrice);
                                    // The coupon price goes through the same cents conversion and
                                    // becomes the current price.
                                    int now = (int) Math.round(pmtGoodsEntryBean.getCoupPrice() * 100.00);
                                    String nowPrice = now / 100 + "." + now % 100 / 10 + now % 100 % 10;
                                    model.setNowPrice(nowPrice);
                                    model.setGoodsSn(pmtGoodsEntryBean.getSn());
                                    model.setProductId(pmtGoodsEntryBean.getProductId());
                                    loops.add(model);
                                }
                            }
                            if (futureActivityEntryBean != null) {
                                //即将开始
                                for (StrollModel.GoingActivityEntryBean.PmtGoodsEntryBean pmtGoodsEntryBean : futureActivityEntryBean.getPmtGoods()) {
                                    StrollGoLoopNewModel model = new StrollGoLoopNewModel();
                                    // false makes the page count down to the begin time instead of
                                    // the end time.
                                    model.setGoing(false);
                                    model.setGoodsImg(pmtGoodsEntryBean.getThumbnailShow());
                                    model.setBeginTime(futureActivityEntryBean.getBeginTime());
                                    model.setEndTime(futureActivityEntryBean.getEndTime());
                                    model.setGoodsId(pmtGoodsEntryBean.getGoodsId());
                                    model.setGoodsName(pmtGoodsEntryBean.getName());
                                    int original = (int) Math.round(pmtGoodsEntryBean.getPrice() * 100.00);
                                    String originalPrice = original / 100 + "." + original % 100 / 10 + original % 100 % 10;
                                    model.setOldPrice(originalPrice);
                                    int now = (int) Math.round(pmtGoodsEntryBean.getCoupPrice() * 100.00);
                                    String nowPrice = now / 100 + "." + now % 100 / 10 + now % 100 % 10;
                                    model.setNowPrice(nowPrice);
                                    model.setGoodsSn(pmtGoodsEntryBean.getSn());
                                    model.setProductId(pmtGoodsEntryBean.getProductId());

                                    loops.add(model);
                                }
                            }

                            // A new adapter over the rebuilt list is set on every successful load,
                            // even when both activities are null and the list is empty.
                            autoScrollLoopViewPager.setAdapter(new StrollGoLoopVPAdapter(getFragmentManager(), loops));
                            /** 获取轮播数据完成 */
                        }
                    }
                    // Reached whether or not the reply passed the check above.
                    stopProgressDialog();
                } catch (Exception e) {
                    stopProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Called when the error body is JSON; the overload below handles a text body, and
                // both close the dialog.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                stopProgressDialog();
            }
        });

        /** 获取广告数据 */
        HttpUtil.getInstances(getContext().getApplicationContext());
        // Sent right after the first request without waiting for it, so the two responses can
        // arrive in either order; this one never touches the dialog.
        HttpUtil.get("rest/page/discovery", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DiscoveryModel>() {
                    }.getType();

                    if (jsonObject.getString("message").equals("success") && !jsonObject.isNull("data")) {
                        DiscoveryModel discoveryModel = gson.fromJson(jsonObject.getString("data"), type);
                        // Cleared for the same reason as the carousel list.
                        advs.clear();
                        // For example, a floor with three left ads adds four rows: its title, then
                        // the three items. A null floor list or column map throws and leaves the
                        // recycler's adapter unchanged.
                        for (DiscoveryModel.GoFloorEntryBean goFloorEntryBean : discoveryModel.getGo_floor()) {

                            StrollGoRecylerNewModel strollGoRecylerNewModel = new StrollGoRecylerNewModel();
                            strollGoRecylerNewModel.setIsTitle(true);
                            strollGoRecylerNewModel.setTitle(goFloorEntryBean.getModule_name());
                            advs.add(strollGoRecylerNewModel);
                            // The left column wins: the right list is read only when the left one
                            // is null, so a floor never adds both.
                            if (goFloorEntryBean.getAdColumnMap().getLeft() != null) {
                                List<DiscoveryModel.GoFloorEntryBean.AdColumnMapEntryBean.LeftEntryBean.AdvListEntryBean> listLeft = goFloorEntryBean.getAdColumnMap().getLeft().getAdvList();
                                for (int i = 0, leftSize = listLeft.size(); i < leftSize; i++) {
                                    StrollGoRecylerNewModel strollGoRecylerNewModel1 = new StrollGoRecylerNewModel();
                                    strollGoRecylerNewModel1.setIsTitle(false);
                                    // Marks the row as a left-column item; the right-column branch
                                    // below sets false.
                                    strollGoRecylerNewModel1.setLeft(true);
                                    strollGoRecylerNewModel1.setGoodsImg(listLeft.get(i).getAtturl());//图片
                                    strollGoRecylerNewModel1.setGoodsName(listLeft.get(i).getAname());//名称
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    String goodsPenny = listLeft.get(i).getPrice();
                                    // BigDecimal parses the price string exactly; "0.00" forces
                                    // two decimals and keeps a leading zero, so 0.5 shows as
                                    // "0.50". A non-numeric string throws and aborts the whole
                                    // list.
                                    String sale_price = df.format(new BigDecimal(goodsPenny));
                                    strollGoRecylerNewModel1.setGoodsPrice(sale_price);//价格
                                    strollGoRecylerNewModel1.setGoodsTarget(listLeft.get(i).getUrl());//目标图
                                    // The numeric goods id is stored as text.
                                    strollGoRecylerNewModel1.setGoodsId(String.valueOf(listLeft.get(i).getGoods_id()));
                                    advs.add(strollGoRecylerNewModel1);
                                }
                            } else if (goFloorEntryBean.getAdColumnMap().getRight() != null) {
                                // The right column's ads use the same entry type as the left
                                // column's.
                                List<DiscoveryModel.GoFloorEntryBean.AdColumnMapEntryBean.LeftEntryBean.AdvListEntryBean> listRight = goFloorEntryBean.getAdColumnMap().getRight().getAdvList();
                                for (int i = 0, rightSize = listRight.size(); i < rightSize; i++) {
                                    StrollGoRecylerNewModel strollGoRecylerNewModel1 = new StrollGoRecylerNewModel();
                                    strollGoRecylerNewModel1.setIsTitle(false);
                                    strollGoRecylerNewModel1.setLeft(false);
                                    strollGoRecylerNewModel1.setGoodsImg(listRight.get(i).getAtturl());//图片
                                    strollGoRecylerNewModel1.setGoodsName(listRight.get(i).getAname());//名称
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    String goodsPenny = listRight.get(i).getPrice();
                                    String sale_price = df.format(new BigDecimal(goodsPenny));
                                    strollGoRecylerNewModel1.setGoodsPrice(sale_price);//价格
                                    strollGoRecylerNewModel1.setGoodsTarget(listRight.get(i).getUrl());//目标图
                                    strollGoRecylerNewModel1.setGoodsId(String.valueOf(listRight.get(i).getGoods_id()));
                                    advs.add(strollGoRecylerNewModel1);
                                }
                            }
                        }
                        // Installed only after every floor is processed; an exception part way
                        // through leaves the previous adapter in place.
                        recyclerView.setAdapter(new StrollGoFragmentRVAdapter(advs,getContext()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed request changes nothing on screen.
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }
        });
        /** 获取广告数据完成 */
    }

    public void init(View view) {
        autoScrollLoopViewPager = (LoopViewPager) view.findViewById(R.id.LoopViewPager);
        // 30 pixels between carousel pages, not scaled for density.
        autoScrollLoopViewPager.setPageMargin(30);
        // Keeps three pages on each side of the current one alive.
        autoScrollLoopViewPager.setOffscreenPageLimit(3);

        RecyclerViewHeader header = (RecyclerViewHeader) view.findViewById(R.id.header);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        header.attachTo(recyclerView);
    }

    /**
     * Creates the dialog on first use, or after stopProgressDialog has cleared it, then shows it.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(getActivity());
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            // Dropping the reference makes a second stop a no-op and lets the next start build a
            // fresh dialog.
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

/*
 * Shows the stroll page: a category list in a RecyclerView under a search header, loaded by one
 * GET of rest/page/go. onCreateView wires the views before getData runs, because the success
 * callback installs an adapter on the RecyclerView. getData shows the progress dialog; an accepted
 * response replaces the category list from the parsed model's cat_tree, and every ending of the
 * request dismisses the dialog.
 */
package com.dramevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewActivity;
import com.dramevio.adapter.StrollCfRecylerViewAdapter;
import com.dramevio.model.StrollCfModel;
import com.dramevio.model.StrollModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.ui.RecyclerViewHeader;
import com.dramevio.utils.common.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class StrollCfFragment extends Fragment {

    private static final String TAG = "StrollCfFragment";

    private RecyclerView strollCfRv;
    private ImageView searchBar;

    /**
     * The list every adapter is built over; it keeps the last accepted categories when a later
     * response is rejected.
     */
    private List<StrollCfModel> strollModels = new ArrayList<StrollCfModel>();
    private StrollModel strollModel = new StrollModel();

    /**
     * Paging values copied into the RequestParams that getData builds.
     */
    public int pageSize = 4;
    public int pageNo = 1;
    public int count = 0;

    private CustomProgressDialog progressDialog = null;

    /**
     * Takes no arguments; the fragment needs no bundle.
     */
    public static StrollCfFragment newInstance() {
        return new StrollCfFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        Log.i(TAG, "---------->> StrollCfFragment onCreate");
        // Inflating with a null root drops the layout_* attributes of the layout's root view.
        View view = inflater.inflate(R.layout.activity_stroll_cf, null, false);
        init(view);
        getData();
        return view;
    }

    public void init(View view) {

        strollCfRv = (RecyclerView) view.findViewById(R.id.id_recyclerview);

        searchBar = (ImageView)view.findViewById(R.id.search_bar);
        searchBar.setOnClickListener(new View.OnClickListener() {
            // The search bar opens WebViewActivity with the search page key in id.
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id","搜索");
                intent.putExtra("bundle",bundle);
                WebViewActivity.start(getContext(), intent);
            }
        });

        // Vertical by default; the RecyclerView lays out nothing until a layout manager is set.
        strollCfRv.setLayoutManager(new LinearLayoutManager(getActivity()));

        RecyclerViewHeader search = (RecyclerViewHeader) view.findViewById(R.id.search_header);
        search.attachTo(strollCfRv);
    }

    private void getData() {
        // The dialog is shown here rather than by the caller, so each getData call brings it up.
        startProgressDialog();
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        HttpUtil.getInstances(getContext().getApplicationContext());
        HttpUtil.get("rest/page/go", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // Reading data here throws if the key is missing, so such a response skips the
                    // adapter and goes straight to the catch.
                    System.out.println(response.getString("data"));
                    Gson gson = new Gson();
                    Type findType = new TypeToken<StrollModel>() {
                    }.getType();

                    if (response.getString("message").equals("success") && !response.isNull("data")) {
                        strollModel = gson.fromJson(response.getString("data"), findType);
                        // Replaces the existing list, so a repeated load shows each entry once.
                        strollModels.clear();
                        // A null cat_tree throws after the clear, so the catch runs and no new
                        // adapter is set.
                        for(StrollCfModel cfModel : strollModel.getCat_tree()){
                            strollModels.add(cfModel);
                        }
                    }
                    // The adapter is set even when the response was not accepted, so the list
                    // shows whatever it already holds.
                    strollCfRv.setAdapter(new StrollCfRecylerViewAdapter(strollModels, getActivity()));
                    stopProgressDialog();
                } catch (Exception e) {
                    stopProgressDialog();
                    e.printStackTrace();
                }
            }

            // Both onFailure overloads, for JSON and non-JSON error bodies, only dismiss the
            // dialog; the list keeps its contents.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // errorResponse may be null here; string concatenation prints it as null.
                Log.e(TAG, "errorResponse:" + errorResponse);
                stopProgressDialog();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                stopProgressDialog();
            }
        });
    }

    /**
     * Repeated starts reuse the same dialog until stopProgressDialog dismisses it and nulls the
     * field.
     */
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
}

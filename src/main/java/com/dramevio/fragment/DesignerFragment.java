/*
 * Shows a pager of large banner images over a blurred copy of the page currently on screen, with
 * left and right arrow buttons and one indicator dot per page. onCreateView wires the views in
 * init, then getData requests the discovery data, flattens every banner's advert list into imgUrl,
 * adds a dot for each entry and installs the pager adapter; a second request stores a person list.
 * Each page change, whether from a swipe, an arrow or the adapter reporting a finished page,
 * updates the arrows and dots and posts MESSAGE_BLUR. The handler runs on the thread that built
 * the fragment, starts a LoadBlurThread for that view and later receives the blurred bitmap as
 * MESSAGE_SET_VIEW. The handler, loadBlurThread and bigPagerAdapter are the shared state that ties
 * these steps together.
 */
package com.dramevio.fragment;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.activity.R;
import com.dramevio.adapter.DesignerBigViewPagerAdapter;
import com.dramevio.adapter.OnDesignerViewCompleteListener;
import com.dramevio.model.DiscoveryModel;
import com.dramevio.model.ImgModel;
import com.dramevio.model.PersonListModel;
import com.dramevio.ui.DesignerViewPager;
import com.dramevio.utils.common.BitmapUtils;
import com.dramevio.utils.common.FlurryUtil;
import com.dramevio.utils.common.HttpUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设计师页面
 */
public class DesignerFragment extends Fragment {
    /**
     * Handler message codes: MESSAGE_BLUR carries a page view in obj and its position in arg1 to
     * start a blur; MESSAGE_SET_VIEW carries the finished blurred bitmap back in obj.
     */
    private static final int MESSAGE_BLUR = 1;
    private static final int MESSAGE_SET_VIEW = 2;
    public static final String TAG = "DesignerFragment";
    private LinearLayout indicatorParent;
    /**
     * Both models are replaced whole by Gson when a request succeeds with data.
     */
    private DiscoveryModel discoveryModel = new DiscoveryModel();
    private PersonListModel personListModel = new PersonListModel();
    /**
     * One entry per advert across all banners, in banner order; its index is the pager position,
     * and refreshViewStatus matches dot i to page i by the order the dots were added.
     */
    List<ImgModel> imgUrl = new ArrayList<ImgModel>();
    private DesignerViewPager designerBigViewPager;
    private ImageView turnToLeftView;
    private ImageView turnToRightView;
    private DesignerBigViewPagerAdapter bigPagerAdapter;
    private ImageView smallmageView;
    private ImageView designerImageView;  //模糊化之后的背景
    /**
     * Latest blur thread started by the handler, kept so a newer request can interrupt it; it is
     * read and written only inside handleMessage.
     */
    private LoadBlurThread loadBlurThread;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "---------->> DesignerFragment onCreateView");
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.activity_designer, container, false);
        // Both settings apply to the host activity's whole window, not just this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // init must run first, because the response callbacks from getData use
        // designerBigViewPager and indicatorParent.
        init(view);
        getData();
        return view;
    }


    /**
     * Requests the discovery page, builds the image list, dots and adapter from it, then starts
     * the second request; the results arrive later through the asynchronous handlers.
     */
    private void getData() {
        HttpUtil.getInstances(getContext().getApplicationContext());
        HttpUtil.get("rest/page/discovery", null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<DiscoveryModel>() {
                    }.getType();
                    String result = response.getString("message");
                    // Only a "success" message with non-null data is processed; any other message
                    // leaves the pager empty and shows nothing.
                    if (result.equals("success") && !response.isNull("data")) {
                        discoveryModel = gson.fromJson(response.getString("data"), type);

                        // The list is cleared before it is rebuilt, so a repeated success does not
                        // duplicate entries.
                        imgUrl.clear();
                        // Outer loop walks the banners and the inner loop walks each banner's
                        // adverts; for example, banners holding 3 and 2 adverts give 5 entries,
                        // numbered 0 to 4 in that order.
                        for (int i = 0; i < discoveryModel.getStar_banner().size(); i++) {//循环banner次数
                            for (int ii = 0; ii < discoveryModel.getStar_banner().get(i).getAdColumnMap().getBanner().getAdvList().size(); ii++) {
                                ImgModel imgModel = new ImgModel();
                                imgModel.setAtturl(discoveryModel.getStar_banner().get(i).getAdColumnMap().getBanner().getAdvList().get(ii).getAtturl());
                                imgModel.setUrl(discoveryModel.getStar_banner().get(i).getAdColumnMap().getBanner().getAdvList().get(ii).getUrl());
                                imgUrl.add(imgModel);

                                // getActivity is null once the fragment is detached; the image
                                // entry is still added, but no dot is made for it.
                                if (DesignerFragment.this.getActivity() != null) {
                                    ImageView indicator = new ImageView(DesignerFragment.this.getActivity());
                                    Resources resources = getResources();
                                    indicator.setImageDrawable(resources.getDrawable(R.drawable.designer_indicator_selector));
                                    int width = (int) resources.getDimension(R.dimen.layout_width_designer_indicator);
                                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                                    // The first dot gets no left margin and starts selected to
                                    // match page 0; each later dot gets the margin as its gap from
                                    // the one before.
                                    if (indicatorParent.getChildCount() > 0) {
                                        layoutParams.leftMargin = (int) resources.getDimension(R.dimen.layout_designer_indicator_margin);
                                    } else {
                                        indicator.setSelected(true);
                                    }
                                    indicator.setLayoutParams(layoutParams);
                                    indicatorParent.addView(indicator);
                                }else {
                                    Log.e(TAG, "Activity is null");
                                }
                            }
                        }

                        // The adapter is created only when at least one image exists; without it,
                        // the arrow buttons return early because of their null checks.
                        if (imgUrl.size() > 0) {
                            bigPagerAdapter = new DesignerBigViewPagerAdapter(getActivity(), imgUrl);
                            bigPagerAdapter.setOnDesignerViewCompleteListener(onDesignerViewCompleteListener);
                            designerBigViewPager.setAdapter(bigPagerAdapter);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                // A null errorResponse means no JSON body came back, so a generic "cannot connect"
                // toast is shown; otherwise the server's own message is shown.
                if (errorResponse == null) {
                    try {
                        Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // Starts as soon as the first request is queued, not after it finishes, so the two
        // requests run independently and may complete in either order.
        getSmallImg();
    }


    /**
     * 发出网络请求获取小图片
     */
    private void getSmallImg() {
        RequestParams requestParams = new RequestParams();
        // Asks the star endpoint for type "2".
        requestParams.put("type", "2");
        //网络请求
        HttpUtil.getInstances(getContext().getApplicationContext());
        HttpUtil.get("rest/star", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<PersonListModel>() {
                    }.getType();
                    String result = response.getString("message");
                    if (result.equals("success") && !response.isNull("data")) {
                        // The parsed list is only stored in personListModel; the failure handling
                        // below matches getData's.
                        personListModel = gson.fromJson(response.getString("data"), type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                if (errorResponse == null) {
                    try {
                        Toast.makeText(getActivity(), "无法连接服务器", Toast.LENGTH_SHORT).show();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Toast.makeText(getActivity(), errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }

    /**
     * 初始化操作
     */
    public void init(View view) {
        //大图
        designerBigViewPager = (DesignerViewPager) view.findViewById(R.id.designer_big_pager);
        // Target of the blurred bitmaps that the handler receives.
        designerImageView = (ImageView) view.findViewById(R.id.designerImageView);
        Resources resources = getActivity().getResources();

        DisplayMetrics dm = resources.getDisplayMetrics();
        int windowsWidth = dm.widthPixels;
        // Gap between pages is the screen width divided by 7.2; for example, a 1080 px wide screen
        // gives 150 px.
        double pageMargin = windowsWidth / 7.2;
        designerBigViewPager.setPageMargin((int) pageMargin);
        designerBigViewPager.setOnPageChangeListener(pageChangeListener);

        //左右翻页按钮
        turnToLeftView = (ImageView) view.findViewById(R.id.to_left_page);
        // The pager starts on item 0, so going left is disabled at first; the right arrow stays
        // enabled until refreshViewStatus runs.
        turnToLeftView.setEnabled(false);
        turnToRightView = (ImageView) view.findViewById(R.id.to_right_page);
        turnToLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before the adapter is installed are ignored.
                if (bigPagerAdapter == null || designerBigViewPager.getAdapter() == null) {
                    Log.e(TAG, "数据没有加载完毕");
                    return;
                }
                int currentPosition = designerBigViewPager.getCurrentItem();

                // On the first page there is nowhere to go, so only a log line is written.
                if (currentPosition == 0) {
                    Log.e(TAG, "已经是第一页");
                } else {
                    currentPosition -= 1;
                    // The explicit refresh updates the arrows and dots straight away for the new
                    // position.
                    designerBigViewPager.setCurrentItem(currentPosition, true);
                    refreshViewStatus(currentPosition);
                }
            }
        });
        turnToRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bigPagerAdapter == null || designerBigViewPager.getAdapter() == null) {
                    Log.e(TAG, "数据没有加载完毕");
                    return;
                }
                int currentPosition = designerBigViewPager.getCurrentItem();

                // The last index is count minus one; with 5 pages, a click on index 4 does
                // nothing.
                if (currentPosition == bigPagerAdapter.getCount() - 1) {
                    Log.e(TAG, "已经是最后一页");
                } else {
                    currentPosition += 1;
                    designerBigViewPager.setCurrentItem(currentPosition, true);
                    refreshViewStatus(currentPosition);
                }
            }
        });
        // Found last, but before any response can arrive, since getData is only called after init
        // returns.
        indicatorParent = (LinearLayout) view.findViewById(R.id.designer_indicator_parent);

    }

    /**
     * 当前位置时，更新左右按钮，指示点等
     *
     * @param currentPosition
     */
    private void refreshViewStatus(int currentPosition) {
        // Using <= and >= means a position outside the valid range still disables the matching
        // arrow. For example, with 5 pages and position 4, left is enabled, right is disabled and
        // dot 4 is selected.
        if (currentPosition <= 0) {
            turnToLeftView.setEnabled(false);
        } else {
            turnToLeftView.setEnabled(true);
        }
        if (currentPosition >= bigPagerAdapter.getCount() - 1) {
            turnToRightView.setEnabled(false);
        } else {
            turnToRightView.setEnabled(true);
        }
        int childCount = indicatorParent.getChildCount();
        // Exactly one dot is selected, the one at currentPosition; none are selected if the
        // position has no dot.
        for (int i = 0; i < childCount; i++) {
            if (i == currentPosition) {
                indicatorParent.getChildAt(i).setSelected(true);
            } else {
                indicatorParent.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Runs one blur of a captured page view off the main thread; the position travels with it so
     * the result message carries it back. It is made on the main thread (by the handler), so the
     * view's drawing cache is built and copied here, and the thread only reads the copy.
     */
    private class LoadBlurThread extends Thread {
        /**
         * Private copy of the view's drawing cache; it is null when the cache could not be built,
         * and doBlur then logs a conversion failure.
         */
        private Bitmap pageBitmap;
        private int position;

        public LoadBlurThread(View view,int position) {
            this.position = position;
            view.buildDrawingCache();
            Bitmap cache = view.getDrawingCache();
            pageBitmap = cache == null ? null : cache.copy(cache.getConfig(), false);
        }

        @Override
        public void run() {
            // Thread.run does nothing when no Runnable was given, so the blur work is all in
            // doBlur.
            super.run();
            doBlur(pageBitmap, position);
        }
    }

    /**
     * 模糊化当前可见的图片
     *
     * @param pageBitmap the copy of the page view's drawing cache
     * @param position
     */
    private void doBlur(Bitmap pageBitmap, int position) {

        try {
            // Runs on the blur thread, so the result is posted to the main-thread handler rather
            // than set on the view here. A null drawing cache fails inside compressBitmap with a
            // NullPointerException, and a recycled bitmap fails with an IllegalStateException; in
            // both cases the background is simply left unchanged.
            // The view is first shrunk by 16 so the blur works on far fewer pixels. For example, a
            // 1080x1920 capture becomes 67x120, and the radius of 8 then covers a large share of
            // the image once it is stretched back out as the background.
            Bitmap srcBitmap = compressBitmap(pageBitmap, 16.0f);
            // Blur radius of 8 applied to the reduced bitmap.
            Bitmap resultBitmap = BitmapUtils.doBlur(srcBitmap, 8, true);
            // A newer blur interrupted this one: its page is no longer shown.
            if (Thread.currentThread().isInterrupted()) {
                return;
            }
            // The position rides along in arg1; the MESSAGE_SET_VIEW case sets the bitmap without
            // reading it.
            Message message = handler.obtainMessage(MESSAGE_SET_VIEW, position, 0, resultBitmap);
            handler.sendMessage(message);
        } catch (NullPointerException e) {
            Log.e(TAG, "bitmap convert failed");
        } catch (IllegalStateException e) {
            Log.e(TAG, "bitmap has recycled");
        }
    }

    /**
     * Called by the adapter when a page view has finished loading its image. Only the current item
     * triggers a blur, so the background always follows the page on screen. Pending blur requests
     * are removed first, so only the newest position is handled.
     */
    private OnDesignerViewCompleteListener onDesignerViewCompleteListener = new OnDesignerViewCompleteListener() {

        @Override
        public void onDesignerViewComplete(Bitmap bitmap, View view, int position) {
            if (position == designerBigViewPager.getCurrentItem()) {
                handler.removeMessages(MESSAGE_BLUR);
                Message message = handler.obtainMessage(MESSAGE_BLUR, position, 0, view);
                handler.sendMessage(message);
            }
        }
    };

    /**
     * A Handler built with no arguments is bound to the looper of the thread that constructs the
     * fragment, and handleMessage runs there, which lets it touch views and start threads in
     * order.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_BLUR:
                    View view = (View) msg.obj;
                    if (view != null) {
                        // interrupt only sets a flag; the old thread keeps blurring until its
                        // isInterrupted check and then drops its result instead of posting it.
                        if (loadBlurThread != null && loadBlurThread.isAlive()) {
                            loadBlurThread.interrupt();
                        }
                        // The constructor builds and copies the drawing cache here on the
                        // handler's thread, before the new thread starts.
                        loadBlurThread = new LoadBlurThread(view, msg.arg1);
                        loadBlurThread.start();
                    } else {
                        // A null view, for example when the adapter has no item for the position,
                        // starts no blur and leaves the current background in place.
                        Log.e(TAG, "view is null");
                    }
                    break;

                case MESSAGE_SET_VIEW:
                    // The newest blurred bitmap replaces the background; results from interrupted
                    // threads never reach this point.
                    designerImageView.setImageBitmap((Bitmap) msg.obj);
                    break;

            }
        }
    };
    /**
     * Only onPageSelected acts; the scroll callbacks are left empty.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            refreshViewStatus(position);
            // The adapter's view for the new page is sent to be blurred, and older pending blur
            // requests are dropped first.
            ImageView view = bigPagerAdapter.getItem(position);
            handler.removeMessages(MESSAGE_BLUR);
            Message message = handler.obtainMessage(MESSAGE_BLUR, position, 0, view);
            handler.sendMessage(message);
        }
    };

    /**
     * Draws the bitmap onto a new ARGB_8888 bitmap through a canvas scaled by 1/factor, so drawing
     * at 0,0 fills the smaller target; the filter flag smooths the reduction. Sizes are truncated,
     * for example 1080/16 = 67.5 becomes 67, and a side shorter than factor gives 0, which
     * Bitmap.createBitmap rejects with IllegalArgumentException.
     */
    public Bitmap compressBitmap(Bitmap bitmap, float factor) {
        int width = (int) (bitmap.getWidth() / factor);
        int height = (int) (bitmap.getHeight() / factor);
        Bitmap overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(.0f, .0f);
        canvas.scale(1 / factor, 1 / factor);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return overlay;
    }


    @Override
    public void onStart() {
        // The session and a timed event start here and end in onStop, so each visible period is
        // logged as one event.
        super.onStart();
        //stats
        FlurryUtil.onStartSession(getContext());
        // Passing true makes this a timed event, which endTimedEvent in onStop closes.
        FlurryAgent.logEvent("设计师", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Ends the same session and timed event that onStart opened.
        FlurryUtil.onEndSession(getContext());
        FlurryAgent.endTimedEvent("设计师");
    }

}

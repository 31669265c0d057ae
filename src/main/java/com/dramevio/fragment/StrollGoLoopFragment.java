/*
 * Shows one carousel item: the goods image, name, old and current price, and a countdown.
 * newInstance puts the model in the arguments, and onCreateView reads it back. initView then fills
 * the views, opens the product detail page on a tap and shows the add-to-cart popup from the cart
 * icon. A Timer thread computes the remaining milliseconds each second and posts them to the
 * Handler, which formats the countdown text; onDestroyView cancels the timer.
 */
package com.dramevio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.dramevio.activity.R;
import com.dramevio.activity.WebViewProductDetailsActivity;
import com.dramevio.model.StrollGoLoopNewModel;
import com.dramevio.ui.TextViewDel;
import com.dramevio.utils.common.JoinShoppingCart;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 逛 界面中的 轮播的 子 Fragment
 */
public class StrollGoLoopFragment extends Fragment {

    public static final String TAG = "StrollGoLoopFragment";

    private StrollGoLoopNewModel model;
    private View view;
    private ImageView goodImg;//商品图片
    private ImageView buy;//购物车
    private TextView goodsName;//商品名称
    private TextViewDel old_price;//商品原价
    private TextView nowPrice;//商品现价
    private TextView timeTv;//时间
    private RelativeLayout relativeLayout;
    private JoinShoppingCart joinShoppingCart;//加入购物车
    private Timer timer;//倒计时

    /**
     * Static, so the double-tap filter is shared by every instance: a cart tap on one page blocks
     * the cart button on any page for 800 ms.
     */
    private static long lastClickTime;//快速点击时用到的过滤时间

    //判断是否快速点击(是true,否false)
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // A tap within 800 ms of the last accepted one is rejected without moving lastClickTime.
        // For taps at 0, 500 and 900 ms, 500 is rejected, while 900 is 900 ms after 0 and is
        // accepted. A zero or negative gap counts as a slow tap.
        if (0 < timeD && timeD < 800) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 实例化
     */
    public static final StrollGoLoopFragment newInstance(StrollGoLoopNewModel model) {
        StrollGoLoopFragment f = new StrollGoLoopFragment();
        Bundle bdl = new Bundle();
        bdl.putParcelable("data", model);
        f.setArguments(bdl);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.item_stroll_go_vp_fragment, container, false);
        // Read from the arguments rather than kept in a field, so the model is there again when
        // the framework recreates the fragment.
        model = getArguments().getParcelable("data");
        initView();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

    private void initView() {
        joinShoppingCart = new JoinShoppingCart();
        // The timer ticks every second while the view exists: onDestroyView cancels it, and a
        // recreated view starts a new one here.
        timer = new Timer();

        old_price = (TextViewDel) view.findViewById(R.id.before_price);//商品前价格
        buy = (ImageView) view.findViewById(R.id.to_buy);//购物车
        old_price.setTv(true);
        nowPrice = (TextView) view.findViewById(R.id.now_price);//商品现价格
        timeTv = (TextView) view.findViewById(R.id.time_tv);//时间
        goodsName = (TextView) view.findViewById(R.id.goods_name);//商品名称
        goodImg = (ImageView) view.findViewById(R.id.goods_img);//商品图片
        relativeLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);

        // The prices arrive as formatted strings and only gain the currency sign here.
        old_price.setText("￥" + model.getOldPrice());
        nowPrice.setText("￥" + model.getNowPrice());
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("goodsId", model.getGoodsId());
                Bundle bundle = new Bundle();
                bundle.putString("id", "商品详情");
                bundle.putString("tag", "CartActivity");
                intent.putExtra("bundle", bundle);
                WebViewProductDetailsActivity.start(getContext(), intent);
            }
        });
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fast repeat taps are dropped so the cart popup opens once.
                if (!isFastDoubleClick()) {
                    joinShoppingCart.showPopupWindow(view, getContext(), model.getGoodsId(),model.getProductId());
                }
            }
        });
        if (model.isGoing()) {
            // Delay 0 and period 1000 ms: the first tick fires at once, then one per second on the
            // Timer's own thread, which is why it posts a message instead of setting the text.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;//定义时间类型
                    try {
                        // The end time must match the yyyy-MM-dd HH:mm:ss pattern in the default
                        // time zone; a parse failure skips that tick and the next second retries.
                        date = df.parse(model.getEndTime());
                        Date curDate = new Date(System.currentTimeMillis());
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        // Milliseconds left; negative once the time has passed.
                        bundle.putLong("date", date.getTime() - curDate.getTime());
                        // what 2 selects the ending-countdown text; the begin-time task below
                        // sends 1.
                        message.what = 2;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
            timeTv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
        } else {
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;//定义时间类型
                    try {
                        date = df.parse(model.getBeginTime());
                        Date curDate = new Date(System.currentTimeMillis());
                        Message message = new Message();
                        Bundle bundle = new Bundle();
                        bundle.putLong("date", date.getTime() - curDate.getTime());
                        message.what = 1;
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }, 0, 1000);
            timeTv.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.gray));
        }
        Picasso.with(getActivity()).load(model.getGoodsImg()).placeholder(R.drawable.ic_flash_buy_palace).fit().into(goodImg);
        goodsName.setText(model.getGoodsName());
    }


    /**
     * Created in a field initialiser with no looper argument, so it runs on the looper of the
     * thread that constructs the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The remaining time as days, hours, minutes and seconds.
            long left = msg.getData().getLong("date") / 1000;
            // For example, 93784 s gives 93784 / 86400 = 1 day; 93784 / 3600 = 26, and 26 mod 24 =
            // 2 hours; 1563 mod 60 = 3 minutes; 4 seconds. The result is "01 02:03:04".
            String dates = String.format("%02d %02d:%02d:%02d", left / 86400, left / 3600 % 24, left / 60 % 60, left % 60);
            switch (msg.what) {
                case 1:
                    // Characters 0 to 1 are the days and characters 3 to 10 the time, so the text
                    // reads days, then HH:mm:ss.
                    timeTv.setText("距离" + dates.substring(0, 2) + "天" + dates.substring(3, 11) + "开始");
                    break;
                case 2:
                    timeTv.setText("剩余" + dates.substring(0, 2) + "天" + dates.substring(3, 11) + "结束");
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
}

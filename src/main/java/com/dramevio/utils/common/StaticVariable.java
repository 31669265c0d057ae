/*
 * Collects shared constants: relative REST paths, page file names with matching display labels,
 * chooser request codes, a user-agent string and a cache folder name. It also holds two mutable
 * static strings for payment results, which act as process-wide state that any code can overwrite.
 */
package com.dramevio.utils.common;

public class StaticVariable {
    /**
     * REST paths are relative, with no host and no leading slash; none of them includes a base
     * address.
     */
    public static final String RECOMMEND = "rest/goods/recommend";
    public static final String STAR = "rest/star";
    public static final String GOODS = "rest/goods/2";
    public static final String CART = "rest/cart";
    public static final String USER = "rest/user";
    /**
     * USERINFO has the same value as USER, so the two name one path.
     */
    public static final String USERINFO = "rest/user";
    public static final String ADDRESS = "rest/address";
    /**
     * NUMONE to NUMFIVE are the digits "1" to "5" kept as Strings, not ints.
     */
    public static final String NUMONE = "1";
    public static final String NUMTWO = "2";
    public static final String NUMTHREE = "3";
    public static final String NUMFOUR = "4";
    public static final String NUMFIVE = "5";
    public static final String AUTH = "rest/auth";
    public static final String PASSWORD = "rest/user/password";
    public static final String SMSCODE = "rest/user/smsCode";
    public static final String BUY = "rest/cart/buy";
    public static final String DEFAULT = "rest/address/default";
    public static final String REGION = "rest/region";
    public static final String DISCOVERY = "rest/page/discovery";
    public static final String GO = "rest/page/go";
    public static final String VERSION = "rest/version";
    public static final String REGISTRATION = "rest/device/registration";
    public static final String CLEAR = "rest/auth/clear";
    /**
     * The four codes are distinct, 1 to 4, so results compared against them cannot be confused.
     */
    public static final int IMAGECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE = 2;
    public static final int IMAGECHOOSER_RESULTCODE_NOFILE = 3;
    public static final int MA = 4;
    /**
     * Not final and starts empty: it is shared mutable state, and any reader sees whatever was
     * last assigned.
     */
    public static String PayResulttype = "";
    /**
     * A fixed user-agent string, the same for every request that uses it.
     */
    public static final String UserAgent = "xiao man";

    public static final String FILE = "rest/file";

    public static final String IDFA = "rest/device/idfa";

    /**
     * 小满客服
     */

    public final static String SERVICE_CHATCLIENT = " http://v2.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID";

    // SettingActivity关于我们
    public final static String SERVICE_ABOUTUS = "help-2-5.html";

    // SettingActivity品牌合作
    public final static String SERVICE_BRANDCOOPERATION = "help-2-6.html";

    // SettingActivity帮助说明
    public final static String SERVICE_HELPEXPLAIN = "help-2-4.html";

    // RegisterActivity服务协议
    public final static String SERVICE_AGREEMENT = "help-2-106.html";

    // FindActivity分类
    public final static String SERVICE_CLASSIFY = "so-cat-?.html";

    // LoginActivity忘记密码
    public final static String SERVICE_FORGETPASS = "forgetPwd.html";

    // MineFragment我的订单
    public final static String SERVICE_MYORDER = "m_order.html";

    // MineFragment我的礼券
    public final static String SERVICE_MYCOUPON = "m_coupon.html";

    // 专题详情
    public final static String SERVICE_ZTDETAILS = "fd-1.html";

    // 专题列表
    public final static String SERVICE_LIST_TOPICS = "feature_cat-1.html";

    // 搜索
    public final static String SERVICE_SEARCH = "so-key-.html";

    // MineFragment意见反馈
    public final static String SERVICE_MYFEEDBACK = "m_feedback.html";

    // 购物车
    public final static String SERVICE_CART = "cart.html";

    // 确认订单
    public final static String SERVICE_ORDERCONFIRM = "order_confirm.html";

    // 商品详情
    public final static String SERVICE_GOODS_DETAILS = "g-1.html";

    // MineFragment我的收藏
    public final static String SERVICE_MYFAVORITE = "m_favorite.html?action=queryGoods";

    // MineFragment我的足迹
    public final static String SERVICE_MYVIEWGOODS = "m_v_goods.html";

    // 地址
    public final static String SERVICE_ADDRESS = "m_address.html";

    // 礼券
    public final static String SERVICE_USER_COUPON = "m_user_coupon.html";

    /**
     * 小满页面对应APP页面
     */
    public final static String SERVICE_AGREEMENT_INFO = "RegisterActivity服务协议";

    /**
     * Each _INFO string is a readable label for the page constant of the same stem, e.g.
     * SERVICE_FORGETPASS "forgetPwd.html" pairs with this label; labels are plain text, not paths.
     */
    public final static String SERVICE_FORGETPASS_INFO = "LoginActivity忘记密码";

    public final static String SERVICE_HELPEXPLAIN_INFO = "SettingActivity帮助说明";

    public final static String SERVICE_BRANDCOOPERATION_INFO = "SettingActivity品牌合作";

    public final static String SERVICE_ABOUTUS_INFO = "SettingActivity关于我们";

    /**
     * The MineFragment labels mirror the comments on their page constants word for word, so both
     * should change together.
     */
    public final static String SERVICE_MYORDER_INFO = "MineFragment我的订单";

    public final static String SERVICE_MYCOUPON_INFO = "MineFragment我的礼券";

    public final static String SERVICE_MYFAVORITE_INFO = "MineFragment我的收藏";

    public final static String SERVICE_MYFEEDBACK_INFO = "MineFragment意见反馈";

    public final static String SERVICE_MYVIEWGOODS_INFO = "MineFragment我的足迹";

    /**
     * Labels the chat client address in SERVICE_CHATCLIENT, which unlike the other page constants
     * is a full URL, not a file name.
     */
    public final static String SERVICE_CHATCLIENT_INFO = "MineFragment小满客服";

    /**
     * From here the labels carry no screen prefix, only the page's Chinese title.
     */
    public final static String SERVICE_LIST_TOPICS_INFO = "专题列表";

    public final static String SERVICE_CLASSIFY_INFO = "FindActivity分类";

    public final static String SERVICE_USER_COUPON_INFO = "礼券";

    /**
     * Pairs with SERVICE_ZTDETAILS "fd-1.html".
     */
    public final static String SERVICE_ZTDETAILS_INFO = "专题详情";

    public final static String SERVICE_CART_INFO = "购物车";

    public final static String SERVICE_SEARCH_INFO = "搜索";

    /**
     * Pairs with SERVICE_GOODS_DETAILS "g-1.html".
     */
    public final static String SERVICE_GOODS_DETAILS_INFO = "商品详情";

    public final static String SERVICE_ORDERCONFIRM_INFO = "确认订单";

    /**
     * Last label; it pairs with SERVICE_ADDRESS "m_address.html".
     */
    public final static String SERVICE_ADDRESS_INFO = "地址";
    /**
     * url 有关支付结果
     */
    public static String PayResulturl = "";

    /**
     * webview 缓存
     */
    public static final String APP_CACAHE_DIRNAME = "/webcache";

}

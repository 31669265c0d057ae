// Stand-in for the ShareSDK onekeyshare helper cn.sharesdk.onekeyshare.SharedActivity (app-side ShareSDK
// code, not served). Plain: nothing is sent; the last share asked is kept in lastShare.
package cn.sharesdk.onekeyshare;

import android.util.Log;

public class SharedActivity {

	public static final String WECHAT_FRIEND = "Wechat";
	public static final String WECHAT_MOMENTS = "WechatMoments";
	public static final String SINA_WEIBO = "SinaWeibo";

	/** One share request: the channel and what was to be shared. */
	public static final class Share {
		public final String channel;
		public final String title;
		public final String text;
		public final String image;

		Share(String channel, String title, String text, String image) {
			this.channel = channel;
			this.title = title;
			this.text = text;
			this.image = image;
		}
	}

	/** The last share asked of any instance; null until then. */
	public static volatile Share lastShare;

	private String title;
	private String description;
	private String imgUrl;

	public SharedActivity() {
	}

	public void initData(String title, String description, String imgUrl) {
		this.title = title;
		this.description = description;
		this.imgUrl = imgUrl;
	}

	public void share_WxFriend() {
		share(WECHAT_FRIEND);
	}

	public void share_CircleFriend() {
		share(WECHAT_MOMENTS);
	}

	public void share_SinaWeibo() {
		share(SINA_WEIBO);
	}

	private void share(String channel) {
		lastShare = new Share(channel, title, description, imgUrl);
		Log.d("SharedActivity", "share to " + channel + ": " + title);
	}
}

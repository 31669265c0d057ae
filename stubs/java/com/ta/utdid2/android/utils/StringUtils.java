// Stand-in for com.ta.utdid2.android.utils.StringUtils (from the utdid jar bundled with Alibaba SDKs,
// not served): only isEmpty.
package com.ta.utdid2.android.utils;

public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() <= 0;
	}
}

/*
 * Returns a fixed store page URL kept in a static field.
 */
package com.dramevio.utils.common;

public class GetServerUrl {
	static String url = "https://itunes.apple.com/us/app/sample-app/id1000000000?l=zh&ls=1&mt=8";
	
	
	public static String getUrl(){
		return url;
	}
}

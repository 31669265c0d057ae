// Stand-in for com.example.jpushdemo.ExampleUtil (a helper of JPush's sample app, not served): only isEmpty.
package com.example.jpushdemo;

public class ExampleUtil {

	/** True for null, empty or blank strings. */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}

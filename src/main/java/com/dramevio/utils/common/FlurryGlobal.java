/*
 * Analytics constants: the app key and the switch FlurryUtil checks before every call.
 */
package com.dramevio.utils.common;

public class FlurryGlobal {
        public static final String FLURRY_APP_KEY = "YOUR_FLURRY_APP_KEY";
        public static final boolean ENABLE = true;
}

// Stand-in for Google App Indexing's com.google.android.gms.appindexing.AppIndex (play-services is not
// used). Plain: no network; started actions are kept in ACTIVE until ended, so a test can read them.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppIndex {

	public static final Api API = new Api("AppIndex.API");

	/** Actions started and not yet ended. */
	public static final List<Action> ACTIVE = new CopyOnWriteArrayList<Action>();

	public static final AppIndexApi AppIndexApi = new AppIndexApi() {
		@Override
		public void start(GoogleApiClient client, Action action) {
			ACTIVE.add(action);
		}

		@Override
		public void end(GoogleApiClient client, Action action) {
			// MainActivity builds a new but equal Action for end, so it is matched by its fields.
			for (Action a : ACTIVE) {
				if (a.type.equals(action.type) && same(a.object, action.object)) {
					ACTIVE.remove(a);
					return;
				}
			}
		}
	};

	private static boolean same(Thing a, Thing b) {
		if (a == null || b == null) {
			return a == b;
		}
		return String.valueOf(a.name).equals(String.valueOf(b.name)) && String.valueOf(a.url).equals(String.valueOf(b.url));
	}

	private AppIndex() {
	}
}

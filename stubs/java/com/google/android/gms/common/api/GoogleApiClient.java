// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (play-services is
// not used). Plain: no network; it keeps its APIs and whether it is connected.
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleApiClient {

	public final Context context;
	public final List<Api> apis;
	private boolean connected;

	private GoogleApiClient(Context context, List<Api> apis) {
		this.context = context;
		this.apis = Collections.unmodifiableList(apis);
	}

	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}

	public boolean isConnected() {
		return connected;
	}

	public static final class Builder {
		private final Context context;
		private final List<Api> apis = new ArrayList<Api>();

		public Builder(Context context) {
			this.context = context;
		}

		public Builder addApi(Api api) {
			apis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, new ArrayList<Api>(apis));
		}
	}
}

// Stand-in for Google App Indexing's com.google.android.gms.appindexing.AppIndexApi (play-services is
// not used): reports the start and end of an Action.
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

public interface AppIndexApi {

	void start(GoogleApiClient client, Action action);

	void end(GoogleApiClient client, Action action);
}

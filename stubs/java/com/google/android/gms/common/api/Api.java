// Stand-in for Google Play services' com.google.android.gms.common.api.Api (play-services is not used):
// a named API that GoogleApiClient.Builder.addApi takes.
package com.google.android.gms.common.api;

public final class Api {

	public final String name;

	public Api(String name) {
		this.name = name;
	}
}

// Stand-in for Google App Indexing's com.google.android.gms.appindexing.Action (play-services is not used):
// a user action (type, object, status) on a Thing.
package com.google.android.gms.appindexing;

/**
 * Immutable record of an action's type, the Thing it acts on, and its status, filled in by
 * Builder.
 */
public final class Action {

	public static final String TYPE_VIEW = "http://schema.org/ViewAction";
	public static final String STATUS_TYPE_COMPLETED = "http://schema.org/CompletedActionStatus";

	public final String type;
	public final Thing object;
	public final String actionStatus;

	private Action(String type, Thing object, String actionStatus) {
		this.type = type;
		this.object = object;
		this.actionStatus = actionStatus;
	}

	public static final class Builder {
		private final String type;
		private Thing object;
		private String actionStatus;

		public Builder(String type) {
			this.type = type;
		}

		public Builder setObject(Thing object) {
			this.object = object;
			return this;
		}

		public Builder setActionStatus(String actionStatus) {
			this.actionStatus = actionStatus;
			return this;
		}

		public Action build() {
			return new Action(type, object, actionStatus);
		}
	}
}

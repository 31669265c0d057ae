/*
 * A plain holder for one activity name, with a public field plus getter and setter.
 */
package com.dramevio.utils.common;

public class ActivitiesBean {

	// 活动名称
	public String ActivityName;

	public String getActivityName() {
		return ActivityName;
	}

	public void setActivityName(String activityName) {
		ActivityName = activityName;
	}

}

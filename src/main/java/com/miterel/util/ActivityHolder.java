/*
 * Keeps one process-wide list of activities: addActivity registers each once, removeFinished drops
 * one, and finishAllActivity finishes every registered one not already finishing and empties the
 * list. All methods lock on the single instance.
 */
package com.miterel.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出或重新登录时全部关闭
 */
public class ActivityHolder {

	private static ActivityHolder instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized ActivityHolder getInstance() {
		if (instance == null) {
			instance = new ActivityHolder();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public synchronized void removeFinished(Activity activity) {
		activities.remove(activity);
	}

	/** 关闭记录中的所有界面 */
	public synchronized void finishAllActivity() {
		// Iterates a copy, so a removeFinished call made while finishing cannot change the list
		// being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}

/*
 * Stand-in for the JPush SDK: the callback told the result of setting the push alias or tags.
 * Written from the app's callers (http.KYAPIDataMode).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}

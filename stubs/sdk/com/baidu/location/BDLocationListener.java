/*
 * Stand-in for the Baidu location SDK: the listener a LocationClient delivers each fix to.
 * Written from the app's callers (util.MyBDLoaction, ui.invite.SignIn).
 */
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}

/*
 * Adds nothing to InviteWithUserAdapter beyond passing the context to the parent constructor.
 */
package com.miterel.ui.adapter;

import android.content.Context;

/**邀约列表（邀约页的三个tab）
 * Rows are the same as InviteWithUserAdapter's: the counterpart by role, the event, the status
 * text and the red-dot mark read from the "invite" preferences, which InviteFrame clears on click.
 */
public class InviteAdapter extends InviteWithUserAdapter {
	public InviteAdapter(Context context){
		super(context);
	}
}

/*
 * Starts BackendStandIn, builds LoadingActivity, takes the Intent it started and builds that
 * screen from it. It then prints the screen's visible text depth-first and asserts that it is
 * KYLogin with both login fields shown.
 */
package com.miterel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.miterel.ui.LoadingActivity;
import com.miterel.ui.login.KYLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendStandIn;

/**
 * The start command (README): starts the backend stand-in, launches LoadingActivity, follows it to
 * the screen it opens and prints, one a line, what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

	@Test
	public void start() throws Exception {
		BackendStandIn.start();
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// getNextStartedActivity consumes the recorded Intent; null means LoadingActivity started
		// nothing during setup.
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertNotNull("LoadingActivity opened no screen", next);
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		System.out.println("[" + screen.getClass().getSimpleName() + "]");
		// Printing comes before the assertions, so the output appears even when the screen is the
		// wrong one.
		print(screen.getWindow().getDecorView());
		assertEquals(KYLogin.class, screen.getClass());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.et_number).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.et_password).getVisibility());
	}

	private static void print(View view) {
		// A hidden view skips its whole subtree, children included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// EditText is tested before TextView because it is a TextView subclass; an empty field
		// prints its hint, and an empty or null hint prints nothing.
		if (view instanceof EditText) {
			EditText edit = (EditText) view;
			CharSequence shown = edit.getText().length() > 0 ? edit.getText() : edit.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println(shown);
			}
		} else if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text.length() > 0) {
				System.out.println(text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}

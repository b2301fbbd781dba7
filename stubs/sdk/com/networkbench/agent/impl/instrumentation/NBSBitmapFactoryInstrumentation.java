/*
 * Stand-in for the networkbench monitoring SDK's BitmapFactory wrapper: there is no monitoring
 * here; the stream is decoded by BitmapFactory.
 */
package com.networkbench.agent.impl.instrumentation;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class NBSBitmapFactoryInstrumentation {

	public static Bitmap decodeStream(InputStream stream) {
		return BitmapFactory.decodeStream(stream);
	}
}

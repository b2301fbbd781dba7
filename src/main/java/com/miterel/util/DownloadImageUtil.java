/*
 * Holds the per-request state that DownloadImage stores as a view's tag: the image URL, the result
 * callback, an optional progress callback and an optional progress bar. TaskHandler compares the
 * stored URL with a finished task's URL to drop stale results, then calls the callback and hides
 * the bar.
 */
package com.miterel.util;

import android.widget.ProgressBar;

public class DownloadImageUtil {

	private String imageUrl;
	
	private DownloadImage.ImageCallback callback;
	
	private DownloadImage.DownloadProgressCallback progressCallback = null;
	
	private ProgressBar progressBar;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public DownloadImage.ImageCallback getCallback() {
		return callback;
	}

	public void setCallback(DownloadImage.ImageCallback callback) {
		this.callback = callback;
	}

	public DownloadImage.DownloadProgressCallback getProgressCallback() {
		return progressCallback;
	}

	public void setProgressCallback(DownloadImage.DownloadProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setProgressBar(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}
}

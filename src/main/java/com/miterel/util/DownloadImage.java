/*
 * Loads bitmaps for views off the main thread through three cache levels: memory, file and
 * network. addTask tags a view with its URL, or with a DownloadImageUtil when a callback is given.
 * It serves a memory hit at once and otherwise queues the view in taskMap. doTask then submits one
 * TaskWithResult per queued view to the pool, and each worker resolves the bitmap through
 * getBitmap and posts itself to TaskHandler. TaskHandler checks the view's current tag against the
 * task URL, applies the result and removes the view from taskMap, while taskPause, taskRestart and
 * stopTask control that flow.
 */
package com.miterel.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.miterel.base.KYLogUtil;
import com.miterel.base.KYUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class DownloadImage {
	/**
	 * Threads per CPU for the default constructor; on a 4-core device the pool gets 5 × 4 = 20
	 * threads.
	 */
	private int POOL_SIZE = 5;
	
	/**
	 * 线程池对象
	 */
	private ExecutorService executorService;

	/**
	 * 内存缓存对象
	 */
	private ImageMemoryCache2 memoryCache;

	/**
	 * sd卡缓存对象
	 */
	private ImageFileCache fileCache;

	/**
	 * Views waiting for a download, keyed by the string form of the view's hashCode, so one view
	 * is queued once. The URL to load is read from the view's tag, not stored here, and entries
	 * leave only when TaskHandler handles a result for that view.
	 */
	private Map<String, View> taskMap;
	
	/**
	 * Gate read by each worker before it loads; set by the constructors, taskPause and
	 * taskRestart.
	 */
	private boolean isRun =false;

	private TaskHandler taskHandler = null;
	
	/**
	 * Last DownloadImageUtil built by addTask; it is replaced on each call that has a callback and
	 * passed to that callback on a memory hit.
	 */
	private DownloadImageUtil imageUtil;

	public DownloadImage() {
		int cpuNums = Runtime.getRuntime().availableProcessors();
		executorService = Executors.newFixedThreadPool(POOL_SIZE* cpuNums);
		memoryCache = new ImageMemoryCache2();
		fileCache = new ImageFileCache();
		taskMap = new HashMap<String, View>();
		// TaskHandler uses the no-argument Handler constructor, so it binds to the looper of the
		// thread running this constructor, and results and callbacks run there.
		taskHandler = new TaskHandler();
		isRun=true;
	}
	
	/**
	 * Uses number as the pool size directly, without the per-CPU factor.
	 */
	public DownloadImage(int number) {
		executorService = Executors.newFixedThreadPool(number);
		memoryCache = new ImageMemoryCache2();
		fileCache = new ImageFileCache();
		taskMap = new HashMap<String, View>();
		taskHandler = new TaskHandler();
		isRun=true;
	}
	
	/**
	 * 图片加载回调接口
	 */
	public interface ImageCallback {
		void imageLoaded(Bitmap imageBitmap, String imageUrl);
		/**
		 * Called from addTask on a memory hit, or from TaskHandler after a download; from
		 * TaskHandler the bitmap can be null when the load failed.
		 */
		void imageLoaded(Bitmap imageBitmap, DownloadImageUtil imageUtil);
	}

	public interface DownloadProgressCallback {
		void updateProgress(int contentLength, int progress);
		boolean updateCancelled();
	}
	/**
	 * 添加异步加载图片任务
	 */
	public void addTask(String url, ImageView img) {
		// Without a callback the view is tagged with the plain URL, and a loaded bitmap is set
		// only if the view is an ImageView.
		addTask(url, img, null, null);
	}

	public void addTask(String url, View img, ImageCallback callback,
			DownloadProgressCallback progressCallback) {
		addTask(url, img, null, callback, progressCallback);
	}

	public void addTask(String url, View img, ProgressBar progressBar,
			ImageCallback callback, DownloadProgressCallback progressCallback) {
		// A null view or an empty URL is ignored, and nothing is tagged or queued.
		if (img == null || TextUtils.isEmpty(url))
			return;
		
		if (null != callback){
			imageUtil = new DownloadImageUtil();
			imageUtil.setCallback(callback);
			imageUtil.setProgressCallback(progressCallback);
			imageUtil.setImageUrl(url);
			
			if (progressBar != null){
				imageUtil.setProgressBar(progressBar);
			}
			if (KYLogUtil.DEBUG){
				KYLogUtil.w("imageUtil =====" + imageUtil + ", url " + url);
			}
			// The tag identifies the request later: doTask reads the URL from it, and TaskHandler
			// compares it with the finished task's URL. Retagging a view with a new URL therefore
			// makes the older result be dropped.
			img.setTag(imageUtil);
		}else{
			img.setTag(url);
		}
		
		// 尝试获取的内存缓存的图片资源
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		// A hit is delivered synchronously on the calling thread and the view is not queued.
		if (bitmap != null) {
			if (KYLogUtil.DEBUG){
				KYLogUtil.w("文件中图片", url);
			}
			// 如果图片存在，则设置图片
			if (null != callback){
				callback.imageLoaded(bitmap, imageUtil);
				if (progressBar != null){
					progressBar.setVisibility(View.INVISIBLE);
				}
			}else if (img instanceof ImageView) {
				((ImageView) img).setImageBitmap(bitmap);
			}
		} else {
			synchronized (taskMap) {// 这里需要特别注意同步顺序,image和url记录在taskMap中
				String mapKey = Integer.toString(img.hashCode());// 用来保证数据不重复
				// If the view is already queued the old entry stays, and doTask still loads the
				// newest URL because it reads the view's current tag.
				if (!taskMap.containsKey(mapKey))
					taskMap.put(mapKey, img);
			}
		}
	}

	/**
	 * Submits one task per queued view. Entries stay in taskMap until their results are handled,
	 * so calling this again before then submits them a second time.
	 */
	public void doTask() {
		synchronized (taskMap) {
			Collection<View> con = taskMap.values();
			for (View i : con) {
				if (i != null) {
					String url = null;
					Object imageTag = i.getTag();
					if (imageTag instanceof DownloadImageUtil){
						url = ((DownloadImageUtil) imageTag).getImageUrl();
					}else{
						url = (String) imageTag;
					}
					
					if (!TextUtils.isEmpty(url)) {
						loadImage(url, i);
					}
				}
			}
		}
	}

	/**
	 * 根据url开始缓存图片资源，下载之前先去检测是否存在对应的（文件或者网络）
	 * 
	 * @param url
	 * @param img
	 */
	private void loadImage(final String url, final View img) {
		executorService.submit(new TaskWithResult(url, img));
	}

	/**
	 * Carries a request to the worker and back: call fills bitmap on a pool thread, then sends
	 * this same object as the message payload so TaskHandler can read url, img and bitmap.
	 */
	private class TaskWithResult implements Callable<String> {
		public String url = null;
		public View img = null;
		public Bitmap bitmap = null;

		public TaskWithResult(String url, View img) {
			this.url = url;
			this.img = img;
		}

		public String call() throws Exception {
			// When paused, the task returns without loading or posting, so the view stays in
			// taskMap and taskRestart resubmits it.
			if (isRun){
				DownloadProgressCallback progressCallback = null;
				// Only a DownloadImageUtil tag can carry a progress callback; with a plain URL tag
				// null is passed.
				if (img.getTag() instanceof DownloadImageUtil){
					progressCallback = ((DownloadImageUtil)img.getTag()).getProgressCallback();
				}
				bitmap = getBitmap(url, progressCallback);
				Message msg = taskHandler.obtainMessage(0);
				msg.obj = this;
				taskHandler.sendMessage(msg);
			}
			
			return url;
		}
	}

	/**
	 * A result is applied only if the view's tag still names the task's URL, and only the two tag
	 * types handled here cause the taskMap entry to be removed.
	 */
	private class TaskHandler extends Handler {
		public void handleMessage(Message msg) {

			TaskWithResult taskResult = (TaskWithResult) msg.obj;
			View img = taskResult.img;
			Object imageTag = img.getTag();
			if (imageTag instanceof DownloadImageUtil){// 这里设置回调
				DownloadImageUtil imageUtil = (DownloadImageUtil)imageTag;
				// The callback receives the bitmap even when it is null, but only if the view still
				// points at this URL.
				if (taskResult.url.equals(imageUtil.getImageUrl())) {
					imageUtil.getCallback().imageLoaded(taskResult.bitmap, imageUtil);
					
					ProgressBar progressBar = imageUtil.getProgressBar();
					if (progressBar != null){
						progressBar.setVisibility(View.INVISIBLE);
					}
				}

				// Removes by the same hashCode key that addTask used.
				if (taskMap != null){
					taskMap.remove(Integer.toString(taskResult.img.hashCode()));// 删除键值对
				}
			} else if (imageTag instanceof String) {
				// With a plain URL tag, a null bitmap leaves the view unchanged, unlike the
				// callback branch.
				if (imageTag.equals(taskResult.url)) {
					Bitmap imgBitmap = taskResult.bitmap;
					if (imgBitmap != null && img instanceof ImageView)
						((ImageView) img).setImageBitmap(imgBitmap);
				}
				
				if (taskMap != null){
					taskMap.remove(Integer.toString(taskResult.img.hashCode()));// 删除键值对
				}
			}
		}
	}
	/**
	 * 通过url获取bitmap对象 这张图片会很快被系统回收，所以加此图片缓存。
	 */
	private Bitmap getBitmap(String url, DownloadProgressCallback progressCallback) {
		Bitmap result = null;
		// 先从内存缓存中获取图片
		result = memoryCache.getBitmapFromCache(url);
		if (KYLogUtil.DEBUG && result != null){
			KYLogUtil.w("getBitmap 内存中图片：", url + "");
		}
		// Lookups go memory, then file, then network. A file hit is promoted into memory, and a
		// network result is written to both levels so the next request stops at memory.
		if (result == null) {
			// 文件缓存中获取
			result = fileCache.getImage(url);
			if (KYLogUtil.DEBUG && result != null){
				KYLogUtil.w("getBitmap 文件缓存中图片：", url + "");
			}
			if (result == null) {
				
				// 从网络获取
				result = ImageGetForHttp.downloadBitmap(url, progressCallback);
				if (KYLogUtil.DEBUG && result != null){
					KYLogUtil.w("getBitmap 网络中图片：", url + "");
				}
				// A failed download caches nothing, and null goes back to the handler.
				if (result != null) {
					memoryCache.addBitmapToCache(url, result);
					fileCache.saveBmpToSd(result, url);
				}

			} else {
				// 添加到内存缓存
				memoryCache.addBitmapToCache(url, result);
			}
		}
		return result;
	}

	/**
	 * Removes the URL from both the memory and the file cache; a view already showing that bitmap
	 * is not changed.
	 */
	public void deleteImageCache(String url) {
		memoryCache.deleteBitmapFromCache(url);
		fileCache.deleteImage(url);
	}

	/**
	 * Sets isRun before doTask so the resubmitted tasks pass their check.
	 */
	public void taskRestart(){
		if (KYLogUtil.DEBUG && taskMap != null){
			KYLogUtil.w("===taskResume==继续下载==" + taskMap.size());
		}
		
		isRun = true;
		doTask();
	}

	/**
	 * Only flips the flag: tasks already past their check still finish and post, while queued ones
	 * return early.
	 */
	public void taskPause() {
		if (isRun){
			isRun = false;
		}
	}

	/**
	 * Shuts down gracefully first, then by force. It waits up to 300 ms, interrupts the workers
	 * with shutdownNow, then waits up to 300 ms more and logs if they are still running.
	 */
	public void stopTask(){
		executorService.shutdown();
		try {
			if (!executorService.awaitTermination(300, TimeUnit.MILLISECONDS)) {
				executorService.shutdownNow();
				if (!executorService.awaitTermination(300, TimeUnit.MILLISECONDS)){
					KYLogUtil.e("executorService did not terminate");
				}
			}
		} catch (InterruptedException ie) {
			// An interrupt while waiting skips straight to the forced shutdown.
			executorService.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
		
		// After this taskMap is null, and TaskHandler checks for that before removing entries for
		// late results.
		if (null != taskMap){
			taskMap.clear();
			taskMap = null;
		}
		
		// ImageMemoryCache2.releaseMemoryCache recycles and clears only the soft second level, so
		// the first level keeps its bitmaps.
		if (null != memoryCache){
			memoryCache.releaseMemoryCache();
		}
		
		imageUtil = null;
	}
	
	/**
	 * Opens an HTTP input stream, choosing the connection by network type code, and the caller
	 * owns the stream. Returns null when the code matches no case, when the URL is malformed, or
	 * on an I/O error.
	 */
	public static InputStream loadImageInputStreamFromUrl(String url, Context context) {
		InputStream i = null;
		try {
			URL u = new URL(url);

			HttpURLConnection conn = null;

			// Codes 4 and 5 each go through an HTTP proxy on port 80 at a fixed four-byte address,
			// and code 6 connects directly.
			switch (KYUtils.checkNetworkType(context)) {
			case 4:
				byte[] cmwapip = new byte[4];
				cmwapip[0] = 10;
				cmwapip[3] = -84;
				InetAddress inetAddr = InetAddress.getByAddress(cmwapip);

				SocketAddress socket = new InetSocketAddress(inetAddr, 80);
				Proxy proxy = new Proxy(Proxy.Type.HTTP, socket);

				conn = (HttpURLConnection) NBSInstrumentation.openConnectionWithProxy(u.openConnection(proxy));

				break;
			case 5:
				byte[] ctwapip = new byte[4];
				ctwapip[0] = 10;
				ctwapip[3] = -56;

				InetAddress inetAddr2 = InetAddress.getByAddress(ctwapip);
				SocketAddress socket2 = new InetSocketAddress(inetAddr2, 80);
				Proxy proxy2 = new Proxy(Proxy.Type.HTTP, socket2);

				conn = (HttpURLConnection) NBSInstrumentation.openConnectionWithProxy(u.openConnection(proxy2));

				break;
			case 6:

				conn = (HttpURLConnection) NBSInstrumentation.openConnection(u.openConnection());
				break;
			default:
				break;

			}

			if (conn == null) {
				return null;
			}
			conn.setDoInput(true);
			conn.connect();
			i = conn.getInputStream();
		} catch (MalformedURLException e1) {
			if (KYLogUtil.DEBUG){
				e1.printStackTrace();
			}
		} catch (IOException e) {
			if (KYLogUtil.DEBUG){
				e.printStackTrace();
			}
		}
		return i;
	}
}

/*
 * Keeps decoded bitmaps by URL at two memory levels. The first is a per-instance, access-ordered
 * map holding up to 40 strong references. The second is a static map of soft references shared by
 * every instance. An entry pushed out of the strong level moves to the soft level and a soft hit
 * moves back up, so recently used bitmaps stay strongly held while older ones can be reclaimed.
 * Writes go only to the strong level.
 */
package com.miterel.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.miterel.base.KYLogUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存 类
 */
public class ImageMemoryCache {

	private static final int HARD_CACHE_CAPACITY = 40;// 硬引用缓存
	
	/**
	 * Static, so releaseMemoryCache on any instance clears it for all instances.
	 */
	private static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache = 
	        new ConcurrentHashMap<String, SoftReference<Bitmap>>(20);
	
	private HashMap<String, Bitmap> mHardBitmapCache;

	public ImageMemoryCache(){
		// Access order (true) makes get and put move an entry to the tail, so the head is always
		// the least recently used.
		mHardBitmapCache = new LinkedHashMap<String, Bitmap>(20, 0.75f,true) {
			private static final long serialVersionUID = 1L;
			
			@Override
			protected boolean removeEldestEntry(
					Map.Entry<String, Bitmap> eldest) {
				// Checked after each put: the 41st entry pushes the eldest into the soft map
				// before it is dropped here.
				if (size() > HARD_CACHE_CAPACITY) {
					mSoftBitmapCache.put(eldest.getKey(),new SoftReference<Bitmap>(
									eldest.getValue()));
					return true;
				} else
					return false;
			}
		};
	}
	
	/**
	 * 从缓存中获取图片
	 */
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		if (mHardBitmapCache != null && mHardBitmapCache.size() > 0) {
			try {
				// 先从硬引用缓存中获取
				synchronized (mHardBitmapCache) {
					bitmap = mHardBitmapCache.get(url);
					if (bitmap != null) {
						mHardBitmapCache.remove(url);
						mHardBitmapCache.put(url, bitmap);
						return bitmap;
					}
				}
			} catch (OutOfMemoryError e) {
				if (KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
		}

		// 如果硬引用缓存中找不到，到软引用缓存中找
		if (mSoftBitmapCache != null && !TextUtils.isEmpty(url)) {
			SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(url);
			if (bitmapReference != null) {
				try {
					bitmap = bitmapReference.get();
					// A null here means the collector reclaimed the bitmap. The entry leaves the
					// soft map either way, so a URL found here sits in only one level afterwards.
					if (bitmap != null) {
						// 将最常用的元素移动到硬引用缓存中
						if (mHardBitmapCache != null) {
							synchronized (mHardBitmapCache) {
								mHardBitmapCache.put(url, bitmap);
							}
						}
						mSoftBitmapCache.remove(url);
						return bitmap;
					} else {
						// 软引用已经回收释放了此对象
						mSoftBitmapCache.remove(url);
					}
				} catch (OutOfMemoryError e) {
					if (KYLogUtil.DEBUG){
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * 回收并清空缓存中的图片
	 */
	public void releaseMemoryCache(){
		
		// Recycles every strongly held bitmap, then sets the strong map to null; after that, add
		// and get skip the strong level for this instance.
		if (mHardBitmapCache != null) {
			try {
				Iterator<?> itr = mHardBitmapCache.entrySet().iterator();

				while (itr.hasNext()) {
					Map.Entry e = (Map.Entry) itr.next();

					Bitmap bitmap = (Bitmap) e.getValue();
					if (!bitmap.isRecycled()){
						bitmap.recycle();// 回收图片所占的内存
					}
				}
			} catch (Exception e) {
				if (KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			mHardBitmapCache.clear();// 释放内存
			mHardBitmapCache = null;
		}
		
		// clear runs after the catch, so the soft map is emptied even if recycling stops on an
		// exception.
		if (mSoftBitmapCache != null){
			try {
				Iterator<?> itr = mSoftBitmapCache.entrySet().iterator();
				
				while (itr.hasNext()){
					Map.Entry e = (Map.Entry)itr.next();
					
					SoftReference<Bitmap> softRes = (SoftReference<Bitmap>) e.getValue();
					if (softRes != null){
						Bitmap bitmap = softRes.get();
						if (!bitmap.isRecycled()){
							bitmap.recycle();// 回收图片所占的内存
						}
					}
				}
			} catch (Exception e) {
				if (KYLogUtil.DEBUG){
					e.printStackTrace();
				}
			}
			mSoftBitmapCache.clear();
		}
	}
	
	public void deleteBitmapFromCache(String url){
		if (mHardBitmapCache != null) {
			synchronized(mHardBitmapCache){
				if (mHardBitmapCache.containsKey(url)) {
					mHardBitmapCache.remove(url);
				}
			}
		}
		
		if (mSoftBitmapCache.containsKey(url)){
			mSoftBitmapCache.remove(url);
		}
	}
	
	/**
	 * 添加到缓存
	 * @param url
	 * @param bitmap
	 */
	public void addBitmapToCache(String url, Bitmap bitmap) {
		// A null bitmap, or an instance whose strong level was released, adds nothing.
		if (bitmap != null && mHardBitmapCache != null) {
			synchronized (mHardBitmapCache) {
				mHardBitmapCache.put(url, bitmap);
			}
		}
	}

}

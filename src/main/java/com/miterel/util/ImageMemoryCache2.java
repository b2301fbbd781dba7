/*
 * Caches bitmaps by URL at two memory levels. The first is an LruCache bounded by an 8 MiB byte
 * budget; the second is an access-ordered map of up to 15 soft references. Anything leaving the
 * first level is copied into the second as a soft reference, and a second-level hit is promoted
 * back into the first. add and get guard both levels with the first-level cache's monitor.
 */
package com.miterel.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.miterel.base.KYLogUtil;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 二级内存缓存 类
 */
public class ImageMemoryCache2 {

	private static final int L2CACHE_CAPACITY = 15;// 二级软引用缓存容量
	
	/**
	 * Declared above mL1BitmapCache so it already holds 8 × 1024 × 1024 = 8,388,608 when the cache
	 * is built. Field initializers run in order, and LruCache rejects a size of 0.
	 */
	private int mL1CachSize = 8 * 1024 * 1024;
	
	private LruCache<String,Bitmap> mL1BitmapCache = new LruCache<String, Bitmap>(mL1CachSize){

		@Override
		protected int sizeOf(String key, Bitmap value) {
			if (value != null){
				// Bytes per bitmap: a 100 × 100 ARGB_8888 image has 400 row bytes × 100 rows =
				// 40,000 bytes, so about 209 of them fit the budget.
				return value.getRowBytes() * value.getHeight();
			}else{
				return 0;
			}
		}

		// LruCache calls this for evictions, explicit removes and replacing puts, so the remove in
		// getBitmapFromCache also leaves a soft copy in the second level.
		@Override
		protected void entryRemoved(boolean evicted, String key,Bitmap oldValue, Bitmap newValue) {
			if (oldValue != null){
				mL2BitmapCache.put(key,new SoftReference<Bitmap>(oldValue));
			}
		}
		
	};
	
	private LinkedHashMap<String,SoftReference<Bitmap>> mL2BitmapCache = 
	        new LinkedHashMap<String,SoftReference<Bitmap>>(L2CACHE_CAPACITY,0.75f,true) {
		private static final long serialVersionUID = 9189003171436308357L;
			
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, SoftReference<Bitmap>> eldest) {
				// With access order, the 16th entry drops the least recently used soft reference.
				if (size() > L2CACHE_CAPACITY) {
					return true;
				} else
					return false;
			}
		};
		
	public void addBitmapToCache(String url,Bitmap bitmap) {
		if (null != url && bitmap != null){
			synchronized(mL1BitmapCache){
				mL1BitmapCache.put(url, bitmap);
			}
		}
	}
	
	
	public Bitmap getBitmapFromCache(String url) {
		Bitmap bitmap;
		
		synchronized (mL1BitmapCache) {
			bitmap = mL1BitmapCache.get(url);
			if (bitmap != null) {
				mL1BitmapCache.remove(url);
				mL1BitmapCache.put(url, bitmap);
				return bitmap;
			}
		}

		//二级缓存中找
		synchronized (mL1BitmapCache) {
			if (mL2BitmapCache != null) {
				SoftReference<Bitmap> bitmapReference = mL2BitmapCache.get(url);
				if (bitmapReference != null) {
					bitmap = bitmapReference.get();
					if (bitmap != null) {
						// 将最常用的元素移动到硬引用缓存中
						mL1BitmapCache.put(url, bitmap);
						mL2BitmapCache.remove(url);
						return bitmap;
					} else {
						// 软引用已经回收释放了此对象
						mL2BitmapCache.remove(url);
					}
				}
			}
		}

		return null;
	}
	
	/**
	 * 回收并清空二级缓存中的图片
	 */
	public void releaseMemoryCache(){
		
		// Recycles each second-level bitmap before clearing, and first-level bitmaps are left
		// alone.
		if (mL2BitmapCache != null) {
			try {
				Iterator<?> itr = mL2BitmapCache.entrySet().iterator();

				while (itr.hasNext()) {
					Map.Entry e = (Map.Entry) itr.next();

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
			mL2BitmapCache.clear();// 释放内存
		}
	}
	
	/**
	 * Clears only the second level, so a bitmap still in the first level stays cached.
	 */
	public void deleteBitmapFromCache(String url){
		if (mL2BitmapCache.containsKey(url)){
			mL2BitmapCache.remove(url);
		}
	}

}

/*
 * Decodes drawable resources, keeps them in a singleton cache behind soft references, and produces
 * scaled copies on request. getScaledBitmap reads the resource's natural size and passes the
 * target size to scaleBitmap, which gets its source from decodeCached or, on a miss, from
 * createCachedBitmap. softCache maps the resource id string to a SoftReference, and bitmapKeys
 * maps a bitmap's toString() back to that id, so an entry can be evicted given only the bitmap
 * object. The static loadScaled touches neither map.
 */
package com.evrotia.goscreenlock.theme.scratch.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public final class BitmapCache
{
	private static BitmapCache instance = null;

	// instance code
	public synchronized static BitmapCache getInstance() {
		if (instance == null) {
			instance = new BitmapCache();
		}
		return instance;
	}

	private synchronized static void reset() {
		instance = null;
	}

	private static Canvas sharedCanvas = null;

	// Maps the resource id (as a String) to a SoftReference of the decoded
	// Bitmap, so the cached Bitmaps can still be GC'd if necessary.
	private HashMap softCache = null;

	/**
	 * Both stay 0 here, so scaleBitmap asks calculateInSampleSize for a 0x0 limit, which yields 1,
	 * and the source is decoded at full resolution.
	 */
	protected int maxWidth = 0;
	protected int maxHeight = 0;

	// Maps Bitmap.toString() to the key used in the softCache.
	private HashMap bitmapKeys = null;

	private BitmapCache() {
		softCache = new HashMap(50);
		bitmapKeys = new HashMap(50);
	}

	/**
	 * Returns the live cached bitmap for resId, or decodes a new one when there is no entry or the
	 * GC has cleared the soft reference; a null Resources gives null without touching the cache.
	 */
	private Bitmap decodeCached(Resources res, int resId, int reqWidth,
			int reqHeight) {
		if (res != null) {
			Bitmap bitmap = null;
			String key = String.valueOf(resId);
			SoftReference ref = null;
			if (key != null && (ref = (SoftReference) softCache.get(key)) != null) {
				bitmap = (Bitmap) ref.get();
			}

			if (bitmap == null) {
				bitmap = createCachedBitmap(res, resId, reqWidth, reqHeight);
			}
			return bitmap;
		}
		return null;
	}

	/**
	 * Decodes at full size and scales in one step, recording nothing in softCache or bitmapKeys,
	 * so clear() does not recycle what this returns.
	 */
	public static Bitmap loadScaled(Resources resources, int resId, int width,
			int height) {
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	private Bitmap scaleBitmap(Resources res, int resId, int width, int height) {
		Bitmap inBitmap = null;
		if (res == null) {
			inBitmap = null;
		} else {
			inBitmap = decodeCached(res, resId,
					this.maxWidth,
					this.maxHeight);
		}

		Bitmap outBitmap = null;
		if (inBitmap != null) {
			try {
				outBitmap = Bitmap.createScaledBitmap(inBitmap, width, height,
						true);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				outBitmap = null;
			} catch (Exception e) {
				e.printStackTrace();
				outBitmap = null;
			}

			// A different result replaces the source: the source is removed from both maps and
			// recycled, and this also happens when scaling failed and outBitmap is null. If
			// createScaledBitmap handed back the source object itself, it stays cached and goes to
			// the caller.
			if (inBitmap != outBitmap) {
				if (inBitmap != null) {
					String key = (String) bitmapKeys.get(inBitmap.toString());
					if (key != null) {
						softCache.remove(key);
						bitmapKeys.remove(inBitmap.toString());
						if (!inBitmap.isRecycled()) {
							inBitmap.recycle();
							inBitmap = null;
						}
					}
				}
			}
		}
		return outBitmap;
	}

	/**
	 * A bounds-only decode gives the natural size, and the scale is applied by truncation: a
	 * 300x200 resource at scale 1.5 becomes 450x300, and 101 pixels at 0.5 becomes 50.
	 */
	public final Bitmap getScaledBitmap(Resources r, int resId, float scale) {
		BitmapFactory.Options scaleOpts = new BitmapFactory.Options();
		scaleOpts.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(r, resId, scaleOpts);
		final int width = scaleOpts.outWidth;
		final int height = scaleOpts.outHeight;

		int w2 = (int) (width * scale);
		int h2 = (int) (height * scale);

		return scaleBitmap(r, resId, w2, h2);
	}

	/**
	 * Starts from the smaller of the rounded height and width ratios, then increments until the
	 * subsampled pixel count is at most twice the requested area. For a 1200x400 image and
	 * 100x100, the ratios are 4 and 12, so 4; 480000/16 = 30000 exceeds the 20000 cap, so it rises
	 * to 5, where 480000/25 = 19200 fits. A non-positive request, or an image already within
	 * bounds, keeps 1.
	 */
	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (reqHeight > 0 && reqWidth > 0 && (height > reqHeight || width > reqWidth)){

			// Calculate ratios of height and width to requested height and
			// width
			final int heightRatio = Math.round((float) height
					/ (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);

			// Choose the smallest ratio as inSampleSize value, this will
			// guarantee
			// a final image with both dimensions larger than or equal to the
			// requested height and width.
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

			float totalPixels = width * height;

			// Anything more than 2x the requested pixels we'll sample down
			// further
			final float totalReqPixelsCap = reqWidth * reqHeight * 2;

			while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
				inSampleSize++;
			}

		}
		return inSampleSize;
	}

	/**
	 * Decodes the resource, subsampled towards the given maximum size, and
	 * puts the result into the cache.
	 */
	private Bitmap createCachedBitmap(Resources res, int id, int maxW, int maxH) {
		Bitmap bitmap = null;
		try {
			// Get bounds
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, id, opts);

			// Decoding bitmap with inSampleSize set
			opts.inSampleSize = calculateInSampleSize(opts, maxW, maxH);
			opts.inJustDecodeBounds = false;
			bitmap = BitmapFactory.decodeResource(res, id, opts);

			// Cache it
			if (bitmap != null) {
				String key = String.valueOf(id);
				if (softCache != null) {
					softCache.put(key, new SoftReference(bitmap));
				}
				if (bitmapKeys != null) {
					bitmapKeys.put(bitmap.toString(), key);
				}
			}
		} catch (OutOfMemoryError e) {
			// A failed decode, including running out of memory, is logged and returned as null,
			// and nothing is cached.
			Log.e("BitmapManager", "OutOfMemoryError, resId:" + id);
			bitmap = null;
		} catch (Exception e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Clearing the cache performs the following steps: 1) Call reset() to
	 * null out the static singleton BitmapCache instance 2) Iterate over
	 * bitmaps in the soft cache and call bitmap.recycle() to manually release
	 * bitmap data 3) clear the {@link #softCache} and the key map
	 */
	public final void clear() {
		// The singleton is dropped first, so later getInstance calls get a new cache while this
		// instance is emptied below.
		reset();
		if (softCache != null) {
			Collection bitmaps = softCache.values();
			Bitmap b;
			SoftReference ref;
			for (Iterator iterator = bitmaps.iterator(); iterator.hasNext();) {
				ref = (SoftReference) iterator.next();
				if (ref != null) {

					b = (Bitmap) ref.get();
					if (b != null) {
						if (!b.isRecycled()) {
							b.recycle();
							b = null;
						}
					}
				}
			}
			softCache.clear();
		}

		if (bitmapKeys != null) {
			bitmapKeys.clear();
		}
	}

}

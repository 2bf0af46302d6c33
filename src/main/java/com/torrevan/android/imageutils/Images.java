/*
 * Lists drawable resource ids for the hole images and exposes them through an
 * ImageWorker.ImageWorkerAdapter, so image-loading code can ask for one item by index and for the
 * total count.
 */
package com.torrevan.android.imageutils;

import com.torrevan.android.R;

public class Images {
	/**
	 * Fifty-six ids in four runs: eighteen red_hole images, eighteen hole images, two hole_img
	 * images and eighteen thumbnails. Index 0 is red_hole_1 and index 18 is hole1.
	 */
	public static final int imageIds[]={
		R.drawable.red_hole_1, 
		R.drawable.red_hole_2,
		R.drawable.red_hole_3,
		R.drawable.red_hole_4,
		R.drawable.red_hole_5,
		R.drawable.red_hole_6,
		R.drawable.red_hole_7,
		R.drawable.red_hole_8,
		R.drawable.red_hole_9,
		R.drawable.red_hole_10,
		R.drawable.red_hole_11,
		R.drawable.red_hole_12,
		R.drawable.red_hole_13,
		R.drawable.red_hole_14,
		R.drawable.red_hole_15,
		R.drawable.red_hole_16,
		R.drawable.red_hole_17,
		R.drawable.red_hole_18,
		R.drawable.hole1, 
		R.drawable.hole2, 
		R.drawable.hole3,
		R.drawable.hole4, 
		R.drawable.hole5, 
		R.drawable.hole6, 
		R.drawable.hole7, 
		R.drawable.hole8, 
		R.drawable.hole9, 
		R.drawable.hole10, 
		R.drawable.hole11, 
		R.drawable.hole12, 
		R.drawable.hole13, 
		R.drawable.hole14, 
		R.drawable.hole15, 
		R.drawable.hole16, 
		R.drawable.hole17, 
		R.drawable.hole18,
		R.drawable.hole_img_12, 
		R.drawable.hole_img_3,
		R.drawable.thumb_hole_1, 
		R.drawable.thumb_hole_2,
		R.drawable.thumb_hole_3,
		R.drawable.thumb_hole_4, 
		R.drawable.thumb_hole_5, 
		R.drawable.thumb_hole_6, 
		R.drawable.thumb_hole_7, 
		R.drawable.thumb_hole_8, 
		R.drawable.thumb_hole_9, 
		R.drawable.thumb_hole_10, 
		R.drawable.thumb_hole_11, 
		R.drawable.thumb_hole_12, 
		R.drawable.thumb_hole_13, 
		R.drawable.thumb_hole_14, 
		R.drawable.thumb_hole_15, 
		R.drawable.thumb_hole_16, 
		R.drawable.thumb_hole_17, 
		R.drawable.thumb_hole_18
	};
	
	
	/**
	 * getItem returns the id at an index boxed as an Integer, and getSize returns the array
	 * length, so valid indexes run from 0 to 55. Any index outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static final ImageWorker.ImageWorkerAdapter imageWorkerUrlsAdapter=new ImageWorker.ImageWorkerAdapter() {
		@Override
		public Object getItem(int num) {
			return Images.imageIds[num];
		}
		
		@Override
		public int getSize() {
			return Images.imageIds.length;
		}
	};
}

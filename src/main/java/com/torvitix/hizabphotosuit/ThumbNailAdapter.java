/*
 * Supplies a Gallery with twenty fixed suit drawables, where each position maps to the drawable at
 * that index. getView reuses an offered ImageView and sizes every thumbnail to 60 by 100 dp.
 */
package com.torvitix.hizabphotosuit;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class ThumbNailAdapter extends BaseAdapter
{
	static final int THUMB_WIDTH_DP = 60;
	static final int THUMB_HEIGHT_DP = 100;
	Context context;
	/**
	 * getCount, getItem and getView all index this twenty-entry array, so a position outside 0 to
	 * 19 throws ArrayIndexOutOfBoundsException.
	 */
	int [] suitArray = {R.drawable.cut01,R.drawable.cut02,R.drawable.cut03,R.drawable.cut04,R.drawable.cut05,R.drawable.cut06,R.drawable.cut07,
	R.drawable.cut08,R.drawable.cut09,R.drawable.cut10,R.drawable.cut11,R.drawable.cut12,R.drawable.cut13,R.drawable.cut14,R.drawable.cut15,
	R.drawable.cut16,R.drawable.cut17,R.drawable.cut18,R.drawable.cut19,R.drawable.cut20};

	public ThumbNailAdapter(Context context)
	{
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return suitArray.length;
	}

	@Override
	public Object getItem(int position)
	{
		return suitArray[position];
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A recycled view that is not an ImageView is discarded and a new one is made.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		float density = context.getResources().getDisplayMetrics().density;
		// Pixel size is recomputed on every bind: at density 1.5 a thumbnail is 90 by 150 px. The
		// params type assumes a Gallery parent.
		imageView.setLayoutParams(new Gallery.LayoutParams((int) (THUMB_WIDTH_DP * density), (int) (THUMB_HEIGHT_DP * density)));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageResource(suitArray[position]);
		return imageView;
	}
}

/*
 * Shows a caller's list of bitmaps as one ImageView per element. The adapter keeps the list
 * reference it was given, so size and items follow whatever that list holds when asked.
 */
package com.torvitix.hizabphotosuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public class ThumbnailAdapter2 extends BaseAdapter {

	Context context;
	ArrayList<Bitmap> thumbnails;

	public ThumbnailAdapter2(Context context, ArrayList<Bitmap> thumbnails) {
		this.context = context;
		this.thumbnails = thumbnails;
	}

	@Override
	public int getCount() {
		return thumbnails.size();
	}

	@Override
	public Object getItem(int position) {
		return thumbnails.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused only when it is an ImageView. No layout params are set here,
		// unlike the suit thumbnail adapter.
		ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		imageView.setImageBitmap(thumbnails.get(position));
		return imageView;
	}
}

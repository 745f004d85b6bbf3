/*
 * Draws a horizontal row of square image children of size itemSize, each overlapping the one
 * before it by overlap, showing only as many leading data items as fit the width. setData adds one
 * ImageView per data item, each made by the adapter and cached by position. onMeasure picks the
 * leading items that fit and fixes the height. onLayout binds those items to the first childCount
 * children and places them. Both an adapter and data are needed, in either order, because
 * setAdapter re-runs setData.
 */
package com.fenrivel.hulopro.views.coverimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.styles.StyleableIds;
import com.fenrivel.hulopro.R;

import cover.ImageAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CoverView<T> extends ViewGroup {
	/**
	 * Pixels each item overlaps the previous one; the constructor keeps it below itemSize.
	 */
	private int overlap = 0;
	private int itemSize;
	private List<T> data;
	private ImageAdapter adapter;
	/**
	 * Number of visible items found by the last onMeasure; onLayout lays out only this many
	 * children.
	 */
	private int childCount = 0;
	private int layoutDirection=0;
	private List<T> visibleItems = new ArrayList<T>();
	private List<ImageView> imageViews = new ArrayList<ImageView>();

	public CoverView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CoverView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableIds.coverViewAttrs);
		overlap = (int) typedArray.getDimension(R.styleable.CoverView_overlap, 0);
		itemSize =(int) typedArray.getDimension(R.styleable.CoverView_itemSize, 50);
		layoutDirection = typedArray.getInt(R.styleable.CoverView_direction, 0);
		// When itemSize is positive this keeps the step itemSize - overlap positive, so
		// onMeasure's division never divides by zero or a negative step.
		if (overlap >= itemSize) {
			overlap = 0;
		}
		typedArray.recycle();
	}
	
	
	/**
	 * Returns the cached view for this position, or makes one with the adapter and appends it.
	 * setData asks for positions in order from 0, so the appended index always equals the
	 * position. Returns null when there is no adapter.
	 */
	private ImageView getImageView(int position){		
		if(position<imageViews.size()){
			return imageViews.get(position);
		}else{
			if(adapter!=null){
				ImageView imageView = adapter.createView(getContext());
				imageViews.add(imageView);
				return imageView;
			}else{
				return null;
			}
		}		
	}
	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (visibleItems == null || adapter==null)
			return;		
		// direction 1 places the items from the right edge backwards
		if(this.layoutDirection == 1) {
			Collections.reverse(this.visibleItems);
		}
		for ( int i=0;i<childCount;i++) {		
				ImageView child = (ImageView) getChildAt(i);
				adapter.bindView(getContext(), child, visibleItems.get(i));
				int left =0;
				int right=0;
				if(this.layoutDirection == 1) {
					// Direction 1 counts from the far end, e.g. step 40 with 7 children puts child
					// 0 at padding + 240.
					left = getPaddingLeft() + (itemSize - overlap) * (childCount - i - 1);
					right = left + itemSize;
				} else {
					// For example, with itemSize 50 and overlap 10 the step is 40, so child 2
					// spans padding + 80 to padding + 130.
					left = getPaddingLeft() + (itemSize - overlap) * (i);
					right = left + itemSize;
				}
				child.layout(left, getPaddingTop(), right, getPaddingTop()
						+ itemSize);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (data == null || data.isEmpty()) {
			setMeasuredDimension(0,0);
			return;
		}		
		// Width left for items after horizontal padding.
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec)-getPaddingRight()-getPaddingLeft();
		// how many items fit when each one overlaps the previous by overlap
		int visibleCount = (parentWidth - overlap) / (itemSize - overlap);
		visibleItems.clear();
		if(visibleCount<data.size()){
			for(int i=0;i<visibleCount;i++){
				visibleItems.add(data.get(i));
			}
		}else{
			visibleItems.addAll(data);
		}
		childCount = visibleItems.size();
		// The full spec width is reported, not the width the items use, while the height fits one
		// item plus vertical padding.
		int allWidth = MeasureSpec.getSize(widthMeasureSpec);
		int allHeight = itemSize + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(allWidth, allHeight);
	}

	public void setAdapter(
			ImageAdapter adapter) {
		this.adapter = adapter;
		// Data set before the adapter gets its children now.
		if (data != null) setData(data);
	}

	public void setData(List<T> data) {
		// Null or empty input only hides the view; the earlier data and children stay as they
		// were.
		if (data == null || data.isEmpty()) {
			this.setVisibility(View.GONE);
			return;
		} else {
			this.setVisibility(View.VISIBLE);
		}
		this.data = data;
		// cached image views are re-added below, so detach them first
		this.removeAllViews();
		for(int i=0;i<this.data.size();i++){
			ImageView imageView = getImageView(i);
			// Without an adapter no child can be made, so the rest are skipped and the view holds
			// no children.
			if(imageView==null)return;
			this.addView(imageView,this.generateDefaultLayoutParams());
		}
		requestLayout();
	}

}

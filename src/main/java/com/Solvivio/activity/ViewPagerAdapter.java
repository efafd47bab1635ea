/*
 * Backs a ViewPager owned by MainActivity with views that are built once and kept. Paging only
 * attaches and detaches the same objects, so no page state is rebuilt.
 */
package com.Solvivio.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * Pages are a fixed list of prebuilt views; each page object is its own View, so position in the
 * list is the only key.
 */
public class ViewPagerAdapter extends PagerAdapter {
	  /**
	   * Raw list whose elements must all be Views; the casts in destroyItem and instantiateItem
	   * throw ClassCastException otherwise.
	   */
	  private List pages;
	  final MainActivity activity;
	  
	public ViewPagerAdapter(MainActivity activity, List pages) {
		 this.activity = activity;
		 this.pages = pages;
	}

	@Override
	 public int getCount() {
	   return this.pages.size();
	 }
  
	 @Override
	 public boolean isViewFromObject(View view, Object object) {
	    // Identity comparison works because instantiateItem returns the list element itself.
	    return view==object;
	  }
 
	 /**
	  * Removes the list's view at position rather than the object passed in; the two are the same
	  * object because instantiateItem returns pages.get(position).
	  */
	 @Override
	 public void destroyItem(View container, int position, Object object) {
	   ((ViewPager)container).removeView((View)pages.get(position));
	 }
 
	 /**
	  * Adds the same prebuilt View every time and returns it as the key that isViewFromObject
	  * compares by identity.
	  */
	 @Override
	 public Object instantiateItem(View container, int position) {
	    ((ViewPager)container).addView((View)pages.get(position));
	    return pages.get(position);
	 }
 }

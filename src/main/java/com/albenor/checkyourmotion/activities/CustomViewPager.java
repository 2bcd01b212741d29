/*
 * Adds nothing to ViewPager; its only constructor takes layout attributes, so it can be inflated
 * from XML but not built from code alone.
 */
package com.albenor.checkyourmotion.activities;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager of the OctoBalance test pages, inflated from activity_pager.
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

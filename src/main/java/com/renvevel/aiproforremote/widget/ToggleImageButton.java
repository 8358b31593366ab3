/*
 * An ImageButton that reads an on drawable and an off drawable from its XML attributes and swaps
 * its background between them through setState. Only the attribute-set constructor loads them. A
 * button built from code alone keeps both drawables null, so setState then clears the background.
 */
package com.renvevel.aiproforremote.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.renvevel.aiproforremote.ait.R;

public class ToggleImageButton extends ImageButton {
	Drawable mDrawableToggleOff;
	Drawable mDrawableToggleOn;
	
	public ToggleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.initAttribution(attrs);
	}
	
	public ToggleImageButton(Context context) {
		super(context);
	}

	
	
	/**
	 * 初始化属性。将xml布局里面的属性值，转为View的属性。
	 * @param attrs
	 */
	void initAttribution(AttributeSet attrs)
	{
		// Index 1 of the ToggleImageButton styleable is read as the on drawable and index 0 as the
		// off one; these follow the styleable's attribute order, so reordering the attributes
		// swaps the states.
		TypedArray  t = this.getContext().obtainStyledAttributes(attrs, R.styleable.ToggleImageButton);
		this.mDrawableToggleOn = t.getDrawable(1);
		this.mDrawableToggleOff = t.getDrawable(0);	
		// Recycling returns the TypedArray to the shared pool, so it must not be read after this.
		t.recycle();
	}
	
	
	/**
	 * 设置图标显示状态
	 * true  ToggleON状态
	 * false ToggleOff状态
	 * @param state
	 */
	void setState(boolean state)
	{	
		// A null drawable here removes the background rather than leaving the old one.
		if (state) 
			this.setBackgroundDrawable(this.mDrawableToggleOn);
		else 
			this.setBackgroundDrawable(this.mDrawableToggleOff);
		
	}
	
	




}

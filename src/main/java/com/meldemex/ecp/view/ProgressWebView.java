/*
 * WebView subclass that adds only the two-argument constructor, so it can be created from layout
 * XML.
 */
package com.meldemex.ecp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class ProgressWebView  extends WebView { 
	  
	private ProgressBar progressbar;
    
    public ProgressWebView(Context context, AttributeSet attrs){
    	super(context, attrs);
    }
}

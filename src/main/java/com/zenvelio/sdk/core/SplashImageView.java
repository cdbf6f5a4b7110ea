/*
 * ImageView that sets adjustViewBounds so its bounds follow the image's aspect ratio. SplashAdview
 * uses it as the full-size clickable splash image.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.widget.ImageView;

public class SplashImageView extends ImageView
{

	
	public SplashImageView(Context context)
	{
		super(context);
		this.setAdjustViewBounds(true);

	}




	
	
	
	
}

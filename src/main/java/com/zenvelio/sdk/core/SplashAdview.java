/*
 * Splash ad screen: a full-size clickable image with a countdown badge at the top right and a skip
 * label at the bottom right, both hidden at first. Posting countdownTask starts a once-a-second
 * tick that lowers countdown, reveals the badge, shows skip once canSkip allows it, and reports
 * onAdTimeout at zero. Clicks are routed by view id, 1 for skip and 2 for the image. Attaching and
 * detaching report onAdDisplayed and onAdReleased to the SplashListener.
 */
package com.zenvelio.sdk.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvelio.AdConfig;
import com.zenvelio.AdUtils;
import com.zenvelio.SplashListener;

public class SplashAdview extends RelativeLayout implements View.OnClickListener
{

	public SplashImageView imageView = null;
	private TextView countdownView = null;
	private TextView skipView = null;
	/**
	 * Eight values, one x/y radius pair per corner, in pixels, shared by both rounded backgrounds.
	 */
	private static float[] cornerRadii = new float[] { 10, 10, 10, 10, 10, 10,
			10, 10 };

	public SplashListener splashListener = null;

	public AdConfig config = null;

	public Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Nothing here starts the tick, which begins only when another caller posts this task. Each
	 * run decrements first: starting from 5, the badge reads 4s, 3s, 2s, 1s, 0s, and the 0s run
	 * reports the timeout without rescheduling.
	 */
	public Runnable countdownTask = new Runnable()
	{
		@Override
		public void run()
		{
			countdown--;
			if (canSkip())
			{
				if (skipView != null)
				{
					skipView.setVisibility(VISIBLE);
				}
			}
			updateCountdownText();

			if (countdown > 0)
			{
				handler.postDelayed(countdownTask, 1000);
			}
			else
			{
				if (splashListener != null)
				{
					splashListener.onAdTimeout();
				}
			}
		}
	};

	/**
	 * Seconds left. The badge text is set to 5s in the constructor but stays invisible until the
	 * first tick.
	 */
	public int countdown = 5;

	public SplashAdview(Context context, SplashListener listener)
	{
		super(context);

		this.splashListener = listener;

		imageView = new SplashImageView(context);
		imageView.setOnClickListener(this);
		// Ids 1, 2 and 3 drive onClick. The badge's id 3 falls into the default case, so tapping
		// it does nothing.
		imageView.setId(2);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);

		this.addView(imageView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		countdownView = new TextView(context);
		countdownView.setId(3);
		countdownView.setOnClickListener(this);
		countdownView.setText(countdown + "s");
		countdownView.setTextColor(Color.WHITE);
		countdownView.setTextSize(16);
		ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(
				cornerRadii, null, null));
		// Dark fill with alpha 0x80, roughly half opacity.
		drawable.getPaint().setColor(0x80232323);
		int padding = dpToPx(context, 8);
		// Padding set on the drawable becomes the TextView's padding once the drawable is its
		// background.
		drawable.setPadding(padding, padding, padding, padding);

		countdownView.setBackgroundDrawable(drawable);

		countdownView.setGravity(Gravity.RIGHT);


		RelativeLayout.LayoutParams countdownParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		countdownParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		int margin = dpToPx(context, 40);
		countdownParams.rightMargin = margin;
		countdownParams.topMargin = margin;

		countdownView.setVisibility(INVISIBLE);

		this.addView(countdownView, countdownParams);

		skipView = new TextView(context);
		skipView.setId(1);
		skipView.setOnClickListener(this);
		skipView.setText("跳过>");
		skipView.setTextColor(Color.WHITE);
		skipView.setTextSize(16);
		ShapeDrawable skipDrawable = new ShapeDrawable(new RoundRectShape(
				cornerRadii, null, null));
		skipDrawable.getPaint().setColor(0x80232323);

		int padding2 = dpToPx(context, 8);
		skipDrawable.setPadding(padding2, padding2, padding2, padding2);

		skipView.setBackgroundDrawable(skipDrawable);

		skipView.setGravity(Gravity.RIGHT);


		RelativeLayout.LayoutParams skipParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		skipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		skipParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		int margin2 = dpToPx(context, 40);
		skipParams.rightMargin = margin2;
		skipParams.bottomMargin = margin2;

		skipView.setVisibility(INVISIBLE);

		this.addView(skipView, skipParams);
	}

	/**
	 * Makes the badge visible on the first tick and afterwards only rewrites its text.
	 */
	public void updateCountdownText()
	{
		if (countdownView != null)
		{
			if (countdownView.getVisibility() == INVISIBLE)
			{
				countdownView.setVisibility(VISIBLE);
			}
			countdownView.setText(countdown + "s");
		}
	}

	/**
	 * Converts by screen density, e.g. 40 dp at density 2.0 gives 80 px. The int cast drops any
	 * fraction.
	 */
	private static int dpToPx(Context context, float dp)
	{
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				context.getResources().getDisplayMetrics());
	}

	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		if (splashListener != null)
		{
			splashListener.onAdReleased();
		}
	}

	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (splashListener != null)
		{
			splashListener.onAdDisplayed();
		}
	}

	/**
	 * Only skip type 1 allows skipping, and only after enough seconds have passed. With a display
	 * duration of 5 and skip seconds of 3, countdown must be 2 or less, since 5 - 2 = 3.
	 */
	private boolean canSkip()
	{
		if (splashListener != null)
		{
			if (splashListener.getSkipType() == 1)
			{
				if(splashListener.getDisplayDuration() - countdown >= splashListener.getSkipSeconds()) {
					AdUtils.logInfo("mSplashListener.getDelay() "
						+ splashListener.getDisplayDuration() + "  mCount " + (countdown)
						+ " mSplashListener.getSkip()  "
						+ splashListener.getSkipSeconds() + "  SplashListener.getSkipControl()  "
						+ splashListener.getSkipType());
					return true;
				}
			}
			
		}
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case 1:

			if (splashListener != null)
			{
				// Rechecks the same rule as the tick, so a tap that comes before the condition
				// holds is only logged.
				if (canSkip())
				{
					splashListener.onSkipClicked();
				}
				else
				{
					AdUtils.logInfo("暂时无法跳过");
				}

			}

			break;

		// Image taps report onAdClick whatever the countdown state.
		case 2:
			if (splashListener != null)
			{
				splashListener.onAdClick();
			}
			break;

		default:
			break;
		}
	}

}

/*
 * Loaded is reported from onDraw, once, and only after a listener is set. A banner never drawn
 * with a listener never reports it.
 */
package standin.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * Stand-in for the ad service's banner, which is not rebuilt here. A plain strip with the word
 * "Ad" on it: it reports "loaded" once shown, and a tap reports "opened", "left application" and
 * "closed", as a visit to an advertisement would.
 */
public class AdBannerView extends View
{
	public interface Listener
	{
		void onAdLoaded();
		void onAdOpened();
		void onAdLeftApplication();
		void onAdClosed();
		/** Never reported by this stand-in, which always loads. */
		void onAdFailedToLoad(int errorCode);
	}

	private Listener mListener = null;
	private boolean mLoaded = false;
	private Paint mFont = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AdBannerView(Context context)
	{
		super(context);
		setBackgroundColor(Color.rgb(250, 210, 60));
		mFont.setColor(Color.BLACK);
		mFont.setTextAlign(Paint.Align.CENTER);
		setClickable(true);
		setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (mListener != null)
				{
					mListener.onAdOpened();
					mListener.onAdLeftApplication();
					mListener.onAdClosed();
				}
			}
		});
	}

	public void setListener(Listener listener)
	{
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), (int)(50 * getResources().getDisplayMetrics().density));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		mFont.setTextSize(getHeight() / 2.0f);
		canvas.drawText("Ad", getWidth() / 2.0f, getHeight() * 0.68f, mFont);
		if (!mLoaded && (mListener != null))
		{
			mLoaded = true;
			mListener.onAdLoaded();
		}
	}
}

/*
 * Hosts the game panel above an advertisement bar and drives it: a main-thread handler posts a
 * self-repeating tick between onStart and onStop, keys become panel calls, and the panel's
 * requests to close, bill or hide the bar are answered here. The panel is created once in onCreate
 * and lives through stop and start, and its listener is set again on each start.
 */
package dalrevel.game.marblesolitaireadmob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import standin.ads.AdBannerView;
import standin.billing.StoreBilling;

/**
 * The activity hosting the game: it creates the game panel, ticks it, hands it the keys, the
 * preferences and the lifecycle, and answers its framework calls with the billing and the
 * advertisement bar.
 */
public class CMainActivity extends Activity implements CFramework.Listener, AdBannerView.Listener
{
	private CApplication _Application	= null;
	private AdBannerView _AdBanner		= null;
	private Handler _Handler			= null;
	/**
	 * Passed to every tick and only ever incremented, so it keeps counting across stop and start.
	 */
	private long _MotionCounter			= 0;
	private boolean _MotionStarted		= false;
	private final Runnable _Motion		= new Runnable()
	{
		@Override
		public void run()
		{
			// The tick reposts itself every 1000 / frames-per-second milliseconds only while this
			// flag holds.
			if (_MotionStarted)
			{
				_Application.motion(_MotionCounter++);
				_Handler.postDelayed(this, 1000 / CMotion.MOTION_NB_FRAME_PER_SECOND);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		_Handler = new Handler(Looper.getMainLooper());
		_Application = new CApplication(this);
		_Application.definePreferences(getSharedPreferences("settings", Context.MODE_PRIVATE));
		_Application.setListener(this);
		_AdBanner = new AdBannerView(this);
		_AdBanner.setListener(this);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Zero height with weight 1 gives the panel all the height that the wrap-content banner
		// leaves.
		layout.addView(_Application, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
		layout.addView(_AdBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);
		_Application.requestFocus();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// CApplication.onStop clears its listener.
		_Application.setListener(this);
		_Application.onStart();
		// The inventory is applied once the settings are loaded, so that its save keeps them.
		requestInventory();
		// A paid licence hides the bar as soon as the game is shown again.
		_AdBanner.setVisibility(_Application.isLicencePayed() ? View.GONE : View.VISIBLE);
		_MotionStarted = true;
		_Handler.post(_Motion);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		_Application.onResume();
	}

	@Override
	protected void onPause()
	{
		_Application.onPause();
		super.onPause();
	}

	@Override
	protected void onStop()
	{
		// The flag is cleared and the pending post removed before the panel stops, so the panel
		// gets no tick while stopped.
		_MotionStarted = false;
		_Handler.removeCallbacks(_Motion);
		_Application.onStop();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_UP:
			_Application.padUpPressed();
			return(true);
		case KeyEvent.KEYCODE_DPAD_DOWN:
			_Application.padDownPressed();
			return(true);
		case KeyEvent.KEYCODE_DPAD_LEFT:
			_Application.padLeftPressed();
			return(true);
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			_Application.padRightPressed();
			return(true);
		case KeyEvent.KEYCODE_DPAD_CENTER:
			_Application.padCenterPressed();
			return(true);
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed only when the panel handles it; otherwise the default handling
			// applies, which finishes the activity.
			if (_Application.onCancel())
				return(true);
			break;
		case KeyEvent.KEYCODE_MENU:
			_Application.onOptionsMenu();
			return(true);
		case KeyEvent.KEYCODE_VOLUME_UP:
			_Application.onVolumeUp();
			return(true);
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			_Application.onVolumeDown();
			return(true);
		}
		return(super.onKeyDown(keyCode, event));
	}

	@Override
	public void innerClose()
	{
		finish();
	}

	@Override
	public void removeAdvertismentBar()
	{
		_AdBanner.setVisibility(View.GONE);
	}

	@Override
	public void requestInventory()
	{
		// Each owned product is reported as its own inventory result; a product text unknown to
		// AppBilling arrives as SKU_NONE, and owning nothing makes no call.
		for (String strSku : StoreBilling.getOwnedProducts())
			_Application.onInventoryFinished(AppBilling.RESULT_INVENTORY_OK, AppBilling.getSku(strSku), null);
	}

	@Override
	public void requestPurchase(int sku)
	{
		String strSku = AppBilling.getSkuText(sku);
		// A number without product text never reaches the store and is reported as a failure, the
		// same as a refused purchase.
		if ((strSku != null) && StoreBilling.purchase(strSku))
			_Application.onPurchaseFinished(AppBilling.RESULT_PURCHASING_OK, sku, null);
		else
			_Application.onPurchaseFinished(AppBilling.RESULT_PURCHASING_FAILURE, sku, StoreBilling.NOT_PAID);
	}

	@Override
	public void onAdLoaded()
	{
		// Banner events are forwarded to the panel unchanged.
		_Application.onAdLoaded();
	}

	@Override
	public void onAdOpened()
	{
		_Application.onAdOpened();
	}

	@Override
	public void onAdLeftApplication()
	{
		_Application.onAdLeftApplication();
	}

	@Override
	public void onAdClosed()
	{
		_Application.onAdClosed();
	}

	@Override
	public void onAdFailedToLoad(int errorCode)
	{
		_Application.onAdFailedToLoad(errorCode);
	}
}

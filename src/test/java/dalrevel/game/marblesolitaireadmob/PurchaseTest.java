/*
 * Exercises the shop against the billing class, whose owned set the tests fill with setOwned. A
 * purchase that is not owned fails and saves nothing. An owned one sets and saves its flag,
 * unlocks boards and hides the banner for licences. Products owned at launch are restored, and
 * banner clicks unlock boards one by one.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.billing.StoreBilling;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
	private static SharedPreferences preferences()
	{
		return GameDriver.preferences(RuntimeEnvironment.getApplication());
	}

	@After
	public void forgetOwnedProducts()
	{
		// The owned set is static and outlives a test, so it is emptied after each one. This loop
		// covers the licence and full licence SKUs.
		for (int nSku = AppBilling.SKU_BUY_LICENCE; nSku <= AppBilling.SKU_BUY_FULL_LICENCE; nSku++)
			StoreBilling.setOwned(AppBilling.getSkuText(nSku), false);
	}

	/**
	 * Opens the shop and buys its item (0 gameboards, 1 licence, 2 full licence) with the pad;
	 * the store owns the product given, if any, once the game has started.
	 */
	private static GameDriver buy(int item, String ownedProduct)
	{
		GameDriver driver = new GameDriver();
		driver.chooseMenuItem(2);
		driver.runUntil("SHOP", 2);
		driver.run(0.5);
		// Marked owned after launch, so only the purchase sees it and the startup inventory does
		// not.
		if (ownedProduct != null)
			StoreBilling.setOwned(ownedProduct, true);
		// The first down press selects item 0, hence item + 1 presses.
		driver.keys(KeyEvent.KEYCODE_DPAD_DOWN, item + 1);
		driver.key(KeyEvent.KEYCODE_DPAD_CENTER);
		driver.run(0.5);
		return driver;
	}

	@Test
	public void aPurchaseComesBackUnpaidAndTheShopCanBeLeft()
	{
		GameDriver driver = buy(0, null);
		assertEquals("SHOP", driver.step());
		// The request flag drops back to false once the purchase has failed.
		assertFalse((Boolean)GameDriver.field(GameDriver.field(driver.game(), "_Shop"), "mPurchaseRequested"));
		assertFalse(preferences().getBoolean("billingBuyGameboard", false));
		assertFalse(preferences().getBoolean("availableGameboards[1]", false));
		driver.key(KeyEvent.KEYCODE_BACK);
		driver.runUntil("MAIN_MENU", 2);
		assertEquals("MAIN_MENU", driver.step());
	}

	@Test
	public void anOwnedProductIsSetAndSavedAndALicenceRemovesTheBanner()
	{
		String[] keys = {"billingBuyGameboard", "billingBuyLicence", "billingBuyFullLicence"};
		int[] skus = {AppBilling.SKU_BUY_GAMEBOARD, AppBilling.SKU_BUY_LICENCE, AppBilling.SKU_BUY_FULL_LICENCE};
		for (int nItem = 0; nItem < 3; nItem++)
		{
			// Preferences and owned products are reset on each pass so one item's purchase cannot
			// leak into the next.
			preferences().edit().clear().commit();
			forgetOwnedProducts();
			GameDriver driver = buy(nItem, AppBilling.getSkuText(skus[nItem]));
			assertTrue(keys[nItem], preferences().getBoolean(keys[nItem], false));
			// Board 14 is unlocked by the gameboards and full licence purchases but not by the
			// plain licence. The banner stays only when no licence is bought.
			assertEquals(keys[nItem], nItem != 1, preferences().getBoolean("availableGameboards[14]", false));
			assertEquals(keys[nItem], nItem == 0 ? View.VISIBLE : View.GONE, driver.banner().getVisibility());
			// Ends this launch before the next pass builds another Activity.
			driver.controller.pause().stop().destroy();
		}
	}

	@Test
	public void productsOwnedAtLaunchAreRestoredThroughTheInventory()
	{
		// Owned before launch, so the startup inventory restores them without any purchase.
		StoreBilling.setOwned(AppBilling.TXT_SKU_BUY_GAMEBOARD, true);
		StoreBilling.setOwned(AppBilling.TXT_SKU_BUY_LICENCE, true);
		GameDriver driver = new GameDriver();
		assertTrue(preferences().getBoolean("billingBuyGameboard", false));
		assertTrue(preferences().getBoolean("availableGameboards[14]", false));
		assertTrue(preferences().getBoolean("billingBuyLicence", false));
		assertEquals(View.GONE, driver.banner().getVisibility());
	}

	@Test
	public void aTapOnTheBannerUnlocksTheNextLockedGameboard()
	{
		GameDriver driver = new GameDriver();
		driver.openGameboardSelection();
		assertEquals(View.VISIBLE, driver.banner().getVisibility());
		// Each click unlocks the next locked board: first board 1, then board 2, leaving board 3
		// locked.
		driver.banner().performClick();
		driver.banner().performClick();
		boolean[] available = (boolean[])GameDriver.field(GameDriver.field(driver.game(), "_GameboardSelection"), "mAvailableGameboards");
		assertTrue(available[1]);
		assertTrue(available[2]);
		assertFalse(available[3]);
		// Pausing and stopping the Activity writes the unlocked boards to the preferences.
		driver.controller.pause().stop();
		assertTrue(preferences().getBoolean("availableGameboards[2]", false));
	}
}

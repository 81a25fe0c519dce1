/*
 * Checks that SKU numbers and product texts map both ways, that padded text still maps, and that
 * unknown text, null, SKU_NONE and 4 give SKU_NONE or null.
 */
package dalrevel.game.marblesolitaireadmob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class AppBillingTest
{
	@Test
	public void productIdsAndSkusMatchBothWays()
	{
		for (int nSku = AppBilling.SKU_BUY_LICENCE; nSku <= AppBilling.SKU_BUY_FULL_LICENCE; nSku++)
			assertEquals(nSku, AppBilling.getSku(AppBilling.getSkuText(nSku)));
		assertEquals(AppBilling.SKU_BUY_FULL_LICENCE, AppBilling.getSku(" Marble.Solitaire.Full.Licence "));
		assertEquals(AppBilling.SKU_NONE, AppBilling.getSku("marble.solitaire"));
		assertEquals(AppBilling.SKU_NONE, AppBilling.getSku(null));
		assertNull(AppBilling.getSkuText(AppBilling.SKU_NONE));
		assertNull(AppBilling.getSkuText(4));
	}
}

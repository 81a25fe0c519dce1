/*
 * The owned set is static and shared by every test in the process, so each test must clear what it
 * marks.
 */
package standin.billing;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the app store's billing service, which is not rebuilt here. It answers unpaid:
 * nothing is owned and every purchase fails. Only a test's own call to setOwned marks a product
 * as owned; then a purchase of it, and the inventory, answer it as owned.
 */
public final class StoreBilling
{
	public static final String NOT_PAID = "The store is not available: nothing was bought.";

	private static final Set<String> sOwnedProducts = new HashSet<String>();

	private StoreBilling()
	{
	}

	/** For tests only. */
	public static synchronized void setOwned(String productId, boolean owned)
	{
		if (owned)
			sOwnedProducts.add(productId);
		else
			sOwnedProducts.remove(productId);
	}

	/** Returns whether the product is owned once the purchase is over. */
	public static synchronized boolean purchase(String productId)
	{
		return sOwnedProducts.contains(productId);
	}

	public static synchronized List<String> getOwnedProducts()
	{
		return new ArrayList<String>(sOwnedProducts);
	}
}

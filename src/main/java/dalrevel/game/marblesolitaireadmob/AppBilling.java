/*
 * Defines integer result codes for billing setup, inventory and purchase outcomes, the request
 * code for the purchase activity, and the numeric product ids with their store id strings. getSku
 * and getSkuText convert between the numeric and text forms of a product id. Each id string maps
 * to exactly one number, so the two methods round-trip for the three purchasable products.
 */
package dalrevel.game.marblesolitaireadmob;

// ------------------------------------------------------------------------
//
//    This class regroups all Google Play in one app constants
//
// ------------------------------------------------------------------------

public class AppBilling {

	// -------------------------------------------------------------
	// App Billing constants for results
	// -------------------------------------------------------------
	public static final int RESULT_BILLING_API_SETUP_ENDED_OK = 1;
	public static final int RESULT_BILLING_API_SETUP_ENDED_PARAMETER_NULL = -1;
	public static final int RESULT_BILLING_API_SETUP_ENDED_FAILED = -2;
	public static final int RESULT_BILLING_API_SETUP_ENDED_BILLING_NULL = -3;
	public static final int RESULT_BILLING_API_SETUP_ENDED_EXCEPTION = -4;
	public static final int RESULT_SKU_TYPE_NOT_VALID = -5;
	public static final int RESULT_BILLING_NOT_STARTED = -4;

	/**
	 * Code groups reuse the same numbers; for example -1 is a setup, inventory and purchasing
	 * code. A value therefore only means something together with the operation that returned it.
	 */
	public static final int RESULT_INVENTORY_ERROR = -1;
	public static final int RESULT_INVENTORY_NONE = 0;
	public static final int RESULT_INVENTORY_OK = 1;
	public static final int RESULT_INVENTORY_EXCEPTION_IN_ACTIVITY = -16;

	public static final int RESULT_PURCHASING_ERROR = -1;
	public static final int RESULT_PURCHASING_FAILURE = -2;
	public static final int RESULT_PURCHASING_NONE = 0;
	public static final int RESULT_PURCHASING_OK = 1;
	public static final int RESULT_PURCHASING_CANCEL = -6;
	public static final int RESULT_PURCHASING_EXCEPTION = -7;
	public static final int RESULT_PURCHASING_EXCEPTION_IN_VIEW = -8;
	public static final int RESULT_PURCHASING_EXCEPTION_IN_ACTIVITY = -9;

	public static final int RESULT_PARAMETER_RESULT_IS_NULL = -10;
	public static final int RESULT_PARAMETER_PURCHASE_IS_NULL = -11;
	public static final int RESULT_PURCHASE_CANCELLED = -12;
	public static final int RESULT_PURCHASE_REFUNDED = -13;
	public static final int RESULT_PURCHASE_EXPIRED = -14;

	public static final int RESULT_AUTHENTICITY_VERIFICATION_FAILED = -3;

  // -------------------------------------------------------------
  // App Billing constant for number and sku types
  // -------------------------------------------------------------

  // request code for inapp purchase activity
  static final public int RC_REQUEST = 19713;

  /**
   * SKU_NONE is the fallback getSku returns for null or unrecognised strings, and getSkuText maps
   * it to null.
   */
  static final public int SKU_NONE = 0;
  static final public int SKU_BUY_LICENCE = 1;
  static final public int SKU_BUY_GAMEBOARD = 2;
  static final public int SKU_BUY_FULL_LICENCE = 3;

  /**
   * getSku matches these ids case-insensitively after trimming surrounding whitespace.
   */
  static final public String TXT_SKU_BUY_LICENCE = "marble.solitaire.licence";
  static final public String TXT_SKU_BUY_GAMEBOARD = "marble.solitaire.gameboard";
  static final public String TXT_SKU_BUY_FULL_LICENCE = "marble.solitaire.full.licence";

	// -------------------------------------------------------------
	// App Billing get sku from string and string from sku
	// -------------------------------------------------------------

	static public int getSku(String strsku) {
		// Starts at SKU_NONE so null or unmatched input falls through unchanged. For example, "
		// Marble.Solitaire.Gameboard " trims and matches TXT_SKU_BUY_GAMEBOARD, giving 2, while
		// "marble" gives 0.
		int sku = SKU_NONE;
		if (strsku != null) {
			if (strsku.trim().equalsIgnoreCase(TXT_SKU_BUY_LICENCE)) {
				sku = SKU_BUY_LICENCE;
			} else if (strsku.trim().equalsIgnoreCase(TXT_SKU_BUY_GAMEBOARD)) {
				sku = SKU_BUY_GAMEBOARD;
			} else if (strsku.trim().equalsIgnoreCase(TXT_SKU_BUY_FULL_LICENCE)) {
				sku = SKU_BUY_FULL_LICENCE;
			}
		}
		return (sku);
	}

	static public String getSkuText(int sku) {
		// Stays null for any sku outside 1 to 3, including SKU_NONE, so callers must check for
		// null before using the result.
		String strsku = null;
		switch (sku) {
		case SKU_BUY_LICENCE:
			strsku = TXT_SKU_BUY_LICENCE;
			break;
		case SKU_BUY_GAMEBOARD:
			strsku = TXT_SKU_BUY_GAMEBOARD;
			break;
		case SKU_BUY_FULL_LICENCE:
			strsku = TXT_SKU_BUY_FULL_LICENCE;
			break;
		default:
			break;
		}

		return (strsku);
	}

}

package dalrevel.game.marblesolitaireadmob;

// ========================================================================
/**
 * This class makes framework link between program system elements, service,
 * activity and game panel.
 */
public class CFramework {

	// ----------------------------------------------------------------------
	// Constants and interface work used in this class
	// ----------------------------------------------------------------------

	// call back interface with framework
	public interface Listener {

		// inner close base on call back method (no listener need)
		public void innerClose();

		// remove advertisment bar in activity
		public void removeAdvertismentBar();

		// start GoogleBilling inventory operation in main activity
		public void requestInventory();

		// start GoogleBilling purchase operation in main activity
		public void requestPurchase(int sku);

	}

}

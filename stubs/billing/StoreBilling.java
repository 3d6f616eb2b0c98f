package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's in-app billing service, which cannot be reached here. Every
 * purchase answers unpaid; only test code sets {@link #paid}.
 */
public class StoreBilling {

    /** Whether the store reports a purchase as paid. The app never sets this. */
    public static boolean paid = false;

    public interface PurchaseListener {
        void onPurchaseResult(String product_id, boolean paid);
    }

    /** Asks the store to sell product_id and reports the store's answer to listener. */
    public static void purchase(Activity activity, String product_id, PurchaseListener listener) {
        listener.onPurchaseResult(product_id, paid);
    }
}

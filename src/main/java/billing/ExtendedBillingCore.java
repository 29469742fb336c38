/*
 * Runs the billing service's product-details, consume and acknowledge operations through one
 * helper, call. The helper reads the bound service under the lock, passes the app's package name,
 * and turns the operation's int or any exception into a BillingOutcome. Each operation then
 * answers its listener or callback on the calling thread, whether it succeeded or failed.
 */
package billing;

import android.content.Context;
import android.os.DeadObjectException;

import com.google.android.gms.internal.play_billing.b_2;

import java.util.ArrayList;
import java.util.List;

import store.ProductDetailsListener;
import store.PurchaseCallback;

/** The billing client's product-details, consume and acknowledge calls to the billing service. */
public class ExtendedBillingCore extends BillingCore {
    public ExtendedBillingCore(Context context) {
        super(context);
    }

    public static void queryProductDetails(ExtendedBillingCore core, ProductQuery query, ProductDetailsListener listener) {
        List<DetailsRecord> details = new ArrayList<>();
        // Every requested id starts here and each returned id is removed, so what remains went
        // unanswered: asking for a, b, c and getting a, c back leaves b.
        List<String> unfetched = new ArrayList<>(query.productIds);
        BillingOutcome outcome = call(core, (service, packageName) -> {
            for (String id : service.productDetails(packageName, query.productType, query.productIds)) {
                details.add(new DetailsRecord(id));
                unfetched.remove(id);
            }
            return 0;
        });
        // Also called on failure; details then hold whatever was added before the failure, and
        // unfetched holds the rest.
        listener.onProductDetails(outcome, new ProductQueryResult(details, unfetched));
    }

    public static void consumePurchase(ExtendedBillingCore core, TokenRequest request, PurchaseCallback callback) {
        callback.onConsumed(call(core, (service, packageName) -> service.consume(packageName, request.purchaseToken)),
                request.purchaseToken);
    }

    public static void acknowledgePurchase(ExtendedBillingCore core, TokenRequest request, PurchaseCallback callback) {
        callback.onAcknowledged(call(core, (service, packageName) -> service.acknowledge(packageName, request.purchaseToken)));
    }

    private interface ServiceCall {
        int run(b_2 service, String packageName) throws Exception;
    }

    /** Runs a call on the bound service; no service, a dead one or a failing call report their errors. */
    private static BillingOutcome call(BillingCore core, ServiceCall call) {
        final b_2 service;
        synchronized (core.lock) {
            // Copied under the lock and used outside it, so a disconnect during the call neither
            // waits for the call nor changes the service it uses.
            service = (b_2) core.service;
        }
        if (service == null) {
            return core.reportServiceError(-1, 107, null);
        }
        try {
            // The operation's int becomes the response code, with an empty debug message.
            return new BillingOutcome(call.run(service, core.context.getPackageName()), "");
        } catch (DeadObjectException e) {
            return core.reportServiceError(-1, 106, e);
        } catch (Exception e) {
            return core.reportServiceError(6, 106, e);
        }
    }
}

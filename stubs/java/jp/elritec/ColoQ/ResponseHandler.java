/*
 * Stand-in for ResponseHandler of Android Market in-app billing, which is not in this
 * repository: it hands the Market's answers to the registered PurchaseObserver on its
 * Handler. The billing stand-in answers through it; so may a test's own call.
 */
package jp.elritec.ColoQ;

import java.util.function.Consumer;

import jp.elritec.ColoQ.BillingService.RequestPurchase;
import jp.elritec.ColoQ.BillingService.RestoreTransactions;
import jp.elritec.ColoQ.Consts.PurchaseState;
import jp.elritec.ColoQ.Consts.ResponseCode;

public class ResponseHandler {
	private static PurchaseObserver sPurchaseObserver;

	public static synchronized void register(PurchaseObserver observer) {
		sPurchaseObserver = observer;
	}

	public static synchronized void unregister(PurchaseObserver observer) {
		sPurchaseObserver = null;
	}

	public static void checkBillingSupportedResponse(boolean supported) {
		deliver(observer -> observer.onBillingSupported(supported));
	}

	public static void responseCodeReceived(RequestPurchase request, ResponseCode responseCode) {
		deliver(observer -> observer.onRequestPurchaseResponse(request, responseCode));
	}

	public static void responseCodeReceived(RestoreTransactions request, ResponseCode responseCode) {
		deliver(observer -> observer.onRestoreTransactionsResponse(request, responseCode));
	}

	public static void purchaseResponse(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
		deliver(observer -> observer.onPurchaseStateChange(purchaseState, itemId, quantity, purchaseTime, developerPayload));
	}

	private static synchronized void deliver(Consumer<PurchaseObserver> answer) {
		PurchaseObserver observer = sPurchaseObserver;
		if (observer != null) {
			observer.post(() -> answer.accept(observer));
		}
	}
}

/*
 * Stand-in for PurchaseObserver of Android Market in-app billing, which is not in this
 * repository: the callbacks ColoQ implements, each answer run on the observer's Handler.
 */
package jp.elritec.ColoQ;

import android.app.Activity;
import android.os.Handler;

import jp.elritec.ColoQ.BillingService.RequestPurchase;
import jp.elritec.ColoQ.BillingService.RestoreTransactions;
import jp.elritec.ColoQ.Consts.PurchaseState;
import jp.elritec.ColoQ.Consts.ResponseCode;

public abstract class PurchaseObserver {
	private final Handler mHandler;

	public PurchaseObserver(Activity activity, Handler handler) {
		mHandler = handler;
	}

	public abstract void onBillingSupported(boolean supported);

	public abstract void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload);

	public abstract void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode);

	public abstract void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode);

	void post(Runnable answer) {
		mHandler.post(answer);
	}
}

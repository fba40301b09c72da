/*
 * Stand-in for BillingService of Android Market in-app billing; the Market service is not
 * to be had here. Billing is supported, restoring transactions finds nothing bought, and a
 * purchase request is answered unpaid (RESULT_USER_CANCELED). Answers go through
 * ResponseHandler, as the Market's would.
 */
package jp.elritec.ColoQ;

import android.content.Context;

import jp.elritec.ColoQ.Consts.ResponseCode;

public class BillingService {
	public class RequestPurchase {
		public final String mProductId;

		RequestPurchase(String productId) {
			mProductId = productId;
		}
	}

	public class RestoreTransactions {
	}

	public void setContext(Context context) {
	}

	public boolean checkBillingSupported() {
		ResponseHandler.checkBillingSupportedResponse(true);
		return true;
	}

	public boolean requestPurchase(String productId, String developerPayload) {
		ResponseHandler.responseCodeReceived(new RequestPurchase(productId), ResponseCode.RESULT_USER_CANCELED);
		return true;
	}

	public boolean restoreTransactions() {
		ResponseHandler.responseCodeReceived(new RestoreTransactions(), ResponseCode.RESULT_OK);
		return true;
	}

	public void unbind() {
	}
}

/*
 * Checks in-app mission purchases in two ways: by calling the renderer's private market methods as
 * the engine does, and by feeding billing answers straight into ResponseHandler. The main looper
 * is drained after each call. reqMissionBuy sets gItemId.Buy_ItemId and a status of 100. A
 * response code then sets the status to 1 on RESULT_OK or to -1 on RESULT_ERROR. Only a PURCHASED
 * state for a known item id marks its mission bought. Answers reach the activity only while it is
 * started.
 */
package jp.elritec.ColoQ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.elritec.ColoQ.BillingService.RequestPurchase;
import jp.elritec.ColoQ.Consts.PurchaseState;
import jp.elritec.ColoQ.Consts.ResponseCode;

@RunWith(RobolectricTestRunner.class)
public class MarketTest {
	private ActivityController<ColoQ> controller;
	private ColoQ coloq;

	@Before
	public void start() {
		// Both bought flags are cleared before each start, so every test begins with neither
		// mission bought.
		gItemId.Buy_Ice_1st = 0;
		gItemId.Buy_Arabian_1st = 0;
		controller = Start.coloq();
		coloq = controller.get();
	}

	// エンジンが JNI で呼ぶ renderer の private メソッド
	private int engine(String method, Object... args) throws Exception {
		Object answer = Start.call(coloq.m_Renderer, method, args);
		Start.idle();
		// Void methods return null, which is read as 0.
		return answer == null ? 0 : (Integer) answer;
	}

	private void answer(ResponseCode code) {
		// Answers the request for whichever item reqMissionBuy chose last.
		ResponseHandler.responseCodeReceived(new BillingService().new RequestPurchase(gItemId.Buy_ItemId), code);
		Start.idle();
	}

	private void purchased(PurchaseState state, String itemId) {
		ResponseHandler.purchaseResponse(state, itemId, 1, 0L, null);
		Start.idle();
	}

	@Test
	public void buyingAMission() throws Exception {
		// After startup the market reports a created state of 2, with connect and supported both
		// at 0 here.
		assertEquals(2, engine("isMarketCreated"));
		assertEquals(0, engine("isMarketConnect"));
		assertEquals(0, engine("isMarketSupported"));
		assertTrue(coloq.getPreferences(Context.MODE_PRIVATE).getBoolean("db_initialized", false));

		engine("reqMissionBuy", gItemId.Id_Ice_1st);
		assertEquals("id_iceland_01", gItemId.Buy_ItemId);
		assertEquals(100, engine("getMissionBuyStatus"));
		assertEquals(0, engine("isMissionBought", gItemId.Id_Ice_1st));

		answer(ResponseCode.RESULT_OK);
		assertEquals(1, engine("getMissionBuyStatus"));
		purchased(PurchaseState.PURCHASED, "id_iceland_01");
		assertEquals(1, engine("isMissionBought", gItemId.Id_Ice_1st));
		assertEquals(0, engine("isMissionBought", gItemId.Id_Arabian_1st));
	}

	@Test
	public void purchaseAnswersSetTheStatusAndOnlyPurchasedMarksTheirMission() throws Exception {
		engine("reqMissionBuy", gItemId.Id_Arabian_1st);
		assertEquals("id_arabian_01", gItemId.Buy_ItemId);
		assertEquals(100, engine("getMissionBuyStatus"));
		answer(ResponseCode.RESULT_ERROR);
		assertEquals(-1, engine("getMissionBuyStatus"));

		purchased(PurchaseState.CANCELED, "id_arabian_01");
		purchased(PurchaseState.PURCHASED, "id_unknown");
		assertEquals(0, engine("isMissionBought", gItemId.Id_Arabian_1st));
		purchased(PurchaseState.PURCHASED, "id_arabian_01");
		assertEquals(1, engine("isMissionBought", gItemId.Id_Arabian_1st));
		assertEquals(0, engine("isMissionBought", gItemId.Id_Ice_1st));
		assertEquals(0, engine("isMissionBought", 99));
	}

	@Test
	public void buyingBeforeTheMarketIsReadySendsNoRequest() throws Exception {
		// With MarketCreate at 1 and MarketStatus at 0, no request goes out, so the status reads 1
		// rather than the pending 100.
		gInfo.MarketCreate = 1;
		gInfo.MarketStatus = 0;
		engine("reqMissionBuy", gItemId.Id_Ice_1st);
		assertEquals(1, engine("getMissionBuyStatus"));
	}

	@Test
	public void observerIsRegisteredOnlyWhileStarted() throws Exception {
		gInfo.MarketStatus = 0;
		// While the activity is stopped, the error answer has no effect and the status stays at 0.
		controller.pause().stop();
		answer(ResponseCode.RESULT_ERROR);
		controller.start();
		assertEquals(0, engine("getMissionBuyStatus"));
		answer(ResponseCode.RESULT_ERROR);
		assertEquals(-1, engine("getMissionBuyStatus"));
	}

	@Test
	public void billingDialogsShowTheirTextsAndNoFinishes() {
		coloq.showDialog(1);
		dialog(R.string.cannot_connect_title, R.string.cannot_connect_message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Start.idle();
		assertFalse(coloq.isFinishing());

		// A failed support check sets the billing error flag and shows a dialog. Its negative
		// button finishes the activity, whereas the OK of the connect dialog does not.
		ResponseHandler.checkBillingSupportedResponse(false);
		Start.idle();
		assertEquals(1, gError.m_BillingNotSupported);
		dialog(R.string.billing_not_supported_title, R.string.billing_not_supported_message).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Start.idle();
		assertTrue(coloq.isFinishing());
	}

	private AlertDialog dialog(int title, int message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(coloq.getString(title), shadowOf(dialog).getTitle());
		assertEquals(coloq.getString(message), shadowOf(dialog).getMessage());
		return dialog;
	}
}

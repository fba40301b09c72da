/*
 * Stand-in for Consts of Android Market in-app billing, which is not in this repository:
 * the purchase states and response codes that ColoQ and the billing stand-in use.
 */
package jp.elritec.ColoQ;

public class Consts {
	/**
	 * Lacks REFUNDED, which Market billing also reports.
	 */
	public enum PurchaseState { PURCHASED, CANCELED }

	public enum ResponseCode { RESULT_OK, RESULT_USER_CANCELED, RESULT_ERROR }
}

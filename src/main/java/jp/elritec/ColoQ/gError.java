/*
 * Process-wide mutable status values for errors, connection and billing support.
 */
package jp.elritec.ColoQ;

class gError {
	public static int m_Error = 0;
	
	public static int m_CannotConnectID = -1;
	public static int m_BillingNotSupported = -1;
	
	public static int ResponseTransaction = 1;
}

/*
 * Ten bit masks, each using one bit from bit 0 to bit 9, so several codes can be OR-ed into one
 * int and tested with AND.
 */
package jp.elritec.ColoQ;

class DEBCode	{
	public static	int		Init						= 1<< 0;
	public static	int		onCreate					= 1<< 1;
	public static	int		marketCreate				= 1<< 2;
	public static	int		marketDestroy				= 1<< 3;
	public static	int		marketCreateSuccess			= 1<< 4;
	public static	int		marketBuy					= 1<< 5;
	public static	int		marketBillingSuppoted		= 1<< 6;
	public static	int		marketPurchaseStateChange	= 1<< 7;
	public static	int		marketPurchaseStateChanged	= 1<< 8;
	public static	int		marketRestoreTransactions	= 1<< 9;
}

/*
 * Integer message codes, 0 to 6 and then 10, kept as static fields so that handlers can compare a
 * single int.
 */
package jp.elritec.ColoQ;

class HandleMsg {
	public static int  SysError         =  0;
	public static int  Finish           =  1;
	public static int  CloseDialog      =  2;
	public static int  JavaError        =  3;
	public static int  AskQuit          =  4;
	public static int  UnzipFinish      =  5;
	public static int  BranchWeb        =  6;
	public static int  MarketBuy        = 10;
}

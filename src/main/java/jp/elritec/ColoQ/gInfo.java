/*
 * Process-wide mutable statics for screen size, SE limits, market and drawing flags, and debug
 * output. shdGLRenderer reads and writes them.
 */
package jp.elritec.ColoQ;

import android.util.Log;

class gInfo {
	public static ColoQ m_ColoQ;
	public static int screen_width = 200,screen_height = 100;	// スクリーンサイズ（x,y）
	public static int SE_WORK_MAX = 48;
	public static int SE_PLAY_TIME = 5000;
	
	public static int MarketCreate = 0;	// Marketクリエイト用

	public static int MarketStatus = 0;

	
	public static int DrawDisable = 0;
	public static int SurfaceCreate = 0;
	
	// Debug用
	public static int DebugOutput = 0;
	public static int MarketEnable = 1;	// Marketが有効か
	
	public static int nDebFlag = 0;
	
	public static void cprintf(String str1){
		// Logging is off unless DebugOutput is non-zero; messages go to the "debout" tag.
		if( DebugOutput==0 )	return;

	    Log.d("debout",str1);
	}

}

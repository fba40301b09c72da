/*
 * Contract for ad display: show the root view, then open or close the ad.
 */
package jp.elritec.ColoQ;

import android.view.View;

//広告表示の共通インターフェースクラス
public interface AdUty
{
	//中身の実装はそれぞれ独自
	
	public View GetRootView();
	public void Open( int type );
	public void Close();
}

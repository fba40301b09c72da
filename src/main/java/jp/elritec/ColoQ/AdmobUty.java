/*
 * Wraps the app's main view in a RelativeLayout and adds or removes an AdMob banner on top of it.
 * Callers must display GetRootView() instead of the main view, because the main view becomes a
 * child of that layout in the constructor. Open and Close do not touch views themselves; they post
 * messages to a Handler created in the constructor. That Handler is bound to the constructing
 * thread, and its handleMessage builds or removes the AdView there.
 */
package jp.elritec.ColoQ;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

//広告表示クラス(Admob用)
class AdmobUty implements AdUty
{
	protected Activity 				m_Actvt;
	protected View 					m_MainView;
	protected String 				m_PublisherID;//AdMobに表示されてた?文字のやつ(取得しないと広告が表示できない)
	protected AdView 				m_adView;//Amobの広告本体
	protected RelativeLayout 		m_RelativeLayout;//ルートレイアウト(これを表示すると広告も表示される)
	protected int					m_MainViewID;//m_MainViewのid
	protected boolean				m_MastFlag;//本番フラグ(テスト広告を表示させるためだけ)
	
	
	//MessHdlr呼び出す時はActivityがResumeになった後にかならずしてください
	protected MessHdlr				m_Handler;//クラス内でみんなが使えるハンドラー(Viewオブジェクト作ったあとじゃないと使えないっぽい)
	
	
	//コンストラクタ処理
	public AdmobUty( Activity actvt, View MainView, String PublisherID , boolean mastf )
	{
		//適切な値をセット
		m_Actvt			 = actvt;
		m_MainView		 = MainView;
		m_PublisherID	 = PublisherID;
		m_MastFlag		 = mastf;
		m_RelativeLayout = null;
		m_adView		 = null;
		// setAdViewBottom later anchors the banner to this fixed id, so it must stay equal to the
		// id set on the main view below.
		m_MainViewID	 = 100;//適当な値をセット
		
		//メインで表示させるViewをラップ出来るルートレイアウトを作成
		m_RelativeLayout = new RelativeLayout( m_Actvt );
		// The main view is the first child and fills the layout, so the banner added later draws
		// over its bottom edge rather than shrinking it.
		m_RelativeLayout.addView( m_MainView, new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
		//m_MainViewにIDをセット
		m_MainView.setId( m_MainViewID );
		
		//イベント用のハンドラーを作成(ハンドラーのインスタンスを作る時は必ずViewの作成した後になるようにしよう)
		m_Handler = new MessHdlr();
		
	}
	
	//これをメインViewとして表示させること
	public View GetRootView(){
		return m_RelativeLayout;
	}
	
	
	//AdViewをボトム(画面下)に追加(とりあえず表示したいのボトムなのでボトムにしてる)
	protected void setAdViewBottom(){
		//まず1度AdViewを作成
		m_adView = new AdView( m_Actvt, AdSize.BANNER, m_PublisherID );
		//イベント登録
		m_adView.setAdListener( new AdEventListener() );
		//ルートレイアウトに追加(表示される時の各種パラメーター指定)
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT , ViewGroup.LayoutParams.WRAP_CONTENT );
		// Aligning the banner's bottom with the full-size main view puts it at the bottom of the
		// screen.
		param.addRule( RelativeLayout.ALIGN_BOTTOM, m_MainViewID );
		m_RelativeLayout.addView( m_adView, param );
		//広告表示の設定
		AdRequest adRequest = new AdRequest();
		// Test ads are requested only when m_MastFlag is false.
		if( !m_MastFlag ){
			adRequest.setTesting( true );//本番広告が間違ってクリックされないようにテスト広告のみ表示に設定
		}
		m_adView.loadAd( adRequest );
	}
	
	//広告非表示(ルートレイアウトから剥がすだけ)
	protected void removeAdView(){
		m_RelativeLayout.removeView( m_adView );
		// Clearing the reference lets the next open build a fresh AdView.
		m_adView = null;
	}
	
	
	//広告表示させるイベントの指定(MessHdlr経由で呼び出す)
	public void Open( int type ){
		// The type argument is ignored, and the banner appears only when the handler processes the
		// message, not during this call.
		m_Handler.SendOpen();
	}
	
	//広告非表示要求
	public void Close(){
		m_Handler.SendClose();
	}
	
	
	//広告イベント用リスナークラス(使わないっぽいけどこれないとエラーになる)
	protected class AdEventListener implements AdListener{
	
		//広告受信時呼び出し(ここでビューの更新処理するとダメっぽい?)
		@Override
		public void onReceiveAd( Ad ad ) {
		}
		
		//全画面広告を表示する直前に呼び出し(この時にゲームの処理を止めないとだめっぽい)
		@Override
		public void onPresentScreen( Ad ad ) {
		}
		
		//全画面広告が消えた時に呼び出し(onPresentScreenと対になってると思われる)
		@Override
		public void onDismissScreen( Ad ad ) {
		}
		
		//広告表示しようとしてダメだった時に呼び出し
		@Override
		public void onFailedToReceiveAd( Ad ad, AdRequest.ErrorCode errorcode ) {
		}
		
		//広告がクリックされて広告先に設定されてたアプリが起動した時に呼び出し
		@Override
		public void onLeaveApplication( Ad ad ) {
		}
	}

	
	//広告表示用のハンドラークラス
	class MessHdlr extends Handler{
		static final int MSG_OPEN    = 1;
		static final int MSG_CLOSE   = 2;
		
		//広告表示
		void SendOpen(){
			sendEmptyMessage(MSG_OPEN);
		}
		
		//広告非表示
		void SendClose(){
			sendEmptyMessage(MSG_CLOSE);
		}
		
		//中身
		public void handleMessage( Message msg ) {
			switch(msg.what) {
			case MSG_OPEN:
				setAdViewBottom();
				break;
			case MSG_CLOSE:
				removeAdView();
				break;
			}
		}
	}
	
}

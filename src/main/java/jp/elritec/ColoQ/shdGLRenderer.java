/*
 * GLSurfaceView renderer that passes the surface lifecycle and per-frame input to native code.
 * After each native frame it polls flags for sound updates, ad display, error exits and
 * leaderboard results. Touch and key state are written by set_tap_pos and set_key_data and read on
 * every onDrawFrame. setSndMng must run before ViewStart and before a hot-start onSurfaceCreated,
 * because both dereference m_Snd.
 */
package jp.elritec.ColoQ;

import android.app.Activity;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// ********************************************
//	
//	NDKへの投げ回し
//
// ************************************************
class shdGLRenderer implements GLSurfaceView.Renderer {
	
	private shdSndMng m_Snd = null;
	private Activity m_Activity;

	/**
	 * Set to 1 by the first onSurfaceCreated; until then onSurfaceChanged does nothing.
	 */
	private int init_f = 0;
	private int	keyD = 0;

	/**
	 * Two touch slots; the type is 1 for pressed and 0 for released, and each slot holds its last
	 * coordinates.
	 */
	private int	tap_typ0 = 0;
	private int	tappos_x0 = 0;
	private int	tappos_y0 = 0;

	private int	tap_typ1 = 0;
	private int	tappos_x1 = 0;
	private int	tappos_y1 = 0;
	
	private int mem_disp_f = 0;
	private int sys_err_f = 0;
	private int opf_cmd_f = 0;
	private int deb_f = 0;
	public int focus_f = 0;	//Activityのフォーカス
	
	public int m_AdReq = 0;
	
	public shdOpenFeintMng m_of = null;
	
	private void cprintf(String text){
		gInfo.cprintf(text);
	}
	

	public void set_key_data(int _keyD){
		keyD = _keyD;
	}
	
	//	タッチの位置情報の格納
	public void set_tap_pos(int idx, int tap_typ, float x, float y){
		// タッチオンの時
		if( tap_typ < 0 ){
			// 多重起動して０番ではない時
			if( idx==0 && tap_typ0==0 )	idx = 1;
		}
		
		// A negative type means a move while pressed. A move aimed at slot 0 while slot 0 is
		// released goes to slot 1 instead. A move keeps the stored type and updates only the
		// coordinates. Indices other than 0 and 1 are ignored.
		if( idx == 0 ){
			if( tap_typ >= 0 )	tap_typ0 = tap_typ;
			tappos_x0 = (int)x;
			tappos_y0 = (int)y;
		}
		else if( idx == 1 ){
			if( tap_typ >= 0 )	tap_typ1 = tap_typ;
			tappos_x1 = (int)x;
			tappos_y1 = (int)y;
		}
	}
	
	public void ViewStart(){
		// Uses the Activity stored by setSndMng.
		m_Snd.InitSnd(m_Activity);	// サウンド初期化（マルチタスクの時に休眠から復帰）
	}
	
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		cprintf("onSurfaceCreated()");
		
		//OpenFeintマネージャ
		if( m_of == null){
			m_of = new shdOpenFeintMng();
			m_of.initOpenFeintData();
		}

		// ColoQ.hot_start tells a first launch in the process from a later recreation of this
		// renderer. A first launch calls shdAdInit with the stored paths and sets hot_start to 1.
		// A later one reinitialises sound and calls shdAdHotstart.
		if( init_f == 0 ){	// 特に最初は何もしない（SDカードが一時取り外される状態）
			cprintf("onSurfaceCreated.Initialize");
			init_f = 1;

			if( ColoQ.hot_start == 0 ){
				ColoQ.shdAdInit( ColoQ.dir_path,ColoQ.sdcard_path,ColoQ.sdsave_path);
				ColoQ.hot_start = 1;
			}
			else{
				m_Snd.InitSnd(m_Activity);
				
				ColoQ.shdAdHotstart();	// 起動時に関してはこれを呼んでおかないといけない
				
			}
		}
		
		// Runs on every surface creation, not only the first, and receives hot_start after the
		// update above.
		onNdkSurfaceCreated(ColoQ.dir_path, ColoQ.hot_start);

		System.gc();
		
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		cprintf("onSurfaceChanged()");
		if( init_f == 0 )	return;	// 特に最初は何もしない（SDカードが一時取り外される状態）

		onNdkSurfaceChanged(width, height);
		
		System.gc();

		// Stored so the surface recreation in onDrawFrame can replay the last size.
		gInfo.screen_width = width;	// スクリーンサイズ（x,y）
		gInfo.screen_height = height;
	}

	public void onDrawFrame(GL10 arg0) {

		// Each frame while SurfaceCreate is positive uses up one count and replays native create
		// and change. This runs before the DrawDisable check, so it happens even while drawing is
		// disabled.
		if( gInfo.SurfaceCreate > 0 ){
			gInfo.SurfaceCreate--;
			cprintf("ReCreate Surface Start");
			onNdkSurfaceCreated(ColoQ.dir_path, ColoQ.hot_start);
			onNdkSurfaceChanged(gInfo.screen_width, gInfo.screen_height);
			cprintf("ReCreate Surface end");
		}
		
		// Returning here also skips the sound update and every flag check below.
		if( gInfo.DrawDisable != 0 )	return;	// webへ飛ぶタイミングなどで余分な処理をさせない
		
		//OpenFeintの返信確認
		if ( m_of != null && m_of.isRequestEnd() ){ //リクエスト返答確認
			//OpenFeint通信完了：値を転送
			onNdkReturnOpenFeint(m_of.getErrorCode(),m_of.getRanking(), m_of.getAchieve());
			//リクエスト属性をクリア
    		m_of.requestClear();
    	}
		
        // Focus, key state and both touch slots are sent to native code every frame.
        onNdkDrawFrame( focus_f, keyD,tap_typ0,tappos_x0,tappos_y0,tap_typ1,tappos_x1,tappos_y1);

        if( m_Snd != null )	{
        	m_Snd.UpData();
        }
        
        // 広告を表示するかしないか
        if( m_AdReq != 0 ){
        	// A value of 1 opens the ad and any other non-zero value closes it; the flag is
        	// cleared on the next line, so each request acts once.
        	if( m_AdReq == 1 )	gInfo.m_ColoQ.AdOpen();
        	else				gInfo.m_ColoQ.AdClose();
        }
        
        m_AdReq = 0;
		
		if( mem_disp_f != 0 ){
			System.gc();
			DeviceMemoryInfo.cprintInternalMemorySize();
			mem_disp_f = 0;
		}
		
		if( sys_err_f != 0 ){
			// A value of 10 sends Finish at once. A value of 1 counts up to 3 over two frames, and
			// from the third frame on SysError is sent each frame.
			if( sys_err_f == 10 ){
				gInfo.m_ColoQ.handler.sendEmptyMessage( HandleMsg.Finish );
			}
			else{
				if( sys_err_f < 3 )	sys_err_f++;
				else			gInfo.m_ColoQ.handler.sendEmptyMessage( HandleMsg.SysError );
			}
		}
		
		if( opf_cmd_f != 0 ){
			// Only 200 maps to AskQuit, but any non-zero value is cleared.
			if( opf_cmd_f == 200 )	gInfo.m_ColoQ.handler.sendEmptyMessage( HandleMsg.AskQuit );
			opf_cmd_f = 0;
		}
		
		deb_f = gInfo.nDebFlag;
		
	}
	
	//OpenFeintにデータを送信
	private int sendOpenFeintData(int score_data[],int achieve_data[]){
		return m_of.renewOpenFeint(score_data, achieve_data);
	}

	//OpenFeintの処理を送信
	private void sendOpenFeint(int command, int id, int value){
		// Command 0 opens a screen by id: 0 dashboard, 1 leaderboard for value, 2 achievements.
		// Command 1 submits value as a score for id, and command 2 sends achievement id; other
		// commands do nothing.
		if( command==0 ){
			if( id==0 )	m_of.openDashboard();
			else if( id==1)	m_of.openLeaderboard(value);
			else if( id==2)	m_of.openAchievement();
		}
		else if( command==1 ){
			m_of.sendRankingScore( id, value );
		}else if( command==2 ){
			m_of.sendAchievement( id );
		}
		
	}
	
	//マーケットが有効か
	private int isMarketEnable(){
		return gInfo.MarketEnable;
	}
	
	//マーケットの接続確認
	private int isMarketConnect(){
		return gError.m_CannotConnectID;
	}
	
	//マーケットの課金サポート確認
	private int isMarketSupported(){
		return gError.m_BillingNotSupported;
	}
	
	private int isMarketCreated(){
		return gInfo.MarketCreate;
	}

	private int isMissionBought(int missionId){
		
		// Ids with no purchase flag report 0.
		if( missionId == gItemId.Id_Ice_1st ){
			return gItemId.Buy_Ice_1st;
		}
		else if( missionId == gItemId.Id_Arabian_1st ){
			return gItemId.Buy_Arabian_1st;
		}
		else{
			return 0;
		}
	}
	
	private void reqMissionBuy(int missionId){
		// Buy_ItemId must be set before MarketBuy is sent, so the handler can read it. Unknown ids
		// get the string "dumy".
		if( missionId == gItemId.Id_Ice_1st ){
			gItemId.Buy_ItemId = gItemId.IDName_Ice_1st;
		}
		else if( missionId == gItemId.Id_Arabian_1st ){
			gItemId.Buy_ItemId = gItemId.IDName_Arabian_1st;
		}
		else{
			gItemId.Buy_ItemId = new String("dumy");
		}
	
		gInfo.m_ColoQ.handler.sendEmptyMessage( HandleMsg.MarketBuy );
	}
	
	private int getMissionBuyStatus(){
		cprintf("[][][] MissionBuyStatus = " + gInfo.MarketStatus + " [][][]" );

		return gInfo.MarketStatus;
	}

	//Webサイトへ飛ぶ
	private void branchWeb(){
		gInfo.m_ColoQ.handler.sendEmptyMessage( HandleMsg.BranchWeb );
	}
	
	// JNI経由でNDKを呼び出す
    private native void onNdkSurfaceCreated(String strDirPath, int hot_start);
    private native void onNdkSurfaceChanged(int width, int height);
    private native void onNdkDrawFrame(int focus_f, int keyD, int tap_typ0,int tappos_x0, int tappos_y0,int tap_typ1,int tappos_x1, int tappos_y1);
	private native void onNdkReturnOpenFeint(int ErrorCode, int score_data[], int achieve_data[]);

    
    
    //サウンド管理とActivityのインスタンスを渡す
    public void setSndMng(shdSndMng snd,Activity actvt){
    	cprintf("setSndMng " + snd + ",Act= " + actvt);
		m_Snd = snd;
		m_Activity = actvt;
    }
}

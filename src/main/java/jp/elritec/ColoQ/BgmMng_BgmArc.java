/*
 * Plays background music tracks stored in one archive, using ArcInf to find each track's byte
 * range and MediaPlayer to play it. initArc must run before any play so that the header, the
 * activity and the path are set. Each BgmPlay reopens the archive file and hands MediaPlayer a
 * descriptor range. Manager methods forward to a player chosen by index, or to player 0. Fades
 * advance only when the caller invokes UpDate regularly with the elapsed time.
 */
package jp.elritec.ColoQ;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

class BgmMng_BgmArc
{
	/**
	 * Sizes the player array, so any idx passed to the indexed overloads must be below this; with
	 * 1, only index 0 is valid.
	 */
	final int PLAY_MAX = 1;  // BGMの多重再生数

	protected Activity		m_Activity;//BGM再生に必要
	protected String		m_FilePath;//BGMのファイルパス
	protected ArcInf		m_Arc;//BGMARCファイル再生に必要
	protected BgmPlayer[]	m_BgmPlayer;//BGM再生クラス
  
	
	BgmMng_BgmArc(){
		m_Arc = new ArcInf();
		init();
	}
	
	//クリエイトの時だけ呼ばれる
	void init(){
		// The constructor calls this, so the players and their MediaPlayers exist before initArc.
		m_BgmPlayer = new BgmPlayer[ PLAY_MAX ];//強制的にBGM再生用のプレイヤーを作るだけ
		for( int i = 0; i < PLAY_MAX; i++ ) {
			m_BgmPlayer[i] = new BgmPlayer();
		}
	}
	
	//基本的に呼ばれないはず
	void term(){
		m_Arc.term();
		for( int i = 0; i < PLAY_MAX; i++ ) {
			if( m_BgmPlayer[i] != null ) {
				m_BgmPlayer[i].term();
			}
		}
	}
	
	///////////////////////////////////////////////
	//    初期化
	///////////////////////////////////////////////
	void initArc( Activity actvt, String fileName, int type ){
		m_Activity = actvt;
		m_FilePath = fileName;//ファイルパスを保存
	    // Any type other than DATA is treated as an asset.
	    if( type == ArcInf.DATA )
	    {
			m_Arc.ReadData( m_Activity , fileName );
	    }else{
			m_Arc.ReadAsset( m_Activity , fileName );
	    }
	}
	
	//idxで指定したプレイヤーを使ってBGMを再生
	void BgmPlay( int idx , int BgmNo, int Lvol, int Rvol, boolean bLoop){
		m_BgmPlayer[idx].BgmPlay( BgmNo, Lvol, Rvol, bLoop );
	}
	void BgmPlay( int BgmNo, int Lvol, int Rvol, boolean bLoop ){
		m_BgmPlayer[0].BgmPlay( BgmNo, Lvol, Rvol, bLoop );
	}

	//idxで指定したプレイヤーで再生中のBGMを停止
	void BgmStop( int idx ){
		m_BgmPlayer[idx].BgmStop();
	}
	void BgmStop(){
		m_BgmPlayer[0].BgmStop();
	}
	
	//idxで指定したプレイヤーで再生中のBGMを一時停止
	void BgmPause( int idx ){
		m_BgmPlayer[idx].BgmPause();
	}
	void BgmPause(){
		m_BgmPlayer[0].BgmPause();
	}
	
	//idxで指定したプレイヤーで再生中の一時停止中だったBGMを再生
	void BgmResume( int idx ){
		m_BgmPlayer[idx].BgmResume();
	}
	void BgmResume(){
		m_BgmPlayer[0].BgmResume();
	}
	
	//idxで指定したプレイヤーで再生中のBGMを徐々に変化させて再生
	void BgmFade( int idx , float TvolL, float TvolR, int Stop ){
		m_BgmPlayer[idx].BgmFade( TvolL , TvolR, Stop );
	}
	void BgmFade( float TvolL, float TvolR, int Stop ){
		m_BgmPlayer[0].BgmFade( TvolL, TvolR, Stop );
	}
	
	//idxで指定したプレイヤーで再生中のBGMを徐々に変化させて再生
	void BgmFadeT( int time, int idx , float TvolL, float TvolR, int Stop ){
		m_BgmPlayer[idx].BgmFade( time, TvolL , TvolR, Stop );
	}
	void BgmFadeT( int time, float TvolL, float TvolR, int Stop ){
		m_BgmPlayer[0].BgmFade( time, TvolL, TvolR, Stop );
	}

	
	//すべて停止
	void BgmAllStop(){
		for( int i = 0; i < PLAY_MAX; i++ ) {
			m_BgmPlayer[i].BgmStop();
		}
	}
	
	//すべて一時停止
	void BgmAllPause(){
		for( int i = 0; i < PLAY_MAX; i++ ) {
			m_BgmPlayer[i].BgmPause();
		}
	}
	
	//すべて一時再生
	void BgmAllResume(){
		for( int i = 0; i < PLAY_MAX; i++ ) {
			m_BgmPlayer[i].BgmResume();
		}
	}
	
	
	//システムからの停止要求
	void SysStop(){
		BgmAllStop();
	}
	
	//システムからの一時停止要求
	void SysPause(){
		// Only players that were actually playing get marked, so SysResume restarts just those,
		// whereas BgmAllResume starts every player.
		for( int i = 0; i < PLAY_MAX; i++ ) {
			m_BgmPlayer[i].BgmSysPause();
		}
	}
	
	//システムからの再開要求
	void SysResume(){
		for( int i = 0; i < PLAY_MAX; i++ ) {
			m_BgmPlayer[i].BgmSysResume();
		}
	}

	
	//イベント更新処理
	int UpDate(long time)
	{
		int plynum = 0;//再生されているBGMの数を返す
		
		for( int i = 0; i < PLAY_MAX; i++ ) {
			if( m_BgmPlayer[i].UpDate( time ) ) {
				plynum++;
			}
		}
		// Counts players whose UpDate returned true, meaning those with a fade flag set this tick,
		// not every playing player.
		return plynum;
	}
	
	class BgmPlayer
	{
		protected MediaPlayer m_Bgm;
		
		final int DEF_FADETIME = 250;//デフォの徐々にフェードするのの時間

		protected int   m_FadeTime;//フェードする時間
		protected int   m_CurFadeTime;//フェードする現在残り時間
		protected float m_TgtVolL;//Lボリューム目標
		protected float m_TgtVolR;//Rボリューム目標
		protected float m_CurVolL;//Lボリューム現在
		protected float m_CurVolR;//Rボリューム現在
		protected float m_IniVolL;//Lボリューム初期
		protected float m_IniVolR;//Rボリューム初期

		/**
		 * 1 lets the fade finish and keeps playing, while 2 stops playback once both volumes reach
		 * 0.
		 */
		int m_FadeFlag;//フェード後の処理フラグ( 0:処理しない, 1:何もしない, 2:停止 )
		int m_SysPause;//システムなどから一時停止された( 0:一時停止しない, 1:一時停止された )
		
		BgmPlayer(){
			m_Bgm = new MediaPlayer();
			m_SysPause = 0;
		}
		
		//基本呼ばれないはず
		void term(){
			m_Bgm.release();
		}
		
		//BGMの初回再生
		void BgmPlay( int BgmNo, int Lvol, int Rvol, boolean bLoop ){
			// Clearing the system-pause mark keeps a later SysResume from restarting this new
			// track twice.
			m_SysPause = 0;
			//フェード処理をOFF
			m_FadeFlag = 0;
			m_FadeTime = 0;
			m_CurFadeTime = 0;
			
			//音量を設定(0.0〜1.0). 両音量とも0.0に設定すればミュートも可能です.
			
			//ここでファイルをロードするのもいいんだけど、目標ボリュームの確保をしておく
			m_TgtVolL = m_CurVolL = m_IniVolL = Lvol/1000.0f;
			m_TgtVolR = m_CurVolR = m_IniVolR = Rvol/1000.0f;
			
			// reset puts the player back to idle so that a new data source can be set even while a
			// track is playing.
			m_Bgm.reset();
	    	
			// BgmNo is an archive entry index, starting from 1.
			long ofs = m_Arc.GetOfs(BgmNo);
			long sz  = m_Arc.GetSize(BgmNo);
	    	
		    try {
		    	
			    if( m_Arc.m_Type == ArcInf.DATA )
			    {
			    	FileInputStream is = m_Activity.openFileInput(m_FilePath);

			        FileDescriptor fd = is.getFD();
			     
			        m_Bgm.setDataSource(fd,ofs,sz);
			        is.close();
			        
			    }else{
			    	
		    		// An asset descriptor may point into a larger file, so its start offset is
		    		// added to the track offset.
		    		AssetFileDescriptor afd = m_Activity.getAssets().openFd(m_FilePath);
			       
		        	m_Bgm.setDataSource(afd.getFileDescriptor(),afd.getStartOffset()+ofs, sz);
		        	afd.close();
			       
			    }
				
		        m_Bgm.prepare();
		        m_Bgm.setLooping( bLoop );
				m_Bgm.setVolume( m_IniVolL, m_IniVolR );
				m_Bgm.start();
			
			}catch (IOException e) {

			  	// Failures are only logged, and the volume fields set above keep their new values.
			  	Log.d("TEST ERR:", e.getMessage());

			  	e.printStackTrace();

			}	
		}
		
		//BGMの停止
		void BgmStop(){
			m_Bgm.stop();
		}
		
		//BGMの一時停止
		void BgmPause(){
			if( m_Bgm.isPlaying() ){
				m_Bgm.pause();
			}
		}

		//BGMの一時停止の解除
		void BgmResume(){
			// Starts unconditionally, unlike BgmSysResume, which checks the pause mark.
			m_Bgm.start();
		}

		//システムからのBGMの一時停止
		void BgmSysPause(){
			if( m_Bgm.isPlaying() ){
				m_SysPause = 1;
				m_Bgm.pause();
			}
		}

		//システムからのBGMの一時停止の解除
		void BgmSysResume(){
			if( m_SysPause == 1 ){
				m_SysPause = 0;
				m_Bgm.start();
			}
		}
		
		//フェードアウトかフェードインか
		void BgmFade( float TvolL, float TvolR, int Stop  ){
			BgmFade( DEF_FADETIME , TvolL, TvolR, Stop );
		}
		
		//フェードアウトかフェードインか
		void BgmFade( int FadeTime, float TvolL, float TvolR, int Stop  ){
			// A fade request is ignored when nothing is playing.
			if( m_Bgm.isPlaying() ){
				m_FadeFlag = Stop;		//停止フラグをセット
				m_FadeTime = FadeTime;	//フェードする時間をセット
				m_CurFadeTime = FadeTime;
				// Starting from the current volume lets a new fade continue smoothly from an
				// unfinished one.
				m_IniVolL = m_CurVolL;	//今の音量からフェード
				m_IniVolR = m_CurVolR;
				m_TgtVolL = TvolL;
				m_TgtVolR = TvolR;
			}
		}
		
		//処理を実現する
		boolean UpDate( long time )
		{
			boolean updated = false;//処理してたらtrue返すのみ
			
			if( m_FadeFlag != 0 )//フェード処理中
			{
				if( m_Bgm.isPlaying() ) //再生中
				{
					//時間を減らして最後だったら排他処理、最後じゃなかったらその時間で音量調整
					m_CurFadeTime -= time;
					if( m_CurFadeTime > 0 )
					{
						// For example, with a fade time of 250 and 100 elapsed, the remaining time
						// is 150 and rate = (1-150/250)^2 = 0.16, so a fade from 1.0 to 0 gives
						// 0.84: slow at first, then faster. A zero fade time goes straight to the
						// else branch and never divides.
						float rate = ( 1.0f - (float)m_CurFadeTime / m_FadeTime );
						rate *= rate ;//rateの二乗
						m_CurVolL = m_IniVolL + ( m_TgtVolL - m_IniVolL ) * rate;
						m_CurVolR = m_IniVolR + ( m_TgtVolR - m_IniVolR ) * rate;
					}else{
						//最後は普通に代入すればいいだけ
						m_CurFadeTime = 0;
						m_CurVolL = m_TgtVolL;
						m_CurVolR = m_TgtVolR;
					}
					//ボリューム設定
					if( m_FadeFlag == 2 && m_CurVolL == 0.0f && m_CurVolR == 0.0f ){
						m_Bgm.stop();
						m_FadeFlag = 0;//フェード消す
					}else{
						m_Bgm.setVolume( m_CurVolL, m_CurVolR );
					}
				}
				else  //再生中じゃなかったら
				{
					// Once playback has ended or been stopped, the pending fade is dropped.
					m_FadeFlag = 0;//フェード消す
				}
				updated = true;//処理した
			}
			return updated;
		}
	}
	
}

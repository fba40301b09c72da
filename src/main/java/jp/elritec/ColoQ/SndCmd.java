/*
 * Decodes a flat int command buffer into calls on the BGM and SE managers. Word 0 of the buffer
 * holds the total word count. Analyze walks the buffer from index SYSCMD_SIZE and dispatches on
 * each command code. Each handler reads its operands at fixed offsets after the code and returns
 * the index of the next command. SetSoundMng must store both managers before Analyze runs, since
 * every handler calls one of them.
 */
package jp.elritec.ColoQ;

// サウンド再生コマンド編集
class SndCmd {
	// メンバ変数宣言
	// サウンド管理クラスのポインタ
	protected static BgmMng_BgmArc	m_BgmMng;
	protected static SeMng_SeArc	m_SeMng;

	// BGMコマンド種類
	static final int BGMCMD_PLAY	= 101;
	static final int BGMCMD_STOP	= 102;
	static final int BGMCMD_FADEOUT	= 103;
	static final int BGMCMD_PAUSE	= 104;
	static final int BGMCMD_RESUME	= 105;
	static final int BGMCMD_ALLSTOP	= 106;
	static final int BGMCMD_ALLPAUSE= 107;
	static final int BGMCMD_ALLRESUME= 108;
	
	// SEコマンド種類
	private static final int SECMD_PLAY		= 201;
	static final int SECMD_STOP				= 202;
	static final int SECMD_PAUSE			= 203;
	static final int SECMD_RESUME			= 204;
	static final int SECMD_ALLSTOP			= 205;
	static final int SECMD_ALLPAUSE			= 206;
	static final int SECMD_ALLRESUME		= 207;
	
	static final int REQGREE_TOP			= 1000;	// REQGREEのTOP
	static final int REQGREE_END			= 1100;	// REQGREEのEND
	
	// その他
	static final int SYSCMD_SIZE			= 1;
	
	/////////////////////////////////
	// 処理部分

	// サウンドマネージャ設定
	static void SetSoundMng(BgmMng_BgmArc Bgm, SeMng_SeArc Se){
		m_BgmMng = Bgm;
		m_SeMng = Se;
	}
	
	// BgmPlay編集
	static int BGMCMD_Play(int[] CmdList, int idx){
		// Layout after the code is channel, BGM number, left volume, right volume, loop flag, so
		// the next command starts six words after idx; for example idx 1 returns 7.
		int	idx_ch		= idx + SYSCMD_SIZE + 0;
		int	idx_BgmNo	= idx + SYSCMD_SIZE + 1;
		int	idx_Lvol	= idx + SYSCMD_SIZE + 2;
		int	idx_Rvol	= idx + SYSCMD_SIZE + 3;
		int	idx_Loop	= idx + SYSCMD_SIZE + 4;
		int sz			= idx + SYSCMD_SIZE + 5;

		boolean	bLoop = true;
		// Only 0 turns looping off; any other value, negative included, keeps it on.
		if( CmdList[idx_Loop] == 0 ) bLoop = false;
		
		m_BgmMng.BgmPlay( CmdList[idx_ch], CmdList[idx_BgmNo],
				CmdList[idx_Lvol], CmdList[idx_Rvol], bLoop);
		
		return sz;
	}
	
	// BgmStop編集
	static int BGMCMD_Stop(int[] CmdList, int idx){
		int	ch		= idx + SYSCMD_SIZE + 0;
		int sz		= idx + SYSCMD_SIZE + 1;
	
		m_BgmMng.BgmStop(CmdList[ch]);
				
		return sz;
	}
	
	// BgmFadeOut編集
	static int BGMCMD_FadeOut(int[] CmdList, int idx){
		int	ch		= idx + SYSCMD_SIZE + 0;
		int	time	= idx + SYSCMD_SIZE + 1;
		int sz		= idx + SYSCMD_SIZE + 2;
	
		// The time operand goes first and the channel second, with both target volumes 0.0f, so
		// the fade ends silent.
		m_BgmMng.BgmFadeT( CmdList[time], CmdList[ch],0.0f, 0.0f, 2);
				
		return sz;
	}
	
	// BgmPause編集
	static int BGMCMD_Pause(int[] CmdList, int idx){
		int	ch		= idx + SYSCMD_SIZE + 0;
		int sz		= idx + SYSCMD_SIZE + 1;
	
		m_BgmMng.BgmPause(CmdList[ch]);
				
		return sz;
	}
	
	// BgmResume編集
	static int BGMCMD_Resume(int[] CmdList, int idx){
		int	ch		= idx + SYSCMD_SIZE + 0;
		int sz		= idx + SYSCMD_SIZE + 1;
	
		m_BgmMng.BgmResume(CmdList[ch]);
				
		return sz;
	}

	// All系座の編集
	static int BGMCMD_AllStop(int[] CmdList, int idx){
		// The all-channel BGM commands carry no operands, so the next command starts right after
		// the code word.
		int sz = idx + SYSCMD_SIZE + 0;
	
		m_BgmMng.BgmAllStop();
		return sz;
	}

	static int BGMCMD_AllPause(int[] CmdList, int idx){
		int sz = idx + SYSCMD_SIZE + 0;
	
		m_BgmMng.BgmAllPause();
		return sz;
	}

	static int BGMCMD_AllResume(int[] CmdList, int idx){
		int sz = idx + SYSCMD_SIZE + 0;
		
		m_BgmMng.BgmAllResume();
		
		return sz;
	}
	
	
	// SE再生系の編集
	static int SECMD_Play(int[] CmdList, int idx){
		int	idx_AppId	= idx + SYSCMD_SIZE + 0;
		int	idx_SeNo	= idx + SYSCMD_SIZE + 1;
		int	idx_volL	= idx + SYSCMD_SIZE + 2;
		int	idx_volR	= idx + SYSCMD_SIZE + 3;
		int	idx_loopf	= idx + SYSCMD_SIZE + 4;
		int sz			= idx + SYSCMD_SIZE + 5;
		
		// Volumes are sent as integer thousandths and scaled here, so 500 becomes 0.5f and 1000
		// becomes 1.0f; the loop flag is passed through as a raw int.
		m_SeMng.PlaySe(CmdList[idx_AppId],CmdList[idx_SeNo],
				CmdList[idx_volL]/1000.0f, CmdList[idx_volR]/1000.0f,
				CmdList[idx_loopf]);
		
		return sz;
	}
	static int SECMD_Stop(int[] CmdList, int idx){
		int	idx_AppId	= idx + SYSCMD_SIZE + 0;
		int sz			= idx + SYSCMD_SIZE + 1;
		
		m_SeMng.StopSe(CmdList[idx_AppId]);
		
		return sz;
	}
	static int SECMD_Pause(int[] CmdList, int idx){
		int	idx_AppId	= idx + SYSCMD_SIZE + 0;
		int sz			= idx + SYSCMD_SIZE + 1;
		
		m_SeMng.PauseSe(CmdList[idx_AppId]);
		
		return sz;
	}
	static int SECMD_Resume(int[] CmdList, int idx){
		int	idx_AppId	= idx + SYSCMD_SIZE + 0;
		int sz			= idx + SYSCMD_SIZE + 1;
		
		m_SeMng.ResumeSe(CmdList[idx_AppId]);
		
		return sz;
	}
	
	static int SECMD_AllStop(int[] CmdList, int idx){
		// These all-SE handlers return two words past the code, unlike the BGM all-channel
		// handlers, which return one.
		int sz		= idx + SYSCMD_SIZE + 1;
			
		m_SeMng.StopSeAll();
				
		return sz;
	}
	static int SECMD_AllPause(int[] CmdList, int idx){
		int sz		= idx + SYSCMD_SIZE + 1;
			
		m_SeMng.PauseSeAll();
				
		return sz;
	}
	static int SECMD_AllResume(int[] CmdList, int idx){
		int sz		= idx + SYSCMD_SIZE + 1;
			
		m_SeMng.ResumeSeAll();
				
		return sz;
	}
	
	static int Analyze(int[] CmdList){
		// A num of SYSCMD_SIZE or less means the buffer holds only the header, and nothing is
		// dispatched; CmdList must have at least one element or this read throws.
		int	num = CmdList[0];
		
		int idx;
		// データが入っている時
		if( num > SYSCMD_SIZE ){
			idx = SYSCMD_SIZE;
			// Each handler assigns idx to the start of the next command. Example: {3, 102, 0}
			// gives num 3; Stop reads channel 0 at index 2 and returns 3, which ends the loop.
			while( idx < num ){
				// コマンドの種類を判定する
				switch( CmdList[idx] ){
				case BGMCMD_PLAY:
					idx = BGMCMD_Play( CmdList, idx ); break;
				case BGMCMD_STOP:
					idx = BGMCMD_Stop( CmdList, idx ); break;
				case BGMCMD_FADEOUT:
					idx = BGMCMD_FadeOut( CmdList, idx ); break;
				case BGMCMD_PAUSE:
					idx = BGMCMD_Pause( CmdList, idx ); break;
				case BGMCMD_RESUME:
					idx = BGMCMD_Resume( CmdList, idx ); break;
				case BGMCMD_ALLSTOP:
					idx = BGMCMD_AllStop( CmdList, idx ); break;
				case BGMCMD_ALLPAUSE:
					idx = BGMCMD_AllPause( CmdList, idx ); break;
				case BGMCMD_ALLRESUME:
					idx = BGMCMD_AllResume( CmdList, idx ); break;
					
				case SECMD_PLAY:
					idx = SECMD_Play( CmdList, idx ); break;
				case SECMD_STOP:
					idx = SECMD_Stop( CmdList, idx ); break;
				case SECMD_PAUSE:
					idx = SECMD_Pause( CmdList, idx ); break;
				case SECMD_RESUME:
					idx = SECMD_Resume( CmdList, idx ); break;
				case SECMD_ALLSTOP:
					idx = SECMD_AllStop( CmdList, idx ); break;
				case SECMD_ALLPAUSE:
					idx = SECMD_AllPause( CmdList, idx ); break;
				case SECMD_ALLRESUME:
					idx = SECMD_AllResume( CmdList, idx ); break;
				default:
					// An unknown code advances one word, so the scan moves on to the next
					// position.
					idx++; break;
				}
			}
		}
		
		// The header count is returned whether or not any command ran.
		return num;
	}
	
}

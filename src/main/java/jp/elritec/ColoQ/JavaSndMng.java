/*
 * Owns one BGM manager and one SE manager, loads both from data archives, and drives them from one
 * clock. SetUp must run first; each UpDate then runs command analysis, the SE tick and the BGM
 * tick. Focus changes pause and resume both managers through m_Run, and term shuts them down.
 */
package jp.elritec.ColoQ;

import android.app.Activity;

public class JavaSndMng	{
	Activity		m_Activity;
	/**
	 * -1 until SetUp, 1 while running and 0 while paused by a focus loss, so focus events before
	 * SetUp change nothing.
	 */
	private int 	m_Run						= -1;
	long			m_Time;
	int				m_BgmPlayNum;
	int				m_SePlayNum;
	int				m_SndCmdNum;
	private int		m_BgmTime					= 5000;
	private int		m_CurBgmNo					= 0;

	
	BgmMng_BgmArc	m_BgmMng;
	SeMng_SeArc		m_SeMng;
	SndNvIf			m_SndNvIf;
	
	void SetUp(Activity Atv,String BgmPath,String SePath)	{
	
		SndNvIf.InitList();
		m_Time		= -1;
		m_Run		= 1;
		
		m_BgmMng	= new BgmMng_BgmArc();
		m_SeMng		= new SeMng_SeArc();
		m_SndNvIf	= new SndNvIf();
		m_Activity	= Atv;
		
		m_BgmMng.initArc(Atv,BgmPath,ArcInf.DATA);
		m_SeMng .initArc(Atv,SePath ,ArcInf.DATA);
		
		SndCmd.SetSoundMng(m_BgmMng,m_SeMng);
		
	}
	void term()	{
		if( m_BgmMng != null )	{	m_BgmMng.term();	}
		if( m_SeMng  != null )	{	m_SeMng . term();	}
		if( m_SndNvIf!= null )	{	m_SndNvIf.term();	}
	}
	
	
	void UpDate(long time)	{
		// A time of -1 asks for the milliseconds since the previous call, e.g. m_Time 1000 and now
		// 1016 give 16; the first such call only records the clock, so nothing advances.
		if( time == -1 )	{
			long now        = System.currentTimeMillis();
			if( m_Time >= 0 )	{	time    = now - m_Time;	}
			m_Time          = now;
		}
		if( time > 0 )	{
			m_SndCmdNum	= SndNvIf.Analyze();
			m_SePlayNum	=  m_SeMng.UpDate(time);
			m_BgmPlayNum= m_BgmMng.UpDate(time);
		}
	}

//=====================================================================
//		各種ハンドラ
//=====================================================================

	public void onWindowFocusChanged(boolean hasWindowFocus)	{
		if(hasWindowFocus){
			if(m_Run == 0){
				//----- 一時停止中・サスペンド中
				m_Run 	= 1;
				m_BgmMng.SysResume();
				m_SeMng .SysResume();
			}
		} else {
			if(m_Run == 1){
				//----- スタート中・リジューム中
				m_Run	= 0;
				m_BgmMng.SysPause();
				m_SeMng .SysPause();
			}
		}
	}
	void Test(long time)	{
		// Alternates BGM 0 and 1: once 5000 time units have run down it fades the BGM and stops
		// all SEs, and once no BGM is playing it starts the other track.
		if( m_BgmPlayNum == 0 && m_BgmTime == 0 )	{
			// 次のBGM
			m_CurBgmNo++;
			m_CurBgmNo&=1;
			m_BgmTime	= 5000;
			m_BgmMng.BgmPlay(m_CurBgmNo,1000,1000,true);
		}
		else if( m_BgmTime > 0 )	{
			m_BgmTime	-= time;
			if(m_BgmTime <= 0 )	{
				m_BgmTime	= 0;
				m_BgmMng.BgmFade(0.0f,0.0f,2);
				m_SeMng .StopSeAll();
			}
		}
	}
	
}

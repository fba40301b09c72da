/*
 * Keeps a table of SE streams on the shared SoundPool and moves each one through the blank, play,
 * pause and fade-out states. PlaySe takes a blank slot and starts a stream. The stop calls only
 * mark a slot for fade-out; UpDate, called each tick with the elapsed time, lowers volumes, stops
 * streams and frees slots. The system pause and resume pair works on top of the per-SE pause
 * state.
 */
package jp.elritec.ColoQ;

class SePlayCtl extends SeBase	{
	SePlayInf[]			m_SePlayInf;
	int					m_PlayMax;
	int					m_CtlMax;
	int					m_PlayNum;
	int					m_SysPause;
	
	SePlayCtl(int PlayMax)	{
		init( PlayMax );
		m_SysPause = 0;
	}

	void init(int PlayMax)	{
		m_PlayMax	= PlayMax;
		// Ten slots beyond the play limit let new SEs start while stopped ones are still fading
		// out or timing out.
		m_CtlMax	= PlayMax + 10;
		m_SePlayInf	= new SePlayInf[ m_CtlMax ];
		for(int i = 0;i < m_CtlMax;i++)	{
			m_SePlayInf[ i ]		= new SePlayInf();
			m_SePlayInf[ i ].m_Sts	= SePlayInf.STS_BLANK;
		}
		m_PlayNum	= 0;
	}

	void term()		{	}

	/*********************************************************/
	/*	SEを再生する                                     */
	/*	IN	soundID:	プールのID
	 			AppId:	アプリからのID
	 			SeNo:	何番のＳＥ
	 			volL:	左音量
	 			volR:	右音量
	 			loopf:	ループさせるなら０外                 */
	/*	OUT	AppId	空きが無ければ-1				         */
	/*********************************************************/
	int PlaySe(int soundID,int AppId,int SeNo,float volL,float volR,int loopf)	{
		int Idx		= -1;
		int req		= AppId;
		// m_PlayNum is the count from the last UpDate plus the plays started since then, so the
		// limit counts live SEs, not free slots.
		if( m_PlayNum < m_PlayMax )	{
			for(int i = 0;i < m_CtlMax;i++)	{
				if( m_SePlayInf[ i ].m_Sts == SePlayInf.STS_BLANK )	{
					Idx		= i;
					break;
				}
			}
			if(Idx >= 0)	{
				int streamID	= -1;
				// A SoundPool loop count of -1 repeats without end and 0 plays once; both calls
				// use priority 1 and rate 1.0.
				if( loopf != 0 )	{
					streamID	= m_SoundPool.play(soundID,volL,volR,1,-1,1.0f);
				}else{
					streamID	= m_SoundPool.play(soundID,volL,volR,1,0,1.0f);
				}
				if( streamID > 0 )	{
					m_SePlayInf[ Idx ].m_Sts		= SePlayInf.STS_PLAY;
					m_SePlayInf[ Idx ].m_SeNo		= SeNo;
					m_SePlayInf[ Idx ].m_StreamID	= streamID;
					m_SePlayInf[ Idx ].m_Loop		= loopf;
					m_SePlayInf[ Idx ].m_soundID_App= AppId;
					m_SePlayInf[ Idx ].m_Lvol		= volL;
					m_SePlayInf[ Idx ].m_Rvol		= volR;
					m_SePlayInf[ Idx ].m_Rate		= 1.0f;
					// UpDate counts this time down and frees the slot when it runs out, unless the
					// SE loops.
					m_SePlayInf[ Idx ].m_PlayTime	= gInfo.SE_PLAY_TIME;
					m_PlayNum++;
				}
				return(req);
			}
			req	= -1;
		}
		else	{	req= -1;	}
		return req;
	}
	void StopSe_Idx(int idx)	{
		// No SoundPool call is made here; UpDate fades the stream out over FADEOUTTME and then
		// stops it.
		m_SePlayInf[ idx ].m_Sts		= SePlayInf.STS_FADEOUT;
		m_SePlayInf[ idx ].m_FadeOutTme	= SePlayInf.FADEOUTTME;
	}
/*********************************************************/
/*	AppID	でＳＥを止めさせる                          */
/*********************************************************/
	void StopSe_AppId(int AppId)	{
		int		idx		= -1;
		for(int i = 0;i < m_CtlMax;i++)	{
			// Only the first non-blank slot with this AppId is affected.
			if( m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK && m_SePlayInf[ i ].m_soundID_App == AppId )	{		idx	= i;	break;		}
		}
		if( idx >= 0 )	{	StopSe_Idx(idx);	}
	}
/*********************************************************/
/*	IDでＳＥを止めさせる                                */
/*********************************************************/
	void StopSe_StreamID(int StreamID)	{
		int		idx		= -1;
		for(int i = 0;i < m_CtlMax;i++)	{
			if( m_SePlayInf[ i ].m_StreamID == StreamID )	{		idx	= i;	break;		}
		}
		if( idx >= 0 )	{	StopSe_Idx(idx);	}
	}

	void PauseSe_Idx(int idx)	{
		// Only a playing stream is paused; a fading one keeps fading.
		if( m_SePlayInf[ idx ].m_Sts == SePlayInf.STS_PLAY )	{
			m_SoundPool.pause(m_SePlayInf[ idx ].m_StreamID);
			m_SePlayInf[ idx ].m_Sts		= SePlayInf.STS_PAUSE;
		}
	}
/*********************************************************/
/*	AppID	でＳＥを一時停止させる                          */
/*********************************************************/
	void PauseSe_AppId(int AppId)	{
		int		idx		= -1;
		for(int i = 0;i < m_CtlMax;i++)	{
			if( m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK && m_SePlayInf[ i ].m_soundID_App == AppId )	{		idx	= i;	break;		}
		}
		if( idx >= 0 )	{	PauseSe_Idx(idx);	}
	}

	void ResumeSe_Idx(int idx)	{
		if( m_SePlayInf[ idx ].m_Sts == SePlayInf.STS_PAUSE )	{
			m_SoundPool.resume(m_SePlayInf[ idx ].m_StreamID);
			m_SePlayInf[ idx ].m_Sts		= SePlayInf.STS_PLAY;
		}
	}
/*********************************************************/
/*	AppID	の一時停止SEを再開させる                            */
/*********************************************************/
	void ResumeSe_AppId(int AppId)	{
		int		idx		= -1;
		for(int i = 0;i < m_CtlMax;i++)	{
			if( m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK && m_SePlayInf[ i ].m_soundID_App == AppId )	{		idx	= i;	break;		}
		}
		if( idx >= 0 )	{		ResumeSe_Idx(idx);	}
	}

/*********************************************************/
/*	すべて止めさせる                                     */
/*********************************************************/
	void StopSeALL()	{
		for(int i = 0;i < m_CtlMax;i++)	{
			// Paused streams are not marked, so they stay paused.
			if( m_SePlayInf[ i ].m_Sts == SePlayInf.STS_PLAY )	{
				m_SePlayInf[ i ].m_Sts		= SePlayInf.STS_FADEOUT;
				m_SePlayInf[ i ].m_FadeOutTme	= SePlayInf.FADEOUTTME;
			}
		}
	}
/*********************************************************/
/*	すべて一時停止させる                                 */
/*********************************************************/
	void PauseSeALL()	{
		for(int i = 0;i < m_CtlMax;i++)	{
			if( m_SePlayInf[ i ].m_Sts == SePlayInf.STS_PLAY )	{
				m_SoundPool.pause(m_SePlayInf[ i ].m_StreamID);
				m_SePlayInf[ i ].m_Sts		= SePlayInf.STS_PAUSE;
			}
		}
	}
/*********************************************************/
/*	すべて一時停止SEを再開させる                        */
/*********************************************************/
	void ResumeSeALL()	{
		for(int i = 0;i < m_CtlMax;i++)	{
			if( m_SePlayInf[ i ].m_Sts == SePlayInf.STS_PAUSE )	{
				m_SoundPool.resume(m_SePlayInf[ i ].m_StreamID);
				m_SePlayInf[ i ].m_Sts		= SePlayInf.STS_PLAY;
			}
		}
	}
	
	void SysPause()		{
		// m_SysPause stops a second call from pausing again. The state field is left unchanged, so
		// SysResume can tell which streams it paused.
		if( m_SysPause == 0 )	{
			m_SysPause = 1;
			for(int i = 0;i < m_CtlMax;i++)	{
				// Playing and fading streams are paused; SEs that the app paused itself are
				// skipped.
				if( (m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK ) &&
					(m_SePlayInf[ i ].m_Sts != SePlayInf.STS_PAUSE ) )	{
					m_SoundPool.pause(m_SePlayInf[ i ].m_StreamID);
				}
			}
		}
	}
	void SysResume()	{
		if( m_SysPause == 1 )	{
			m_SysPause = 0;
			for(int i = 0;i < m_CtlMax;i++)	{
				// Uses the same test as SysPause, so streams that the app paused stay paused after
				// a system resume.
				if( (m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK ) &&
					(m_SePlayInf[ i ].m_Sts != SePlayInf.STS_PAUSE ) )	{
					m_SoundPool.resume(m_SePlayInf[ i ].m_StreamID);
				}
			}
		}
	}
	void SysStop()		{
		for(int i = 0;i < m_CtlMax;i++)	{
			if( m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK )	{
				// Unlike the stop calls, this stops every active stream at once, with no fade.
				m_SePlayInf[ i ].m_Sts		= SePlayInf.STS_BLANK;
				m_SoundPool.stop(m_SePlayInf[ i ].m_StreamID);
			}
		}
	}

/*********************************************************/
/*	時間更新		                                    */
/*********************************************************/
	int UpDate(long time)	{
		int PlayNum	= 0;
		for(int i = 0;i < m_CtlMax;i++)	{
			// Returns how many slots are still active after this tick.
			if( m_SePlayInf[ i ].m_Sts != SePlayInf.STS_BLANK )	{
				// Only non-looping, unpaused SEs count down, so a looping SE ends only through a
				// fade-out or SysStop.
				if( m_SePlayInf[ i ].m_Loop == 0 && m_SePlayInf[ i ].m_Sts != SePlayInf.STS_PAUSE )	{
					m_SePlayInf[ i ].m_PlayTime	-= time;
				}
				if( m_SePlayInf[ i ].m_PlayTime <= 0 )	{
					// A timed-out SE just frees its slot; no stop call is made.
					m_SePlayInf[ i ].m_Sts = SePlayInf.STS_BLANK;
				} else {
					if( m_SePlayInf[ i ].m_Sts == SePlayInf.STS_FADEOUT )	{	// フェードアウト中
						m_SePlayInf[ i ].m_FadeOutTme	-= time;
						if( m_SePlayInf[ i ].m_FadeOutTme <= 0.0f )	{
							m_SoundPool.stop(m_SePlayInf[ i ].m_StreamID);
							m_SePlayInf[ i ].m_Sts	= SePlayInf.STS_BLANK;
						}
						else	{
							// Volume falls with the square of the fade time left, e.g. 125 of 250
							// left gives 0.5 squared, a quarter of the starting volume.
							float	rate	= m_SePlayInf[ i ].m_FadeOutTme/SePlayInf.FADEOUTTME;
							rate	*= rate;
							m_SoundPool.setVolume(m_SePlayInf[i].m_StreamID,
													m_SePlayInf[i].m_Lvol*rate,
													m_SePlayInf[i].m_Rvol*rate );
						}
					}
					PlayNum++;
				}
			}
		}
		// Replacing the count here drops the PlaySe increments for streams that have since ended.
		m_PlayNum = PlayNum;
		return m_PlayNum;
	}
	
}

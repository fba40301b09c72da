/*
 * Tracks which sound effects are loaded into the shared SoundPool and maps each SE number to the
 * pool's sound ID. The table and its count are static, so every instance shares them, and the
 * static block runs init when the class loads. Each load fills one entry; term unloads every entry
 * and resets the count.
 */
package jp.elritec.ColoQ;

import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;

class LoadSeCtl extends SeBase	{

	static	int				m_Entry_num					= 0;
	static LoadSeInf[]		m_LoadSeInf					= null;
	
	static { init(); }
	static void init()	{
		m_Entry_num	= 0;
		m_LoadSeInf	= new LoadSeInf[ SOUNDPOOL_MAX ];
		for(int i = 0;i < SOUNDPOOL_MAX;i++)	{
			m_LoadSeInf[ i ]			= new LoadSeInf();
			m_LoadSeInf[ i ].m_State	= 0;
		}
	}

	void term()	{
		// 全部ロード解除する
		UnLoadAll(); 
		m_Entry_num	= 0;
	}

	/**
	 * Returns the first entry with state 0, or -1 once the count has reached SOUNDPOOL_MAX or no
	 * entry is free.
	 */
	protected int GetBlankIdx()	{
		if( m_Entry_num < SOUNDPOOL_MAX )	{
			for(int i = 0;i < SOUNDPOOL_MAX;i++)	{
				if( m_LoadSeInf[ i ].m_State == 0 )	{	return(i);		}
			}
			return -1;
		}
		return -1;
	}
	/*********************************************************/
	/*	SEをプールに読み込む                                 */
	/*	IN	SeNo:	SE番号
	   			fd:		ファイル
	   			ofs:	先頭からのオフセット
	   			sz:		サイズ                               */
	/*	OUT	soundID:	プールのID					         */
	/*********************************************************/
	int LoadAsset(int SeNo,AssetFileDescriptor fd,long ofs,long sz)	{
		int soundID	= 0;
		int Idx 	= GetBlankIdx();
		if(Idx >= 0){
			// An asset descriptor starts inside a larger file, so its start offset is added to
			// this SE's archive offset.
			soundID		= m_SoundPool.load(fd.getFileDescriptor(),
												fd.getStartOffset()+ofs,
												sz,1);
			// A zero ID is taken as a failed load; it leaves the table unchanged and is logged
			// below.
			if( soundID != 0 )	{
				m_LoadSeInf[ m_Entry_num ].m_State		= 1;
				m_LoadSeInf[ m_Entry_num ].m_SeNo		= SeNo;
				m_LoadSeInf[ m_Entry_num ].m_soundID	= soundID;
				m_Entry_num++;
			}
		}
		if(soundID == 0)	{	Log.d("TEST :",	"Seロードエラー");		}
		return soundID;
	}
	int LoadData(int SeNo,FileDescriptor fd,long ofs,long sz)	{
		int soundID	= 0;
		int Idx 	= GetBlankIdx();
		if(Idx >= 0){
			soundID		= m_SoundPool.load(fd,ofs,sz,1);
			if( soundID != 0 )	{
				m_LoadSeInf[ m_Entry_num ].m_State		= 1;
				m_LoadSeInf[ m_Entry_num ].m_SeNo		= SeNo;
				m_LoadSeInf[ m_Entry_num ].m_soundID	= soundID;
				m_Entry_num++;
			}
		}
		if(soundID == 0)	{	Log.d("TEST :",	"Seロードエラー");		}
		return soundID;
	}
	
	void UnLoadAll()	{
		// ロード済みのＳＥを解除する
		
		for(int i = 0;i < SOUNDPOOL_MAX;i++)	{
			// Only state-1 entries hold a pool sound ID, so only they are unloaded; the count is
			// left for term to reset.
			if( m_LoadSeInf[ i ].m_State == 1 )	{
				m_LoadSeInf[ i ].m_State	= 0;
				m_SoundPool.unload( m_LoadSeInf[ i ].m_soundID );
			}
		}
		
		
		
	}
	/*********************************************************/
	/*	SEＩＤを返す                                        */
	/*	IN	SeNo:	SeNo                                 */
	/*	OUT	soundID	                                         */
	/*********************************************************/
	int GetSoundId(int SeNo)		{
		// Returns the first loaded entry whose SE number matches, or -1 when none is loaded.
		for(int i = 0;i < SOUNDPOOL_MAX;i++)	{
			if( m_LoadSeInf[ i ].m_State == 1 )	{
				if( m_LoadSeInf[ i ].m_SeNo == SeNo )	{
					return m_LoadSeInf[ i ].m_soundID;
				}
			}
		}
		return -1;
	}
	
}

/*
 * Holds the one static SoundPool shared by all SE classes; create is skipped when a pool exists,
 * and release sets it to null so that a later create builds a new one.
 */
package jp.elritec.ColoQ;

import android.media.AudioManager;
import android.media.SoundPool;

class SeBase	{
	static final int        SOUNDPOOL_MAX	= 255;
	int GetSOUNDPOOL_MAX()	{	return SOUNDPOOL_MAX;	}
			
	static	SoundPool		m_SoundPool		= null;

	static void ReleaseSoundPool()	{
		if(m_SoundPool != null )	{
			m_SoundPool.release();	m_SoundPool	= null;
		}
	}
	static void CreateSoundPool()	{
		if(m_SoundPool == null )	{
			m_SoundPool	= new SoundPool( SOUNDPOOL_MAX, AudioManager.STREAM_MUSIC, 0 );
		}
	}
	
}

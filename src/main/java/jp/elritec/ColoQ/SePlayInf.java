/*
 * Status codes and per-stream fields for one SE playback slot; FADEOUTTME, 250, is the fade length
 * in the same units as the time UpDate receives.
 */
package jp.elritec.ColoQ;

class SePlayInf	{

	static final	int		STS_BLANK		 = 0;
	static final	int		STS_PLAY		 = 1;
	static final	int		STS_FADEOUT		 = 2;
	static final	int		STS_PAUSE		 = 3;

	int		m_Sts;
	int		m_SeNo;
	int		m_StreamID;
	float	m_Lvol;
	float	m_Rvol;
	float	m_Rate;
	int		m_soundID_App;
	int		m_Loop;
	int		m_PlayTime;
	float	m_FadeOutTme;
	static final float	FADEOUTTME    = 250.0f;
	
	
}

/*
 * Row of the loaded-SE table: state (1 loaded, 0 free), SE number and pool sound ID.
 */
package jp.elritec.ColoQ;

class LoadSeInf	{

	int		m_State;
	int		m_SeNo;
	int		m_soundID;
	
}

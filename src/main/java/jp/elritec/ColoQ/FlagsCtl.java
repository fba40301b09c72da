/*
 * Packs a fixed number of on/off flags into a byte array, eight to a byte; flag No lives in byte
 * No/8 at bit No%8.
 */
package jp.elritec.ColoQ;

class FlagsCtl	{
	int m_FlagNum;
	byte[] m_FlagBuff;
	
	FlagsCtl( int FlagNum )	{
		m_FlagNum	= FlagNum;
		// Rounds up so that a partial byte still gets storage, e.g. 10 flags need (10+7)/8 = 2
		// bytes.
		int	Byte	= (m_FlagNum + 7) / 8;
		m_FlagBuff  = new byte[ Byte ];
		for(int i = 0;i < Byte;i++)	{
			m_FlagBuff[ i ] = 0x00;
		}
	}
	void SetFlag( int No )	{
		int		Idx     = No / 8;
		byte	bit     = (byte)(1 << (No % 8));
		m_FlagBuff[ Idx ] |= bit;
	}
	void ClrFlag( int No )	{
		int		Idx     = No / 8;
		byte	bit     = (byte)(~(1 << (No % 8)));
		m_FlagBuff[ Idx ] &= bit;
	}
	Boolean ChkFlag( int No )	{
		int		Idx     = No / 8;
		byte	bit     = (byte)(1 << (No % 8));
		return ( (m_FlagBuff[ Idx ] & bit) != 0 ) ? true : false;
	}
	
}

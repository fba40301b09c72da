/*
 * Reads four bytes at idx as a little-endian int, lowest byte first; masking with 0xff stops sign
 * extension.
 */
package jp.elritec.ColoQ;

class Revers	{
	public static int Rev32(byte[] src,int idx)	{
		int		dat0	= (src[ idx+ 0 ] & 0x00ff);
		int		dat1	= (src[ idx+ 1 ] & 0x00ff);
		int		dat2	= (src[ idx+ 2 ] & 0x00ff);
		int		dat3	= (src[ idx+ 3 ] & 0x00ff);
		int		re		= (dat3<<24) + (dat2<<16) + (dat1<<8) + (dat0<<0);
		idx+=4;
		return re;
	}
}

/*
 * Reads the header of a packed archive from either app assets or an internal file, then turns
 * per-file table entries into byte offsets and sizes. ReadAsset and ReadData load up to 4096
 * leading bytes and pass them to IniInfo. IniInfo reads nine 32-bit header words and then one
 * entry per file, all through Revers.Rev32. m_Type and m_File_path record where the archive came
 * from so players can reopen it.
 */
package jp.elritec.ColoQ;

import android.app.Activity;

import java.io.IOException;
import java.io.InputStream;

class ArcInf
{
	static final int DATA		=		1;
	static final int ASSET		=		2;
	
	
	int m_Type					=	0;	//1:ファイル 2:アセット

	Activity m_Activity;
	String m_File_path;
	
	int	m_FileNum				=	0;	//ファイル総数
	int	m_Sect_Alin				=	0;
	int	m_Size_Alin				=	0;
	int	m_Size_Bits				=	0;
	int	m_Size_Mask			=	0;
	int	m_FTBL2_HEADID			=	0;
	int	m_FTBL2_DATETIME		=	0;
	int	m_FTBL2_FNAMSZ			=	0;
	int	m_FTBL2_FLAG		=	0;
	
	int[] m_Flabel;

	void term(){
	}
	
	protected void IniInfo( Activity actvt, String fileName, byte[] buffer ){
		int Idx = 0;
		
    	m_FileNum =	Revers.Rev32(buffer,Idx);	Idx += 4;	//ファイル総数
    	m_Sect_Alin =	Revers.Rev32(buffer,Idx);	Idx += 4;	//セクタALIGN
    	m_Size_Alin =	Revers.Rev32(buffer,Idx);	Idx += 4;	//SIZE ALIGN
    	m_Size_Bits =	Revers.Rev32(buffer,Idx);	Idx += 4;	//SIZE ビット位置
    	m_Size_Mask =	Revers.Rev32(buffer,Idx);	Idx += 4;	//SIZE マスク
    	m_FTBL2_HEADID =	Revers.Rev32(buffer,Idx);	Idx += 4;	//FTBL2_HEADID
    	m_FTBL2_DATETIME =	Revers.Rev32(buffer,Idx);	Idx += 4;	//FTBL2_日付
    	m_FTBL2_FNAMSZ =	Revers.Rev32(buffer,Idx);	Idx += 4;	//FTBL2_FNAMSZ
    	m_FTBL2_FLAG =	Revers.Rev32(buffer,Idx);	Idx += 4;	//FTBL2_FLAG
		
 	   	// Index 0 is left unused, so valid FileIdx values run from 1 to m_FileNum; entries start
 	   	// after the 36-byte header.
 	   	m_Flabel     = new int[ m_FileNum + 1 ];
 	   	
 	   	for( int i = 1 ; i< m_FileNum + 1 ; i++ ) {
	    	m_Flabel[i] = Revers.Rev32(buffer,Idx);	Idx += 4;
 	   	}
	}

	long GetOfs( int FileIdx ){
		// Masking to unsigned keeps the shift from sign-extending. For example, with m_Size_Bits
		// 20 and m_Sect_Alin 2048, entry 0x00300010 gives offset 3*2048 = 6144.
		long flabel =	m_Flabel[FileIdx] & 0xFFFFFFFFl;
		long ofs = flabel >> m_Size_Bits;
		return ofs * m_Sect_Alin;
	}
	
	long GetSize( int FileIdx ){
		long flabel =	m_Flabel[FileIdx] & 0xFFFFFFFFl;
		// For the same entry, with m_Size_Mask 0xFFFFF and m_Size_Alin 16, the size is 0x10*16 =
		// 256 bytes.
		long sz = ( m_Size_Mask & flabel ) * m_Size_Alin;
		return sz;
	}

	void ReadAsset( Activity actvt, String fileName ){
		m_Type = ASSET;
		m_Activity = actvt;
		m_File_path = fileName;
		InputStream input;
		byte[] buffer = new byte[256*16];
		try {
			// /assets以下にあるディレクトリやファイルを読み込む
			input = actvt.getResources().getAssets().open( fileName );
			// 先頭のヘッダ部分を読み込む
			input.read(buffer);
			// ストリームを閉じる
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If opening fails, the exception is only printed and the zero-filled buffer is still
		// parsed, which gives zero files.
		IniInfo( actvt, fileName, buffer );
	}
	
	
	void ReadData( Activity actvt, String fileName ){
		m_Type = DATA;
		m_Activity = actvt;
		m_File_path = fileName;
	    byte[] buffer = new byte[256*16];
		try {
			//内部ファイルからひらく
			InputStream input = actvt.openFileInput(fileName);

			input.read(buffer);
			
			// ストリームを閉じる
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		IniInfo( actvt, fileName, buffer );
	}

}

/*
 * Native bridge for the sound command list, backed by the java_sndif library. loadlib must run
 * before any native method is used. InitList sets up the list on the native side. Analyze pulls
 * the int array from native code and passes it to SndCmd when it holds more than the header word.
 * SendMesNv forwards message codes and a parameter to native code.
 */
package jp.elritec.ColoQ;

class SndNvIf {
	
	static final int NvMes_ClrSts = 0;
	static final int NvMes_MODE = 1;
	static final int NvMes_RANKINGDLG_STS = 2;
	static final int NvMes_SCREENSHOTDLG_STS = 3;

	static final int MODE_SHADE = 100;
	static final int MODE_GREE_00 = 200;
	static final int MODE_GREE_01 = 201;
	
	
	// staticクラスなのでデストラクタは存在しない
	void term(){
	}
	
	static int Analyze(){
		// サウンドコマンド解析
		int[] CmdList = NvGetCmdListNum();
		int	num = CmdList[0];
		// A count of 1 or less is header only, and no commands are decoded.
		if( num > 1 ){
			SndCmd.Analyze( CmdList );

			m_TestGree++;
			if( m_TestGree == 10 ){
				m_TestGree++;
			}
			
			if( m_TestGree == 20 ){
				m_TestGree++;
			}
		}
		
		return num;
	}
	
	public static void StsInit(){
		
		// Sends the status-clear message with a parameter of 0.
		SendMesNv(NvMes_ClrSts, 0);	// ステータスクリア
	}
	
	public static void SendMesNv(int msg, int prm){
		
		NvSendMsg(msg, prm);
		
	}
	
	// staticクラス自体の初期化
	public static void loadlib() {
		System.loadLibrary("java_sndif");
	}
	
	// HeapにcommandListInfo作成
	public static void InitList(){
		NvInitCmdLst();
	}
	
	
	// Native関数群
	private static native int NvInitCmdLst();

	public static native int[] NvGetCmdListNum();
	public static native int NvGetCmdNum();
	
	public static native int NvSendMsg(int msg, int prm);
		
	
	static int m_TestGree = 0;
	static native int NvTest(int arg0, int arg1);
	
	
}

package jp.elritec.ColoQ;

import android.os.Environment;
import android.os.StatFs;

// 内部ストレージの容量表示
class DeviceMemoryInfo {
	public static void cprintInternalMemorySize(){
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		gInfo.cprintf("internal memory total : " + stat.getTotalBytes() + " free : " + stat.getAvailableBytes());
	}
}

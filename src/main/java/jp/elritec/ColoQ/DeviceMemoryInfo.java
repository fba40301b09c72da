/*
 * Reads filesystem statistics for the data directory and prints its total and free sizes in bytes.
 */
package jp.elritec.ColoQ;

import android.os.Environment;
import android.os.StatFs;

// 内部ストレージの容量表示
class DeviceMemoryInfo {
	public static void cprintInternalMemorySize(){
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();	// minSdkVersion 8 でも使える API
		// Bytes are block size times block count, so 4096-byte blocks × 1000 blocks print 4096000.
		gInfo.cprintf("internal memory total : " + blockSize * stat.getBlockCount() + " free : " + blockSize * stat.getAvailableBlocks());
	}
}

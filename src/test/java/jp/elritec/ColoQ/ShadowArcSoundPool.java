package jp.elritec.ColoQ;

import android.media.SoundPool;

import java.io.FileDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

// Robolectric の SoundPool は load(FileDescriptor, long, long, int) を持たないので、
// 読み込んだ (offset, length) を覚えて sound ID 1, 2, ... を返す (robolectric.properties で登録)
@Implements(SoundPool.class)
public class ShadowArcSoundPool extends ShadowSoundPool {
	final List<long[]> loads = new ArrayList<>();

	@Implementation
	protected int load(FileDescriptor fd, long offset, long length, int priority) {
		// IDs are 1-based positions in loads, so loads.get(id - 1) is that sound's entry.
		loads.add(new long[] {offset, length});
		return loads.size();
	}
}

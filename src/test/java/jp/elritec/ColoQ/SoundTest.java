/*
 * Tests the BGM and SE managers by passing SndCmd.Analyze the int lists the engine sends and by
 * advancing time through UpDate. Each list starts with its own length, followed by command codes
 * and their arguments. BGM entries are told apart by the media duration set up in start, and SE
 * loads are read from ShadowArcSoundPool. Lifecycle steps go through the ActivityController, and
 * the last tests drive SePlayCtl and ArcInf directly.
 */
package jp.elritec.ColoQ;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowSoundPool.Playback;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	// bgm.bin: 1 番 offset 48, 2 番 offset 4096 / se.bin: 1 番 (48, 844), 2 番 (896, 1644)
	private ActivityController<ColoQ> controller;
	private ColoQ coloq;
	private MediaPlayer bgm;

	@Before
	public void start() {
		// Each BGM descriptor maps to a data source named by its offset, so every entry gets its
		// own media info: 1000 ms by default, and 2000 ms for the entry at 4096.
		DataSource.setFileDescriptorTransform((fd, offset) -> "bgm.bin@" + offset);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("bgm.bin@4096"), new MediaInfo(2000, 0));
		controller = Start.coloq();
		coloq = controller.get();
		// This is the player for BGM channel 0, which the commands below address.
		bgm = coloq.m_Snd.m_BgmMng.m_BgmPlayer[0].m_Bgm;
	}

	private State bgmState() {
		return shadowOf(bgm).getState();
	}

	private SePlayInf se(int slot) {
		return coloq.m_Snd.m_SeMng.m_SePlayCtl.m_SePlayInf[slot];
	}

	@Test
	public void bgmPlaysTheAskedEntryAndFollowsTheEngine() {
		// The list has length 7 and plays entry 2 on channel 0 with volumes 800 and 600 per
		// thousand and loop 1. The 2000 ms duration proves that entry 2 was loaded.
		SndCmd.Analyze(new int[] {7, SndCmd.BGMCMD_PLAY, 0, 2, 800, 600, 1});
		assertEquals(2000, shadowOf(bgm).getMediaInfo().duration);
		assertEquals(State.STARTED, bgmState());
		assertTrue(bgm.isLooping());
		assertEquals(0.8f, shadowOf(bgm).getLeftVolume(), 0);
		assertEquals(0.6f, shadowOf(bgm).getRightVolume(), 0);

		SndCmd.Analyze(new int[] {3, SndCmd.BGMCMD_PAUSE, 0});
		assertEquals(State.PAUSED, bgmState());
		SndCmd.Analyze(new int[] {3, SndCmd.BGMCMD_RESUME, 0});
		assertEquals(State.STARTED, bgmState());
		SndCmd.Analyze(new int[] {3, SndCmd.BGMCMD_STOP, 0});
		assertEquals(State.STOPPED, bgmState());

		SndCmd.Analyze(new int[] {7, SndCmd.BGMCMD_PLAY, 0, 1, 1000, 1000, 0});
		assertEquals(1000, shadowOf(bgm).getMediaInfo().duration);
		assertFalse(bgm.isLooping());
		SndCmd.Analyze(new int[] {4, SndCmd.BGMCMD_FADEOUT, 0, 500});
		coloq.m_Snd.UpDate(100);
		// 残り 400/500: 音量は 1 - (1 - 0.8)^2 = 0.96 で再生を続ける
		assertEquals(State.STARTED, bgmState());
		assertEquals(0.96f, shadowOf(bgm).getLeftVolume(), 1e-6f);
		// フェードを掛け直すと今の音量 0.96 から続ける
		SndCmd.Analyze(new int[] {4, SndCmd.BGMCMD_FADEOUT, 0, 500});
		coloq.m_Snd.UpDate(100);
		// Another 100 ms of the new 500 ms fade squares the volume again, giving 0.96 × 0.96.
		// After 400 ms more the fade ends and the player stops.
		assertEquals(0.96f * 0.96f, shadowOf(bgm).getLeftVolume(), 1e-6f);
		coloq.m_Snd.UpDate(400);
		assertEquals(State.STOPPED, bgmState());

		SndCmd.Analyze(new int[] {7, SndCmd.BGMCMD_PLAY, 0, 1, 1000, 1000, 0});
		SndCmd.Analyze(new int[] {2, SndCmd.BGMCMD_ALLPAUSE});
		assertEquals(State.PAUSED, bgmState());
		SndCmd.Analyze(new int[] {2, SndCmd.BGMCMD_ALLRESUME});
		assertEquals(State.STARTED, bgmState());
		SndCmd.Analyze(new int[] {2, SndCmd.BGMCMD_ALLSTOP});
		assertEquals(State.STOPPED, bgmState());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void seLoadsEveryEntryAndPlaysByNumber() throws Exception {
		ShadowArcSoundPool pool = Shadow.extract(SeBase.m_SoundPool);
		// Earlier loads may already be in the list, so the se.bin entries are taken as the last
		// two.
		int first = pool.loads.size() - 2;
		assertArrayEquals(new long[] {48, 844}, pool.loads.get(first));
		assertArrayEquals(new long[] {896, 1644}, pool.loads.get(first + 1));

		// Plays entry 2 under app id 5 with volumes 0.8 and 0.4 and no loop. It lands in slot 0.
		SndCmd.Analyze(new int[] {7, 201, 5, 2, 800, 400, 0});
		List<Playback> played = (List<Playback>) Start.get(pool, "playedSounds");
		Playback se2 = played.get(played.size() - 1);
		// The shadow hands out sound IDs starting at 1, so soundId - 1 indexes the loads list.
		assertArrayEquals(new long[] {896, 1644}, pool.loads.get(se2.soundId - 1));
		assertEquals(0.8f, se2.leftVolume, 0);
		assertEquals(0.4f, se2.rightVolume, 0);
		assertEquals(0, se2.loop);
		assertEquals(SePlayInf.STS_PLAY, se(0).m_Sts);
		assertEquals(5, se(0).m_soundID_App);

		SndCmd.Analyze(new int[] {3, SndCmd.SECMD_PAUSE, 5});
		assertEquals(SePlayInf.STS_PAUSE, se(0).m_Sts);
		SndCmd.Analyze(new int[] {3, SndCmd.SECMD_RESUME, 5});
		assertEquals(SePlayInf.STS_PLAY, se(0).m_Sts);
		SndCmd.Analyze(new int[] {3, SndCmd.SECMD_STOP, 5});
		assertEquals(SePlayInf.STS_FADEOUT, se(0).m_Sts);
		// A stopped SE fades out first, and 300 ms later its slot is blank again.
		coloq.m_Snd.UpDate(300);
		assertEquals(SePlayInf.STS_BLANK, se(0).m_Sts);

		// This length-13 list packs two plays, app ids 6 and 7, which go to slots 0 and 1.
		SndCmd.Analyze(new int[] {13, 201, 6, 1, 1000, 1000, 1, 201, 7, 2, 1000, 1000, 0});
		SndCmd.Analyze(new int[] {3, SndCmd.SECMD_ALLPAUSE, 0});
		assertEquals(SePlayInf.STS_PAUSE, se(0).m_Sts);
		assertEquals(SePlayInf.STS_PAUSE, se(1).m_Sts);
		SndCmd.Analyze(new int[] {3, SndCmd.SECMD_ALLRESUME, 0});
		assertEquals(SePlayInf.STS_PLAY, se(1).m_Sts);
		SndCmd.Analyze(new int[] {3, SndCmd.SECMD_ALLSTOP, 0});
		assertEquals(SePlayInf.STS_FADEOUT, se(0).m_Sts);
		assertEquals(SePlayInf.STS_FADEOUT, se(1).m_Sts);
	}

	@Test
	public void soundFollowsTheApp() {
		SndCmd.Analyze(new int[] {7, SndCmd.BGMCMD_PLAY, 0, 1, 1000, 1000, 1});
		SndCmd.Analyze(new int[] {7, 201, 5, 1, 1000, 1000, 0});
		SePlayCtl ses = coloq.m_Snd.m_SeMng.m_SePlayCtl;

		// Pausing the app pauses the BGM and sets the SE system pause; resuming clears both.
		controller.pause();
		assertEquals(State.PAUSED, bgmState());
		assertEquals(1, ses.m_SysPause);
		// 一時停止中にフォーカスが戻っても再開しない (再開は onResume)
		coloq.onWindowFocusChanged(true);
		assertEquals(State.PAUSED, bgmState());
		controller.resume();
		assertEquals(State.STARTED, bgmState());
		assertEquals(0, ses.m_SysPause);

		// エンジンが止めた BGM はアプリの復帰でも止まったまま
		SndCmd.Analyze(new int[] {3, SndCmd.BGMCMD_PAUSE, 0});
		// A BGM that the engine paused stays paused across an app pause and resume.
		controller.pause().resume();
		assertEquals(State.PAUSED, bgmState());

		// Destroy releases the BGM player and clears the shared SoundPool.
		controller.stop().destroy();
		assertEquals(State.END, bgmState());
		assertNull(SeBase.m_SoundPool);
	}

	@Test
	public void sndCmdWalksEachCommandByItsSize() {
		// SE の ALL 系は 2 つ、BGM の ALL 系と知らないコードは 1 つ進む
		int[] list = {12, SndCmd.SECMD_ALLSTOP, SndCmd.BGMCMD_STOP, SndCmd.BGMCMD_PLAY, 0, 1, 1000, 1000, 1,
			SndCmd.BGMCMD_ALLPAUSE, 999, SndCmd.BGMCMD_ALLRESUME};
		// SECMD_ALLSTOP takes BGMCMD_STOP as its argument, so that stop never runs. The play then
		// starts, ALLPAUSE pauses, 999 is skipped and ALLRESUME resumes, and the walk ends at 12.
		assertEquals(12, SndCmd.Analyze(list));
		assertEquals(State.STARTED, bgmState());
		// The leading length is 1, so the pause after it is never read and the BGM keeps playing.
		assertEquals(1, SndCmd.Analyze(new int[] {1, SndCmd.BGMCMD_PAUSE, 0}));
		assertEquals(State.STARTED, bgmState());
	}

	@Test
	public void sePlayCtlLimitsFadesAndExpiresItsSlots() {
		SePlayCtl ctl = new SePlayCtl(2);
		// With two slots, PlaySe returns the app id it stored, here 1 and 2, and returns -1 once
		// both slots are taken.
		assertEquals(1, ctl.PlaySe(1, 1, 1, 1.0f, 1.0f, 0));
		assertEquals(2, ctl.PlaySe(1, 2, 1, 1.0f, 1.0f, 1));
		assertEquals(-1, ctl.PlaySe(1, 3, 1, 1.0f, 1.0f, 0));

		// UpDate returns the number of busy slots. The non-looping slot 0 expires after
		// SE_PLAY_TIME, while the looping slot 1 stays, which leaves room for id 3.
		assertEquals(2, ctl.UpDate(gInfo.SE_PLAY_TIME - 1));
		assertEquals(1, ctl.UpDate(1));
		assertEquals(SePlayInf.STS_BLANK, ctl.m_SePlayInf[0].m_Sts);
		assertEquals(3, ctl.PlaySe(1, 3, 1, 1.0f, 1.0f, 0));

		ctl.StopSe_AppId(2);
		assertEquals(SePlayInf.STS_FADEOUT, ctl.m_SePlayInf[1].m_Sts);
		// Stopping by app id fades slot 1 over FADEOUTTME, and the slot becomes blank only once
		// that full time has passed.
		ctl.UpDate((long) SePlayInf.FADEOUTTME - 1);
		assertEquals(SePlayInf.STS_FADEOUT, ctl.m_SePlayInf[1].m_Sts);
		ctl.UpDate(1);
		assertEquals(SePlayInf.STS_BLANK, ctl.m_SePlayInf[1].m_Sts);
	}

	@Test
	public void arcInfTakesOffsetAndSizeFromTheLabel() {
		byte[] header = new byte[44];
		// The words are written low byte first into the 44-byte header. From the label words
		// 0x00300010 and 0xFFF00008, the assertions expect entry 1 at offset 3 × 2048 with size 16
		// × 4, and entry 2 at 0xFFF × 2048 with size 8 × 4.
		int[] words = {2, 2048, 4, 20, 0xFFFFF, 0, 0, 0, 0, 0x00300010, 0xFFF00008};
		for (int i = 0; i < words.length; i++) {
			for (int b = 0; b < 4; b++) {
				header[i * 4 + b] = (byte) (words[i] >> (8 * b));
			}
		}
		ArcInf arc = new ArcInf();
		arc.IniInfo(coloq, "test.bin", header);
		assertEquals(2, arc.m_FileNum);
		assertEquals(3 * 2048L, arc.GetOfs(1));
		assertEquals(16 * 4L, arc.GetSize(1));
		assertEquals(0xFFFL * 2048, arc.GetOfs(2));
		assertEquals(8 * 4L, arc.GetSize(2));
	}
}

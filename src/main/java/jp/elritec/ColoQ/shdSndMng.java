/*
 * Drives game sound on top of JavaSndMng: InitSnd loads the BGM and sound-effect data files and
 * then every effect, onWindowFocusChanged passes focus to the base class only when it actually
 * changes, and UpData feeds elapsed milliseconds to UpDate.
 */
package jp.elritec.ColoQ;

import android.app.Activity;


class shdSndMng extends JavaSndMng
{
    private long m_Time;
    private boolean focus_f = false;

    shdSndMng()
    {
        focus_f = false;
    }

    private void cprintf(String s){
        gInfo.cprintf(s);
    }

    public void InitSnd(Activity atv)
    {
        String bgmfile = "bgm.bin";
        String sefile = "se.bin";

        SetUp(atv,bgmfile,sefile);
        m_SeMng.LoadSeAll();

        // -1 makes the first UpData call only record the time.
        m_Time = -1;
    }

    public void onDestroy(){term();}

    @Override
    public void onWindowFocusChanged (boolean hasWindowFocus)
    {
        // focus_f drops repeated events that carry the same focus state.
        if (hasWindowFocus){
            if( !focus_f ) {
                cprintf("snd onWindowFocusChanged(1)");
                focus_f = true;
                super.onWindowFocusChanged(true);
                cprintf("snd onWindowFocusChanged(1.e)");
            }
        }
        else {
            if( focus_f ) {
                cprintf("snd onWindowFocusChanged(0)");
                focus_f = false;
                super.onWindowFocusChanged(false);
            }
        }

    }

    public void UpData()
    {
        final long now = System.currentTimeMillis();
        final long time = now - m_Time;
        if (m_Time > 0){
            UpDate(time);
        }
        m_Time = now;
    }
}

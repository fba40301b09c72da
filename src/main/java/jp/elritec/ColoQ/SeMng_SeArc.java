/*
 * Front end for sound effects packed in one archive. It reads the archive index, loads each entry
 * into the shared SoundPool, and plays, stops or pauses SEs by the caller's ID. Loading goes
 * through LoadSeCtl and playback through SePlayCtl. initArc must run before LoadSeAll, and PlaySe
 * finds only the SEs that LoadSeAll loaded.
 */
package jp.elritec.ColoQ;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

class SeMng_SeArc	{
	protected	Activity	m_Activity;
	protected	ArcInf		m_Arc 			= new ArcInf();
	protected	String		m_FilePath;
	LoadSeCtl				m_LoadSeCtl;
	SePlayCtl				m_SePlayCtl;
	
        
		
/*****************************************************************************************/
/*	Core		                                                         */
/*****************************************************************************************/
	SeMng_SeArc()	{
		// Creating the pool first means the loader and player built next work on an existing pool.
		SeBase.CreateSoundPool();
		m_LoadSeCtl	= new LoadSeCtl();
		m_SePlayCtl	= new SePlayCtl(gInfo.SE_WORK_MAX);
	}
	void initArc(Activity actvt,String str,int type )	{
		m_Activity      = actvt;
		m_FilePath      = str;
		if( type == ArcInf.DATA )	{	m_Arc.ReadData(m_Activity,str);	}
		else			{	m_Arc.ReadAsset(m_Activity,str);	}
	}
	/**
	 * The pool is released last because LoadSeCtl.term first unloads its sounds from that pool.
	 */
	void term()	{
		m_Arc.term();
		m_SePlayCtl.term();
		m_LoadSeCtl.term();
		SeBase.ReleaseSoundPool();
	}
	int LoadSeAll()	{
		// SE numbers are the archive entry numbers 1 to m_FileNum, and the whole set is skipped
		// unless m_FileNum+1 is below the pool limit of 255.
		int	fileNum	= m_Arc.m_FileNum + 1;
		int	max		= m_LoadSeCtl.GetSOUNDPOOL_MAX();
		
		
		try{
			if( fileNum < max )	{
				if( m_Arc.m_Type == ArcInf.DATA )	{
					// DATA archives are opened by name from the app's private files; any other
					// type is opened from the APK assets.
					FileInputStream is  = m_Activity.openFileInput(m_FilePath);
					FileDescriptor  fd  = is.getFD();
					for(int i = 1;i < m_Arc.m_FileNum+1;i++)	{
						long ofs	= m_Arc.GetOfs(i);
						long sz		= m_Arc.GetSize(i);
						m_LoadSeCtl.LoadData(i,fd,ofs,sz);
					}
					is.close();
				}
				else	{
					AssetFileDescriptor assetFileDescritor = m_Arc.m_Activity.getAssets().openFd(m_FilePath);
					for(int i = 1;i < m_Arc.m_FileNum+1;i++)	{
						long ofs	= m_Arc.GetOfs(i);
						long sz		= m_Arc.GetSize(i);
						m_LoadSeCtl.LoadAsset(i,assetFileDescritor,ofs,sz);
					}
					assetFileDescritor.close();
				}
			}
		}catch(IOException e)	{
			// On an I/O error, the SEs loaded so far stay loaded; the method returns 0 in every
			// case.
			Log.d("TEST ERR:",e.getMessage());
			e.printStackTrace();
		}
		
		
		return 0;
		
	}
	int PlaySe(int AppId,int SeNo,float volL,float volR,int loopf)	{
		// An SE number that was never loaded gives -1 here, and that -1 is passed on to SePlayCtl.
		int	soundID		= m_LoadSeCtl.GetSoundId(SeNo);
		return m_SePlayCtl.PlaySe(soundID,AppId,SeNo,volL,volR,loopf);
		
	}
	void StopSe(int AppId)		{	m_SePlayCtl.StopSe_AppId(AppId);	}
	void PauseSe(int AppId)		{	m_SePlayCtl.PauseSe_AppId(AppId);	}
	void ResumeSe(int AppId)	{	m_SePlayCtl.ResumeSe_AppId(AppId);	}
	
	void StopSeAll()	{	m_SePlayCtl.StopSeALL();	}
	void PauseSeAll()	{	m_SePlayCtl.PauseSeALL();	}
	void ResumeSeAll()	{	m_SePlayCtl.ResumeSeALL();	}
	
	void SysPause()		{
		m_SePlayCtl.SysPause();
	}
	void SysResume()	{
		m_SePlayCtl.SysResume();
	}
	void SysStop()	{
		m_SePlayCtl.SysStop();
	}
	
/*********************************************************/
/*	時間更新		                                    */
/*********************************************************/
	int UpDate(long time)	{
		return m_SePlayCtl.UpDate(time);
	}

}

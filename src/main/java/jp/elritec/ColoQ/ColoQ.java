/*
 * Runs a game whose logic lives in the native library shd_lib, shown on an OpenGL surface view
 * wrapped in an ad layout. On a cold start (hot_start 0), onCreate calls init for device, version,
 * path and sound setup, then starts AsyncAppTask, which compares the bin.tm version file in assets
 * with a saved copy and unzips bin.zip into the app's files when they differ. The task posts
 * UnzipFinish or JavaError to handler; UnzipFinish runs ColoQ_Start, which creates billing, starts
 * the renderer, runs the native app init and re-enables drawing. Game and billing state is shared
 * through static fields of gInfo, gError, gItemId and this class, which outlive one activity
 * instance. Sound resumes only once the activity is resumed and the window has focus, tracked by
 * focus_f and pause_f.
 */
package jp.elritec.ColoQ;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.elritec.ColoQ.BillingService.RequestPurchase;
import jp.elritec.ColoQ.BillingService.RestoreTransactions;
import jp.elritec.ColoQ.Consts.PurchaseState;
import jp.elritec.ColoQ.Consts.ResponseCode;

public class ColoQ extends Activity {
    /*
     ***********************
      name
     ***********************
    */
    shdGLSurfaceView    m_View;
    /**
     * Taken from m_View.mRenderer in onCreate before init runs, because init hands the sound
     * manager to it.
     */
    shdGLRenderer       m_Renderer;
    /**
     * Created anew by every init call, hot start included, and released in onDestroy.
     */
    shdSndMng           m_Snd;
    // market
    private static final int DIALOG_CANNOT_CONNECT_ID   = 1;
    private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;
    private static final String LOG_TEXT_KEY = "ColoQ_LOG_TEXT";
    /**
     * Preference key set to true after each successful transaction restore.
     */
    private static final String DB_INITIALIZED = "db_initialized";
    private BillingService  mBillingService;
    private ColoQPurchaseObserver   mColoQPurchaseObserver;
    private Handler mHandler;
    private TextView        mLogTextView;

    /*
     ***********************
      variable 
     ***********************
    */
    public static String    java_err_string;
    public static String    app_ver_name;
    /**
     * Set only on a cold start in init; dir_path is the app's internal files directory with a
     * trailing slash.
     */
    public static String    dir_path;
    public static String    sdcard_path;
    /**
     * Folder on external storage where bin.tm is saved and compared; chk_zip_new and bin_tm_save
     * build their file paths from it.
     */
    public static String    sdsave_path;
    /**
     * Zero selects the cold-start path in onCreate and init; app_finish and the BranchWeb message
     * set it back to 0 so the next creation starts cold.
     */
    public static int       hot_start    = 0;    // 「ホットによる復帰」のために必要
    public static int       dev_tab      = 0;
    public static int       app_ver_code = 0;

    private final String title_bar_str = "ColoQ";
    /**
     * Set by onWindowFocusChanged; onResume restarts sound only when it is 1.
     */
    private int         focus_f;
    /**
     * Set by onPause and cleared by onResume; focus gain restarts sound only when it is 0, so
     * sound resumes on whichever of the two events comes last.
     */
    private int         pause_f;
    private AdUty       m_AdUty = null;
/*
 **************************
  statics
 **************************
*/
public static final int SCREENLAYOUT_SIZE_XLARGE = 4;
/**
 * Runs once when the class loads, so shd_lib is loaded before any native method here is called.
 */
static
{
    System.loadLibrary("shd_lib");
    Log.d("debout", "static INIT");
    hot_start = 0;
    gInfo.nDebFlag = DEBCode.Init;
}

/*
 **************************
  private method
 **************************
*/
private void cprintf(String str) {
	gInfo.cprintf(str);
}

/*
 **************************
  market
 **************************
*/
private void logProductActivity(String product, String activity) {
	cprintf("log: product=" + product + ",activity=" + activity);
}

/**
 * Builds the two billing warning dialogs by id; any other id returns null, so showDialog shows
 * nothing for it.
 */
@Override
protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    switch (id) {
        case DIALOG_CANNOT_CONNECT_ID:
            dialog = createDialog(R.string.cannot_connect_title,
                    R.string.cannot_connect_message);
            break;
        case DIALOG_BILLING_NOT_SUPPORTED_ID:
            dialog = createDialog(R.string.billing_not_supported_title,
                    R.string.billing_not_supported_message);
            break;
        default:
            dialog = null;
            break;
    }
 
    return dialog;
}

/**
 * The positive button only closes the dialog, while the negative button finishes the activity.
 */
private Dialog createDialog(int titleId, int messageId) {
    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
    dlg.setTitle(getString(titleId));
    dlg.setMessage(getString(messageId));
    dlg.setIcon(android.R.drawable.stat_sys_warning);
    dlg.setPositiveButton(R.string.quit_dlg_y, null);
    dlg.setNegativeButton(R.string.quit_dlg_n, new DialogInterface.OnClickListener(){
        public void onClick(DialogInterface dialog, int which){
        	finish();
        }});
    return dlg.create();
}

/**
 * Replaces the language and/or country of the device into the given string.
 * The pattern "%lang%" will be replaced by the device's language code and the
 * pattern "%region%" will be replaced with the device's country code.
 *
 * @param str the string to replace the language/country within
 * @return a string containing the local language and region codes
 */
private String replaceLanguageAndRegion(String str) {
    // Locale codes are lowercased, so "img_%lang%_%region%" under a Japanese-Japan default locale
    // becomes "img_ja_jp"; strings without either pattern come back unchanged.
    if (str.contains("%lang%") || str.contains("%region%")) {
        Locale locale = Locale.getDefault();
        str = str.replace("%lang%", locale.getLanguage().toLowerCase());
        str = str.replace("%region%", locale.getCountry().toLowerCase());
    }
    return str;
}
/*
 **************************
  AD
 **************************
*/
private View AdInit(Activity actvt, View MainView) {
	String key = "YOUR_ADMOB_PUBLISHER_ID";	// admob
	boolean FullDisp = true;
	// The ad helper wraps the GL view; its root view, not the GL view itself, becomes the content
	// view.
	m_AdUty = new AdmobUty(actvt, MainView, key, FullDisp);
	return m_AdUty.GetRootView();
}
/*
 **************************
  Public
 **************************
*/
public void AdOpen() {
	// m_AdUty stays null until AdInit runs in onCreate, so these calls do nothing before that.
	if (m_AdUty != null) {
		m_AdUty.Open(0);
	}
}
public void AdClose() {
	if (m_AdUty != null) {
		m_AdUty.Close();
	}
}

/*
 **************************
  create
 **************************
*/
@Override
public void onCreate(Bundle savedInstanceState)
{
    cprintf("-- onCreate --\n");
    // Publishes this activity through gInfo and clears the error state before super.onCreate, so
    // other code reaching gInfo.m_ColoQ sees the new instance.
    gInfo.m_ColoQ   = this;
    gError.m_Error  = 0;
    gInfo.nDebFlag |= DEBCode.onCreate;
    super.onCreate(savedInstanceState);

    //ウインドウ
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    // The window feature must be requested before setContentView below, or the platform throws.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setTitle("ColoQ");

    //GLビューとしてゲームクラスを作成
    m_View = new shdGLSurfaceView(this);
	View v = AdInit(this, m_View);
	setContentView(v);
    //sound
    m_Renderer    = m_View.mRenderer;
    // init needs m_Renderer set above, because it calls m_Renderer.setSndMng.
    init();
	if (hot_start == 0) {
		// Drawing stays blocked while the unzip runs; ColoQ_Start sets DrawDisable back to 0 once
		// the files are ready.
		gInfo.DrawDisable = 1;
		new AsyncAppTask(this).execute();
	}
    cprintf("onCreate end");
}

///////////////////////////////////////////////////////
//   market
///////////////////////////////////////////////////////
private void MarketCreate() {
	
	// MarketCreate counts readiness: 1 after the service is built, 2 after billing is confirmed
	// supported; MarketBuy and onStart need it above 1.
	if (gInfo.MarketEnable > 0) {
		cprintf("@@@ MarketCreate @@@\n");
		mHandler = new Handler();
		mColoQPurchaseObserver = new ColoQPurchaseObserver(mHandler);
		mBillingService = new BillingService();
		mBillingService.setContext(this);
		
		gInfo.MarketCreate      = 1;
		gInfo.nDebFlag         &= ~DEBCode.marketDestroy;
		gInfo.nDebFlag         |= DEBCode.marketCreate;

		ResponseHandler.register(mColoQPurchaseObserver);
		if (!mBillingService.checkBillingSupported()) {
			// ColoQ_Start resets m_CannotConnectID to -1, so the cannot-connect dialog is shown at
			// most once until the next start.
			if (gError.m_CannotConnectID <= 0) {
				gError.m_CannotConnectID = 1;
	            showDialog(DIALOG_CANNOT_CONNECT_ID);
	        }
		} else {
			gError.m_CannotConnectID = 0;
			gInfo.MarketCreate++;
	        gInfo.nDebFlag         |= DEBCode.marketCreateSuccess;
			ResponseHandler.register(mColoQPurchaseObserver);
		}
	}
}

private void MarketDestroy() {

	// Resets MarketCreate to 0 so MarketBuy, onStart and onStop no longer touch billing, then
	// unbinds the service.
	if ((gInfo.MarketEnable > 0) && (gInfo.MarketCreate > 0)) {
		cprintf("@@@ MarketDestroy @@@\n");
		gInfo.MarketCreate = 0;
        gInfo.nDebFlag    &= ~(DEBCode.marketCreate | DEBCode.marketCreateSuccess);
        gInfo.nDebFlag    |= DEBCode.marketDestroy;
		if (mBillingService != null) {
			mBillingService.unbind();
		}
		System.gc();
	}
}

private void MarketBuy() {
    String strItemID;
	
	if ((gInfo.MarketEnable > 0) && (mBillingService != null)) {
		// MarketStatus 0 means a request was sent and the observer will set the outcome; 1 is set
		// at once when billing is not ready.
		if (gInfo.MarketCreate > 1) {
	        strItemID   = gItemId.Buy_ItemId;
        	gInfo.MarketStatus  = 0;
        	gInfo.nDebFlag    |= DEBCode.marketBuy;
			cprintf("@@@ MarketBuy @@@\n");
			// A false return from requestPurchase marks billing as unsupported and shows the
			// warning dialog instead of waiting for a response.
			if (!mBillingService.requestPurchase(strItemID, null)) {
				gError.m_BillingNotSupported = 1;
				showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
			} else {
				gError.m_BillingNotSupported = 0;
			}
		} else {
        	gInfo.MarketStatus  = 1;
		}
	}
}

/*
 **************************
  normal service
 **************************
*/
@Override
public void onStart() {
    cprintf("-- onStart --\n");
    super.onStart();
    // Re-registers the purchase observer on each start once billing is ready; onStop unregisters
    // it.
    if ((gInfo.MarketEnable > 0) && (gInfo.MarketCreate > 1)) {
		ResponseHandler.register(mColoQPurchaseObserver);
	}
}

@Override
protected void onResume()
{
    cprintf("-- onResume start " + focus_f + "--\n");
    super.onResume();
    // The GL view is resumed and the renderer marked focused before sound is considered.
    m_View.onResume();
    m_Renderer.focus_f = 1;
    pause_f = 0;
    if (focus_f != 0) {
        m_Snd.onWindowFocusChanged(true);
    }
    cprintf("-- onResume end --\n");
}

@Override
protected void onPause()
{
    cprintf("-- onPause --\n");
    // Sound is stopped first, then the renderer's focus flag is cleared and the GL view paused,
    // the reverse of onResume.
    m_Snd.onWindowFocusChanged(false);
    m_Renderer.focus_f = 0;
    m_View.onPause();
    super.onPause();
    pause_f = 1;
}

@Override
public void onStop() {
    cprintf("-- onStop --\n");
    super.onStop();
    // Needs only MarketCreate above 0, so an observer registered with billing unsupported is also
    // removed.
    if ((gInfo.MarketEnable > 0) && (gInfo.MarketCreate > 0)) {
		ResponseHandler.unregister(mColoQPurchaseObserver);
	}
}

@Override
public void onRestart() {
    cprintf("-- onRestart --\n");
    super.onRestart();
}

@Override
public void onDestroy() {
    cprintf("-- onDestroy --\n");
    // m_Snd can be null if the activity is destroyed before init ran; the renderer's link to the
    // sound manager is cleared either way.
    if (m_Snd != null) {
        m_Snd.onDestroy();
    }
    m_Renderer.setSndMng(null, null);
    super.onDestroy();
    cprintf("------- end shdLib ---------");
}

@Override
public void onWindowFocusChanged(boolean hasWindowFocus) {
    cprintf("-- onWindowFocusChanged --\n");
    // Losing focus only clears the flag; onPause is what stops sound.
    if (hasWindowFocus) {
        focus_f = 1;
        if (pause_f == 0) {
            m_Snd.onWindowFocusChanged(true);
        }
    } else {
        focus_f = 0;
    }
}

private void ColoQ_Start() {

    // Billing flags go to -1 so the first failure of each kind shows its dialog.
    gInfo.MarketCreate     = 0;
    gError.m_CannotConnectID = -1;
    gError.m_BillingNotSupported = -1;
    
    MarketCreate();
    // The renderer is started and the native app init run before DrawDisable is cleared, so no
    // frame is drawn before native setup finishes.
    m_Renderer.ViewStart();

    cprintf("appInit start");
    shdAppInit();
    cprintf("appInit end");
    gInfo.DrawDisable = 0;
    gInfo.SurfaceCreate = 1;
}
/*
 **************************
  initialize
 **************************
*/
private void init() {
    cprintf("-- init (" + hot_start + ") --\n");
	System.gc();
	if (hot_start == 0) {
    	// Masks the screen size bits and compares them with the local constant 4; a match marks
    	// the device as a tablet for the native side.
    	if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == SCREENLAYOUT_SIZE_XLARGE) {
            // tablet
    		dev_tab = 1;
    	}
    	try {
    		PackageInfo packageInfo;
    		// If the package lookup fails, the exception is ignored and app_ver_code stays 0 and
    		// app_ver_name null.
    		packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
        	app_ver_code = packageInfo.versionCode;
        	app_ver_name = packageInfo.versionName;
    	} catch (PackageManager.NameNotFoundException e) {
    	}
        
    	// Passes language flag, device model, tablet flag and version data to the native side once
    	// per cold start.
    	shdAdGlobalInit(getString(R.string.lang_flag), Build.MODEL, dev_tab, app_ver_code, app_ver_name);
	}
	SndNvIf.StsInit();			//サウンドステータスの初期化
	// Runs on every init, hot or cold, so sound status is reset each time the activity is created.
	SndNvIf.SendMesNv(1, 100);	// 音量要求値を設定
	
	if (hot_start == 0) {
		cprintf(" ");
		cprintf("------- start shdLib ---------");
		cprintf("android ver " + Build.VERSION.RELEASE);
		cprintf("model : " + Build.MODEL);
		cprintf("tab device? : " + dev_tab);
		cprintf("aplli ver : " + app_ver_code);
	} else {
		cprintf(" ");
		cprintf("------- Restart shdLib ---------");
	}
	DeviceMemoryInfo.cprintInternalMemorySize();
	if (hot_start == 0) {
	    // Built from the package name, so the path points at the internal files directory that
	    // openFileInput and openFileOutput use.
	    dir_path = "/data/data/" + getPackageName() + "/files/";
	
	    //sdcardの書き込み対象ディレクトリ確認
	    File exDir = Environment.getExternalStorageDirectory();
	    sdcard_path = exDir.getPath();
	    cprintf("sdcard_path=[" + sdcard_path + "]");
	
	    // For example an external storage path "/mnt/sdcard" gives
	    // "/mnt/sdcard/data/jp.elritec.ColoQ/"; the folder is created when it does not exist yet.
	    sdsave_path = sdcard_path + "/data/" + getPackageName() + "/";
	    File exDirSave = new File(sdsave_path);
	    if (exDirSave.exists() == false) {
	        cprintf("make dir [" + sdsave_path + "] exec");
	        exDirSave.mkdirs();
	        cprintf("make dir [" + sdsave_path + "] success");
	    }
	}
    // sound object
    m_Snd = new shdSndMng();
    m_Renderer.setSndMng(m_Snd, this);
}

/**
 * Native shutdown runs first, then billing is unbound and hot_start reset, so the next launch
 * takes the cold path.
 */
private void app_finish() {
    shdAdFinish();
    MarketDestroy();
	hot_start = 0;
    finish();
}

/*
 **************************************
  key input entry
 **************************************
*/
private int keyD = 0;
/**
 * keyD keeps a bit per held key across events: Back down gives 0x4, Menu down then 0x5, Back up
 * then 0x1; each change goes to the renderer.
 */
@Override
public boolean dispatchKeyEvent(KeyEvent event) {
	int typ = 0;
	int key_mask = 0;

	switch(event.getAction()) {
	case KeyEvent.ACTION_UP:	typ = 2; break;
	case KeyEvent.ACTION_DOWN:	typ = 1; break;
	default:					break;
	}
	switch(event.getKeyCode()) {
	case KeyEvent.KEYCODE_BACK:			key_mask = 0x0004; break;
	case KeyEvent.KEYCODE_CAMERA:		key_mask = 0x0002; break;
	case KeyEvent.KEYCODE_MENU:			key_mask = 0x0001; break;
	default:							break;
	}
	if (key_mask != 0) {
		if (typ == 1) {			// stick down
			keyD   |=  key_mask;
		} else if (typ == 2) {	// stick up
			keyD   &= ~key_mask;
		}
		m_Renderer.set_key_data(keyD);
	} else {
		// Keys other than Back, Camera and Menu keep default handling; returning true for those
		// three means Back does not close the activity by itself.
		return super.dispatchKeyEvent(event);
	}
	
	return true;	// true:キーイベント伝播させない
}
/*
 **************************************
  JNI entry
 **************************************
*/
    public static native final void shdAdFinish();        // java end sequence
    /**
     * Implemented in shd_lib loaded by the static block; the SysError dialog shows the string from
     * shdAdGetErrString.
     */
    public static native final String shdAdGetErrString();
    // java interface
    public static native final void    shdAdHotstart();    // ホット復帰のために
    public static native final void    shdAdInit(
		    String sdpath,
		    String androidID,
		    String appname);
    public static native void   shdAppInit();
    public static native final void    shdAdGlobalInit( // application共通の初期化 java main class側の必要データをロードさせる
    		    String langflag,
		    		String deviseName,
    		        int devTab,
    		        int appCode,
    		    String appVerName);
/*
 **************************************
  async
 **************************************
*/
class AsyncAppTask extends AsyncTask<Void, Void, String> {

	/**
	 * bin_tm_buf holds the asset bin.tm bytes read in chk_zip_new, so bin_tm_save can copy exactly
	 * those bytes after a successful unzip.
	 */
	private ProgressDialog progressDialog;
	private ColoQ m_ColoQ;
	private String err_string;
	private byte[] bin_tm_buf;
	private int bin_tm_sz = 0;
	
	AsyncAppTask(ColoQ ac) {
		m_ColoQ = ac;
	}
	/**
	 * Logs straight to Log.d instead of going through gInfo, so calls here stay off the outer
	 * helper.
	 */
	private void cprintf(String str) {
		Log.d("debout", str);
	}
	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground; the spinner cannot be cancelled, so the
		// user waits for the check and unzip.
		progressDialog = new ProgressDialog(m_ColoQ);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Unzipping the files...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	@Override
	protected String doInBackground(Void... arg0) {
		// chk_zip_new returns 0 to unzip, 1 when files are current and 2 on a file error; only
		// code 0 unzips and then saves bin.tm.
		int rs = 0;
		cprintf("Thread Start");
		err_string = "Success";
		// Cleared for each run; onPostExecute picks the message from whether it is still null.
		java_err_string = null;
	    if ((rs = chk_zip_new()) == 0) {
	        // bin.tm異常なのでzipのunzipを実行
	        if (extractZipFiles("bin.zip") == 1) {
	            // zip失敗
	            java_err_string = new String(err_string);
	        } else {
	            // zip成功
	            rs = bin_tm_save();
	            if (rs != 0) {
	                // bin.tm保存失敗
	                java_err_string = err_string;
	            }
	        }
	    } else if (rs == 1) {
	        // bin.tm正常なのでゲームに進む
	    } else if (rs == 2) {
	        // ファイルシステムエラー
	        java_err_string = err_string;
	    }
		return err_string;
	}
	@Override
	protected void onPostExecute(String result) {
		cprintf("Result = " + result);
		progressDialog.dismiss();
		// Back on the UI thread, the handler either starts the game through ColoQ_Start or shows
		// the JavaError dialog.
		m_ColoQ.handler.sendEmptyMessage((java_err_string == null) ? HandleMsg.UnzipFinish : HandleMsg.JavaError);
	}
	//--------------------------------------------------------------------------
	// packageのassetsにあるzipファイルのunzip
	//--------------------------------------------------------------------------
	private int chk_zip_new() {
		// Reads the asset bin.tm first; a missing asset or read error returns 2 before any other
		// check.
		int rs = 0;
		
	    // packageのassetsにあるbinのバージョン番号ファイルを取りにいく
	    try {
	    	String as1;
			InputStream is = m_ColoQ.getResources().getAssets().open("zip/" + "bin.tm");
	        bin_tm_buf = new byte[is.available()];
	        bin_tm_sz = is.read(bin_tm_buf);
	        is.close();
	        as1 = new String(bin_tm_buf);
	        cprintf("read1 [" + as1 + "]");
	        
	        byte[] bfs = new byte[16];
	        int n2;
	        try {
	        	// If dat.bin is missing from the internal files, the method returns 0 at once, so
	        	// a fresh install always unzips.
	        	FileInputStream fis2 = m_ColoQ.openFileInput("dat.bin");
	        	n2 = fis2.read(bfs);
	        	cprintf("n2=" + n2);
	        	fis2.close();
	        } catch (FileNotFoundException e2) {
	        	return 0;
	        } catch (IOException e3) {
	            cprintf("err40 : " + e3.getMessage());
	            err_string = "File copy error! (40) " + e3.getMessage();
	            return 2;
			}
	        try {
		        // ローカルにcopyしたbinのバージョン番号ファイルを読み出し
		        File file=new File(sdsave_path + "bin.tm");
		        FileInputStream fis=new FileInputStream(file);
		        byte[] fbuf = new byte[fis.available()];
		        int n = fis.read(fbuf);
		        fis.close();
		        String as2 = new String(fbuf);
		        cprintf("read2 [" + as2 + "]");
		        
		        // Both length and text must match: an asset bin.tm of "1.2" against a saved "1.1"
		        // gives 0, identical bytes give 1; a missing saved file also gives 0.
		        if ((bin_tm_sz != n) || (!as1.equals(as2))) {
		    		rs = 0;
		        } else {
		        	rs = 1;
		        }
	        } catch (FileNotFoundException e) {
	        	rs = 0;
	        } catch (IOException e2) {
	            cprintf("err41 : " + e2.getMessage());
	            err_string = "File copy error! (41) " + e2.getMessage();
	        	rs = 2;
	        }
	    } catch (IOException e) {
	        cprintf("err1 : " + e.getMessage());
	        err_string = "File copy error! (1) " + e.getMessage();
	        return 2;
		}
	    return  rs;
	}
	private int extractZipFiles(String zipname) {
	    // packageのassetsにあるzipを取り出し
	    try
	    {
	    	// Each entry is written under its own name into the internal files folder; a name
	    	// containing a path separator makes openFileOutput throw, which is caught below and
	    	// reported as an unzip error.
	    	InputStream istm = m_ColoQ.getResources().getAssets().open("zip/" + zipname,
	    		AssetManager.ACCESS_STREAMING);
	    	// ZipInputStreamとして取り出し
	    	ZipInputStream zis = new ZipInputStream(istm);
	    	
	    	// zipの中のファイル一つのentry。（なくなると null）
	    	ZipEntry zipEntry = zis.getNextEntry();
	    	
	    	// 書き込み時のバッファのサイズ
	    	final int BUFFER_SIZE = 128 * 1024;
	    	// One 128 KiB buffer is reused for every entry.
	    	byte[] data = new byte[BUFFER_SIZE];
	    	
	    	// zip内すべてのファイル
	    	while (zipEntry != null) {
	    	    // zipの中のファイルの名前
	    	    String zipEntryName = zipEntry.getName();
	    	    // 書き込み用のファイル出力ストリームを用意
	    	    final FileOutputStream fos = m_ColoQ.openFileOutput(zipEntryName, android.content.Context.MODE_WORLD_READABLE);
	    	    int size;
	    	    
	    	    // BUFFER_SIZEごとに読み込み〜書き込み
	    	    while ((size = zis.read(data, 0, BUFFER_SIZE)) > -1) fos.write(data, 0, size);
	    	    
	    	    // このzipのなかのファイル終わり。ストリームを閉じる
	    	    fos.close();
	    	    
	    	    // zipのなかにあるつぎのファイルの處理へ
	    	    zis.closeEntry();
	    	    // Entries are read until getNextEntry returns null; any exception stops the loop
	    	    // and returns 1 with err_string set.
	    	    zipEntry = zis.getNextEntry();
	    	}
	    	// zipファイル全体の處理もおわり。ストリームを閉じる
	    	zis.close();
	    }
	    catch(Exception ex)
	    {
	        cprintf("err : " + ex.getMessage());
	        err_string = "File unzip error! " + ex.getMessage();
	        return  1;
	    }
	    return  0;
	}
	/**
	 * Saving bin.tm only after a successful unzip lets the next cold start see matching versions
	 * and skip the unzip; a write failure returns 1 and leads to the error dialog.
	 */
	private int bin_tm_save() {
		File file;
		OutputStream fos;
		
	    cprintf("SAVE bin.tm");
	    try {
	        // packageのassets上のbinのバージョン番号ローカルにcopy
	        file=new File(sdsave_path + "bin.tm");
	        fos=new FileOutputStream(file);
	        fos.write(bin_tm_buf, 0, bin_tm_sz);
	        fos.close();
	    } catch (IOException e2) {
	        cprintf("err2 : " + e2.getMessage());
	        err_string = "File copy error! (2) " + e2.getMessage();
	        return  1;
	    }
	    return  0;
	}
	
}
/*
 **************************************
  Handler
 **************************************
*/
public Handler handler = new Handler() {
	// Runs on the main thread and dispatches on msg.what; messages with other codes are ignored.
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == HandleMsg.SysError) {
			// Pauses the GL view and shows the native error string; both EXIT and cancelling the
			// dialog end the app.
			m_View.onPause();
			//create Dialog
			AlertDialog.Builder dlg = new AlertDialog.Builder(ColoQ.this);
	        dlg.setTitle("sys error");					// setTitle()
	        dlg.setMessage(shdAdGetErrString());		// setMessage()
	        dlg.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {	// ok
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        		app_finish();
            	}
            });
	        
	        // ダイアログのどこでもないところをクリックすると cancelされるので除外
	        dlg.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
	        		public void onCancel(DialogInterface dialog) {
	        		    app_finish();
	        		}
	        	}
			);
	        dlg.show();																				// show()
		} else if (msg.what == HandleMsg.Finish) {
		    app_finish();
		} else if (msg.what == HandleMsg.AskQuit) {
			// Pauses the GL view while asking; yes ends the app, while no or cancelling resumes
			// the view.
			m_View.onPause();
			//create Dialog
			AlertDialog.Builder dlg = new AlertDialog.Builder(ColoQ.this);
			dlg.setIcon(R.drawable.icon);
			dlg.setTitle(getString(R.string.quit_dlg_ttl));
			dlg.setMessage(getString(R.string.quit_dlg_msg));
			dlg.setPositiveButton(getString(R.string.quit_dlg_y),	// ok
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					app_finish();
				}
			});
			dlg.setNegativeButton(getString(R.string.quit_dlg_n),	// ng
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// cancel
					m_View.onResume();
				}
			});
			
			// ダイアログの外をクリックしても cancelとして再開
			dlg.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
			        public void onCancel(DialogInterface dialog) {
			    		m_View.onResume();
			        }
			    }
			);
			dlg.show();																				// show()
		} else if (msg.what == HandleMsg.JavaError) {
			// Shows the Java-side unzip or copy error left in java_err_string; EXIT and cancel
			// both end the app.
			cprintf("err" + java_err_string);
		    AlertDialog.Builder dlg = new AlertDialog.Builder(ColoQ.this);
		    dlg.setIcon(R.drawable.icon);
			dlg.setTitle("error");
		    dlg.setMessage(java_err_string);
		    dlg.setPositiveButton("EXIT", new DialogInterface.OnClickListener() {		// ok
				public void onClick(DialogInterface dialog, int whichButton) {
				    app_finish();
				}
		    });
			dlg.setOnCancelListener(
				new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {
						app_finish();
					}
				}
			);
			dlg.show();							// show()
		} else if (msg.what == HandleMsg.MarketBuy) {
			MarketBuy();
		} else if (msg.what == HandleMsg.UnzipFinish) {
			ColoQ_Start();
		} else if (msg.what == HandleMsg.BranchWeb) {
			// Ends the native side and resets hot_start, then opens the app's store page through
			// an ACTION_VIEW intent and finishes without going through app_finish.
			shdAdFinish();
			hot_start = 0;
			Uri uri = Uri.parse("market://details?id=jp.elritec.ColoQ");
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		    finish();
		}
	}
};

/**
 * This class is an implementation of the PurchaseObserver that is used to get
 * callbacks when Android Market sends messages to this application.
 */
private class ColoQPurchaseObserver extends PurchaseObserver {
    /**
     * Gets the handler created in MarketCreate, used to deliver billing callbacks.
     */
    public ColoQPurchaseObserver(Handler handler) {
        super(ColoQ.this, handler);
    }

    @Override
    public void onBillingSupported(boolean supported) {
        // When supported, restores past transactions so earlier purchases set their gItemId flags
        // again through onPurchaseStateChange.
        if (supported) {
            cprintf("*** mBillingService.restoreTransactions(); ***\n");
            // 購入履歴を復元
            mBillingService.restoreTransactions();
            gError.m_BillingNotSupported = 0;
            gInfo.nDebFlag |= DEBCode.marketBillingSuppoted;
        } else {
            gError.m_BillingNotSupported = 1;
            showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
        }
    }
    @Override
    public void onPurchaseStateChange(PurchaseState purchaseState, String itemId, int quantity, long purchaseTime, String developerPayload) {
        if (developerPayload == null) {
            logProductActivity(itemId, purchaseState.toString());
        } else {
            logProductActivity(itemId, purchaseState + "\n\t" + developerPayload);
        }
        // ここでフラグ操作
        if (purchaseState == PurchaseState.PURCHASED) {
            if (itemId.equals(gItemId.IDName_Ice_1st)) {
            	gItemId.Buy_Ice_1st = 1;
            } else if (itemId.equals(gItemId.IDName_Arabian_1st)) {
            	gItemId.Buy_Arabian_1st = 1;
            }
        }
        gInfo.nDebFlag |= DEBCode.marketPurchaseStateChange;
    }

    @Override
    public void onRequestPurchaseResponse(RequestPurchase request, ResponseCode responseCode) {
        // MarketStatus becomes 1 on success, 100 when the user cancels and -1 on any other code.
        if (responseCode == ResponseCode.RESULT_OK) {
        	gInfo.MarketStatus = 1;
            logProductActivity(request.mProductId, "sending purchase request");
        } else if (responseCode == ResponseCode.RESULT_USER_CANCELED) {
            logProductActivity(request.mProductId, "dismissed purchase dialog");
        	gInfo.MarketStatus = 100;
        } else {
            logProductActivity(request.mProductId, "request purchase returned " + responseCode);
        	gInfo.MarketStatus = -1;
        }
    }
    @Override
    public void onRestoreTransactionsResponse(RestoreTransactions request, ResponseCode responseCode) {
        if (responseCode == ResponseCode.RESULT_OK) {
            // 毎回、transaction DB初期化済をPrefに設定しておく
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean(DB_INITIALIZED, true);
            edit.commit();
            gInfo.nDebFlag |= DEBCode.marketRestoreTransactions;
        } else {
            gError.m_Error |= gError.ResponseTransaction;
        }
    }
}
}

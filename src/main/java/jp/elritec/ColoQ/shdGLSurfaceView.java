/*
 * Turns Android touch events into the two-slot tap state held by shdGLRenderer. Each event is
 * reduced to one pointer and one action; for a move, every pointer is reported. The event is
 * always consumed.
 */
package jp.elritec.ColoQ;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

// ************************************************
//	
//	タッチイベント管理
//
// ************************************************
class shdGLSurfaceView extends GLSurfaceView {
    /**
     * Created with the view and passed to setRenderer in the constructor.
     */
    shdGLRenderer mRenderer = new shdGLRenderer();	// インスタンス保持
	
    public shdGLSurfaceView(Context context) {
        super(context);

        // GLリクエスターをセット　setContentViewの前にセット済みでなければならない
        setRenderer(mRenderer);
    }
	
    //タッチ処理
    public boolean onTouchEvent(MotionEvent event) {

        int tap_typ = 0;

        // これはどうしてもここから送れ無いとダメだ
        int act = event.getAction();
        int num = event.getPointerCount();
        int ptr_idx = event.getPointerId(0);
        float ptrX = event.getX();
        float ptrY = event.getY();
        
        if( num > 1 ){
        	// For multi-pointer events, the action's index bits give the pointer that changed, and
        	// its coordinates replace the primary ones.
        	int nidx = (act & MotionEvent.ACTION_POINTER_INDEX_MASK)>>MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        	if( nidx < num ){
        		ptr_idx = nidx;
        		ptrX = event.getX(ptr_idx);
        		ptrY = event.getY(ptr_idx);
        	}
        }
        
        // Masking drops the pointer index bits, so the POINTER_DOWN and POINTER_UP codes can be
        // folded into DOWN and UP.
        act &= MotionEvent.ACTION_MASK;
        // Pointer_Down もDownとする
        if( act == MotionEvent.ACTION_POINTER_DOWN )	act = MotionEvent.ACTION_DOWN;
        // Pointer_Up もUpとする
        if( act == MotionEvent.ACTION_POINTER_UP )	act = MotionEvent.ACTION_UP;

        switch( act ){
        case MotionEvent.ACTION_DOWN:
        	// A press has type 1, while UP and CANCEL keep type 0 to mark a release.
        	tap_typ = 1;
	        mRenderer.set_tap_pos(ptr_idx, tap_typ, ptrX, ptrY );
            break;
        case MotionEvent.ACTION_UP:
        	mRenderer.set_tap_pos(ptr_idx, tap_typ, ptrX, ptrY );
            break;
        case MotionEvent.ACTION_MOVE:
        	tap_typ = -1;
        	
        	// MOVEしているのはONの状顔
        	for( int p=0;p < num;p++  ){
		        // A move reports each pointer by its index with type -1; the renderer ignores
		        // indices above 1.
		        mRenderer.set_tap_pos(p, tap_typ, event.getX(p), event.getY(p) );
        	}
            break;
        case MotionEvent.ACTION_CANCEL:
        	mRenderer.set_tap_pos(ptr_idx, tap_typ, ptrX, ptrY );
        	break;
        default:	break;
        }
        
    	// Returning true claims the whole gesture, so the view keeps receiving move and up events.
    	return true;
    }

}

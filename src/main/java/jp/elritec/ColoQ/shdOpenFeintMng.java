/*
 * Reports scores to OpenFeint leaderboards, reads back the player's rank on each board and stores
 * achievement flags, all on background threads so the caller only polls. renewOpenFeint copies the
 * inputs and starts a worker that submits each positive score, then runs requestRanking, then
 * requestAchievement, waiting on volatile fields between steps and finally setting request_seq_no
 * to 2. Worker threads and OpenFeint callbacks coordinate through ranking_func_index and the
 * request_*_seq flags. Callers poll isRequestEnd, read getRanking, getAchieve and getErrorCode,
 * then call requestClear.
 */
package jp.elritec.ColoQ;

import com.openfeint.api.OpenFeint;
import com.openfeint.api.resource.Achievement;
import com.openfeint.api.resource.CurrentUser;
import com.openfeint.api.resource.Leaderboard;
import com.openfeint.api.resource.Score;
import com.openfeint.api.ui.Dashboard;

import java.util.List;

class shdOpenFeintMng {

    /**
     * Leaderboard ids indexed by score slot, so score lists and openLeaderboard indices must stay
     * below nine entries.
     */
    private static String score_id[]={"1063217","1063227","1063237","1063247","1063257","1063267","1063277","1063287","1063297"};
    /**
     * Achievement ids indexed by the number passed to sendAchievement.
     */
    private static String achiev_id[]={"1489172","1489182","1489192","1489202","1489212","1489222","1489232","1489242","1489252","1489262","1489272","1489282","1489292","1489302","1489312","1489322","1489332","1489342","1489352","1489362","1489372","1489382","1489392","1489402","1489412","1489422","1489432","1489442","1489452","1489462","1489472","1489482","1489502","1489512","1489522","1489532"};

    /**
     * Milliseconds of counted sleep before a wait gives up; with 100 ms polls that is about 100
     * checks.
     */
    private final int OPENFEINT_TIMEUP_CNT = 10000;

    enum ERROR_CODE{
        ERROR_NONE,
        INVALID_USER,
        NOW_ACCESS,
        TIMEUP
    }
    /**
     * Holds an ERROR_CODE ordinal (0 none, 1 no user, 2 busy, 3 timeout) so it can be handed to
     * callers as a plain int.
     */
    private volatile int error_code;
    // 0: idle, 1: request running, 2: request finished
    private volatile int request_seq_no;
    private CurrentUser user;

    /**
     * Same 0/1/2 scheme as request_seq_no, one for the rank fetch and one for the achievement
     * step.
     */
    private volatile int request_ranking_seq;
    private volatile int request_achieve_seq;
    private int[] send_ranking_list;
    private int[] send_achieve_list;
    private int[] ranking_int_list;
    private int[] achieve_int_list;

    /**
     * Leaderboard index whose callback is still outstanding, or -1 when none; worker loops poll it
     * and the callbacks reset it.
     */
    private volatile int ranking_func_index;
    /**
     * Number of achievement unlocks still waiting for a callback.
     */
    private volatile int achieve_func_index;

    /**
     * Milliseconds slept through sleep() since the last reset, compared with OPENFEINT_TIMEUP_CNT
     * by the wait loops.
     */
    private volatile int sleep_all_cnt;
    List<Leaderboard> ranking_list;


    shdOpenFeintMng(){
        error_code = 0;
        request_seq_no = 0;
        user = null;
        request_ranking_seq =0;
        request_achieve_seq =0;
        send_ranking_list = null;
        send_achieve_list = null;
        ranking_int_list = null;
        achieve_int_list = null;
        ranking_func_index =-1;
        achieve_func_index =0;
        sleep_all_cnt =0;
        ranking_list = null;
    }
    void cprintf(String s){
        gInfo.cprintf(s);
    }

    void sleep_nocnt(int msec){
        try {
            Thread.sleep(msec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Counts toward the timeout, unlike sleep_nocnt.
     */
    void sleep(int msec){
        sleep_all_cnt += msec;
        sleep_nocnt(msec);
    }

    private int setErrorCode(ERROR_CODE code){
        error_code = code.ordinal();
        return error_code;
    }
    private void clearErrorCode(){
        error_code = 0;
    }
    private boolean isError(){
        return (error_code != ERROR_CODE.ERROR_NONE.ordinal());
    }
    public int getErrorCode(){
        return error_code;
    }

    /**
     * Leaves error_code at TIMEUP so getErrorCode reports failure until a renewOpenFeint run
     * clears it.
     */
    void initOpenFeintData(){
        user = OpenFeint.getCurrentUser();
        setErrorCode(ERROR_CODE.TIMEUP);
        request_seq_no = 0;
    }

    void openDashboard(){
        Dashboard.open();
    }
    /**
     * A negative index opens the list of all leaderboards; any other value must be a valid
     * score_id index.
     */
    void openLeaderboard(int score_index){
        if( score_index < 0 )
            Dashboard.openLeaderboards();
        else
            Dashboard.openLeaderboard(score_id[score_index]);
    }
    void openAchievement(){
        Dashboard.openAchievements();
    }

    /**
     * Returns 0 once the worker starts, 2 if a run is still active, or 1 with no signed-in user;
     * results arrive later through isRequestEnd. Later calls copy into the arrays cloned on the
     * first call, so the input lists must not be longer than they were then.
     */
    int renewOpenFeint(int[] score_list ,int[] achiev_list){
        if( request_seq_no == 1 ){
            cprintf("now openfeint request...");
            return ERROR_CODE.NOW_ACCESS.ordinal();
        }
        sleep_all_cnt = 0;
        clearErrorCode();

        user = OpenFeint.getCurrentUser();
        if( user == null )
            return setErrorCode(ERROR_CODE.INVALID_USER);

        if( send_ranking_list == null )
            send_ranking_list = score_list.clone();
        else
            System.arraycopy(score_list, 0, send_ranking_list, 0, score_list.length);
        if( send_achieve_list == null )
            send_achieve_list = achiev_list.clone();
        else
            System.arraycopy(achiev_list, 0, send_achieve_list, 0, achiev_list.length);
        Thread thread = new Thread(new Runnable(){
            public void run(){
                int i;
                boolean flg;
                for( i=0 ; i<send_ranking_list.length ;i++ ){
                    sleep_all_cnt = 0;
                    sendRankingScore(i,send_ranking_list[i]);
                    flg = true;
                    // A zero or negative score leaves ranking_func_index at -1, so this wait is
                    // skipped for that slot.
                    while( ranking_func_index != -1 ){
                        // On timeout the run ends at state 2 with TIMEUP and the rank and
                        // achievement steps are skipped.
                        if(sleep_all_cnt >= OPENFEINT_TIMEUP_CNT){
                            setErrorCode(ERROR_CODE.TIMEUP);
                            request_seq_no = 2;
                            flg = false;
                            break;
                        }
                        sleep(100);
                    }
                    if( !flg )
                        return;
                }

                sleep_all_cnt = 0;
                requestRanking();
                // The ranking thread resets sleep_all_cnt at each board, so this limit in effect
                // applies to one board's reply rather than the whole fetch.
                while( request_ranking_seq != 2){
                    if(sleep_all_cnt >= OPENFEINT_TIMEUP_CNT){
                        setErrorCode(ERROR_CODE.TIMEUP);
                        request_seq_no = 2;
                        return;
                    }
                    sleep(100);
                }

                sleep_all_cnt = 0;
                requestAchievement();
                // requestAchievement sets the flag to 2 before returning, so this loop needs no
                // timeout of its own.
                while( request_achieve_seq != 2){
                    sleep(100);
                }

                request_seq_no = 2;
            }
        });
        thread.start();
        request_seq_no = 1;

        return 0;
    }

    /**
     * Success and failure both clear ranking_func_index, so the worker's wait ends either way.
     */
    void sendRankingScore(int index ,int score){
        if( score > 0 ) {
            ranking_func_index = index;
            Score s = new Score(score, null);
            Leaderboard l = new Leaderboard(score_id[index]);
            s.submitTo(l,new Score.SubmitToCB() {
                public void onSuccess(boolean newHighScore) {
                    cprintf("!!!score send success\n");
                    ranking_func_index = -1;
                }

                public void onFailure(String exceptionMessage) {
                    cprintf("!!!score send failed\n");
                    ranking_func_index = -1;
                }
            });
        }
    }

    /**
     * Fetches the user's rank on each leaderboard in turn into ranking_int_list;
     * request_ranking_seq is 1 while the worker runs and 2 after it has been through every board.
     */
    void requestRanking(){
        if( request_ranking_seq == 1 ){
            cprintf("now openfeint request...");
            return;
        }

        final int list_num = score_id.length;
        if( ranking_int_list == null && list_num >= 1)
            ranking_int_list = new int[list_num];

        Thread thread = new Thread(new Runnable(){
            public void run(){
                for( int i=0 ; i<list_num ; i++ ){
                    sleep_all_cnt = 0;
                    ranking_func_index = i;
                    sleep_nocnt(10);

                    cprintf("!!!Score request get ranking.\n");
                    Leaderboard ranking = new Leaderboard(score_id[i]);
                    ranking.getUserScore(user,new Leaderboard.GetUserScoreCB() {
                        public void onSuccess(Score score) {
                            cprintf("!!!Score get ranking.\n");
                            // Writes into the slot named by ranking_func_index; a null score
                            // records rank 0.
                            if( ranking_func_index >= 0 ) {
                                if (score == null) {
                                    ranking_int_list[ranking_func_index] = 0;
                                    ranking_func_index = -1;
                                } else {
                                    ranking_int_list[ranking_func_index] = score.rank;
                                    ranking_func_index = -1;
                                }
                            }
                        }

                        // A failed fetch leaves that slot unchanged, 0 on the first run or the
                        // previous rank afterwards.
                        public void onFailure(String exceptionMessage) {
                            cprintf("!!!Score err ranking" + exceptionMessage + ".\n");
                            ranking_func_index = -1;
                        }
                    });
                    while( ranking_func_index != -1 ){
                        // Lets this thread move on to the next board once the outer wait has set
                        // TIMEUP.
                        if(isError())
                            break;
                        sleep_nocnt(100);
                    }

                }
                request_ranking_seq =2;
            }
        });
        thread.start();
        request_ranking_seq =1;
    }

    /**
     * Counts each pending unlock; the callback that brings the count back to 0 marks
     * request_achieve_seq done if that step is running.
     */
    void sendAchievement(int achiev_no){
        achieve_func_index++;
        Achievement a = new Achievement(achiev_id[achiev_no]);
        a.unlock(new Achievement.UnlockCB() {
                     public void onSuccess(boolean newUnlock) {
                         cprintf("!!!Achievement unlock success\n");
                         if(--achieve_func_index==0 && request_achieve_seq ==1)
                             request_achieve_seq =2;
                     }

                     public void onFailure(String exceptionMessage) {
                         cprintf("!!!Achievement unlock failed\n");
                         if(--achieve_func_index==0 && request_achieve_seq ==1)
                             request_achieve_seq =2;
                     }
        });
    }

    /**
     * Makes no network call: it copies the achievement flags into achieve_int_list and marks the
     * step finished at once.
     */
    void requestAchievement(){
        if( request_achieve_seq == 1 ){
            cprintf("now openfeint request...");
            return;
        }
        if( achieve_int_list == null )
            achieve_int_list = send_achieve_list.clone();
        else
            System.arraycopy(send_achieve_list, 0, achieve_int_list, 0, send_achieve_list.length);

        request_achieve_seq =2;
    }

    boolean isRequestEnd(){
        return (request_seq_no == 2);
    }
    /**
     * Returns to idle so isRequestEnd reads false until the next run finishes.
     */
    void requestClear(){
        request_seq_no = 0;
    }
    /**
     * Returns the internal array, null before the first rank fetch.
     */
    int[] getRanking(){
        return ranking_int_list;
    }
    int[] getAchieve(){
        return achieve_int_list;
    }
}

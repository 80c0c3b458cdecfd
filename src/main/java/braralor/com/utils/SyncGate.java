/*
 * Decides when a background sync may run and records how each run ends. Callers claim a run with
 * tryStartSync, which lets at most one run through at a time using the inFlight flag, and only
 * when shouldSync allows it. They then end the run with syncSucceeded or syncFailed, which stamp
 * the time, bump a counter and release the flag. syncType picks the policy: one success ever, one
 * per calendar day, or one per perGapValue. saveState and restoreState carry the settings, plus
 * the timestamps and counters for types from SYNC_TYPE_DAILY up.
 */
package braralor.com.utils;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** 同步状态

 */
public class SyncGate implements Restorable {

    /**
     * Minimum wait between attempts, in milliseconds: 15 000 ms, which is 15 seconds.
     */
    static public final int DEFAULT_TRY_GAP = 15 * 1000;
    /**
     * Period for SYNC_TYPE_PER_GAP, in milliseconds: 3 600 000 ms, which is one hour.
     */
    static public final int DEFAULT_PER_GAP = 1 * 60 * 60 * 1000;

    static public final int SYNC_TYPE_NONE = 0;
    static public final int SYNC_TYPE_ONCE = 1;
    static public final int SYNC_TYPE_2 = 2;
    static public final int SYNC_TYPE_DAILY = 3;
    static public final int SYNC_TYPE_PER_GAP = 4;
    static public final int SYNC_TYPE_5 = 5;
    static public final int SYNC_TYPE_6 = 6;
    static public final int SYNC_TYPE_7 = 7;
    static public final int SYNC_TYPE_8 = 8;
    static public final int SYNC_TYPE_9 = 9;

    public long lastTry = 0;    // 最近尝试同步时间
    public long lastSucc = 0;   // 最近完成同步时间
    public long tryGap = DEFAULT_TRY_GAP;
    public long perGapValue = DEFAULT_PER_GAP;

    /** 同步策略选择
     *
     * @see #SYNC_TYPE_NONE
     * @see #SYNC_TYPE_ONCE
     */
    public int syncType = SYNC_TYPE_NONE;
    public int syncSuccTimes = 0;
    public int syncFailedTimes = 0;
    public int syncCount = 0;

    /**
     * Set while a run is claimed and cleared only by syncSucceeded, syncFailed or a refused
     * tryStartSync, so a caller that never reports back keeps later runs from starting.
     */
    public java.util.concurrent.atomic.AtomicBoolean inFlight = new java.util.concurrent.atomic.AtomicBoolean(false);

    // Periodically clears the state while syncType is SYNC_TYPE_NONE.
    MyDriftBookPresenter.Cooldown cooldown = new MyDriftBookPresenter.Cooldown(15*60*1000);

    /**
     * Attempts closer together than tryGap are refused for every type; with tryGap 15000 and
     * lastTry 10 s ago it returns false. After the first success only DAILY and PER_GAP can return
     * true, so every other type stops syncing.
     */
    private boolean shouldSync() {
        if (System.currentTimeMillis() - lastTry < tryGap) {
            return false;
        }

        // Never succeeded yet: any sync type may sync.
        if (syncSuccTimes == 0) {
            return true;
        }

        switch (syncType) {
            case SYNC_TYPE_DAILY:
                Date dt = new Date(lastSucc);
                Date dt2 = new Date();
                // Compares local calendar fields rather than elapsed time, so a success at 23:59
                // allows another run just after midnight.
                if (dt.getYear() != dt2.getYear() || dt.getMonth() != dt2.getMonth() || dt.getDate() != dt2.getDate()) {
                    return true;
                }
                break;

            case SYNC_TYPE_PER_GAP:
                // Measured from lastTry, not lastSucc, so a failed attempt also pushes the next
                // periodic run back.
                if (System.currentTimeMillis() - lastTry >= perGapValue) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * Only reads the flag and does not claim it; tryStartSync is what actually starts a run.
     */
    public boolean canSync() {
        if(inFlight.get()) return false;
        return shouldSync();
    }

    public void resetIfCooledDown() {
        if (syncType == SYNC_TYPE_NONE && cooldown.isReady()) {
            reset();
        }
    }

    /**
     * NONE and ONCE start fresh on each launch, while the other types keep their history.
     */
    public void resetOnLaunch() {
        switch (syncType) {
            case SYNC_TYPE_NONE:
            case SYNC_TYPE_ONCE:
                reset();
                break;
        }
    }

    /**
     * Leaves inFlight, syncType and both gaps unchanged.
     */
    public void reset() {
        lastSucc = 0;
        lastTry = 0;
        syncFailedTimes = 0;
        syncSuccTimes = 0;
        syncCount = 0;
    }

    public boolean tryStartSync() {
        // compareAndSet lets only one caller through; if the policy then refuses, the flag is
        // released so a later caller can try.
        if (inFlight.compareAndSet(false, true)) {
            if(! shouldSync()) {
                inFlight.set(false);
            }
            else{
                // Stamped at the start so tryGap counts from this attempt.
                lastTry = System.currentTimeMillis();
                return true;
            }
        }
        return false;
    }

    public void syncSucceeded() {
        lastTry = System.currentTimeMillis();
        lastSucc = lastTry;
        syncSuccTimes++;
        inFlight.set(false);
    }

    public void syncFailed() {
	    lastTry = System.currentTimeMillis();
        syncFailedTimes++;
        inFlight.set(false);
    }

    @Override
    public void saveState(Map<String, Object> state) {
        StateUtils.save(syncType,"syncType",state);
        StateUtils.save(tryGap,"tryGap",state);
        StateUtils.save(perGapValue,"perGapValue",state);
        // Only types from SYNC_TYPE_DAILY up keep their timestamps and counters across restarts;
        // syncCount is never saved.
        if(syncType>=SYNC_TYPE_DAILY){
            StateUtils.save(lastTry,"lastTry",state);
            StateUtils.save(lastSucc,"lastSucc",state);
            StateUtils.save(syncSuccTimes,"syncSuccTimes",state);
            StateUtils.save(syncFailedTimes,"syncFailedTimes",state);
        }
    }

    @Override
    public Object restoreState(Map<String, Object> state) {
        // syncType is restored first because it decides below whether the timestamps are restored.
        syncType = StateUtils.restoreInteger(syncType,"syncType",state);
        tryGap = StateUtils.restoreLong(tryGap,"tryGap",state);
        perGapValue= StateUtils.restoreLong(perGapValue,"perGapValue",state);

        if(syncType>=SYNC_TYPE_DAILY){
            lastTry = StateUtils.restoreLong(lastTry,"lastTry",state);
            lastSucc = StateUtils.restoreLong(lastSucc,"lastSucc",state);
            syncSuccTimes = StateUtils.restoreInteger(syncSuccTimes,"syncSuccTimes",state);
            syncFailedTimes = StateUtils.restoreInteger(syncFailedTimes,"syncFailedTimes",state);
        }

        return this;
    }
}

/*
 * A started service that, about once a second, compares the current time with a start time saved
 * in preferences under "stimer" and a limit in minutes saved as "timerminute", then stores and
 * broadcasts a countdown label. onCreate schedules a java.util.Timer whose task posts its work to
 * the service's Handler, so formatting, the comparison in twoDatesBetweenTime and the broadcast in
 * fn_update all run on the Handler's thread. The fields sdfs and currentDate are shared state: the
 * task must set them before twoDatesBetweenTime parses them. When the limit is reached or the
 * comparison throws, the timer is cancelled and ticking stops.
 */
package com.fenrilix.me4uchat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;

import com.fenrilix.me4uchat.helper.CodingMsg;
import com.fenrilix.me4uchat.helper.GlobalMethod;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class TimerCount extends Service {
    Intent intent;
    /**
     * Action string of the broadcast intents; receivers read the label from the "time" extra.
     */
    public static final String COUNTDOWN_BR = "com.fenrilix.me4uchat.countdown_br";
    Intent bi = new Intent(COUNTDOWN_BR);

    CountDownTimer cdt = null;

    private static final String TAG = "TimerCount";

    /**
     * Period in milliseconds between timer ticks.
     */
    public static final long NOTIFY_INTERVAL = 1000;


    private Context context;
    SimpleDateFormat sdfs;

    public TimerCount(Context context, int fromMillis, int toMillis) {
        this.context = context;


    }

    private Timer mTimer = null;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * service.
     */
    private final Handler mHandler = new Handler();

    private String timeFormat = "";
    private String currentDate = "";

    public TimerCount() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        context = getApplicationContext();

        CodingMsg.l("TimerCount start ");
        mTimer = new Timer();
        // The first tick comes after 5 ms, then one every NOTIFY_INTERVAL ms; fixed-rate
        // scheduling runs late ticks back to back to catch up.
        mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 5, NOTIFY_INTERVAL);

        // fn_update reuses this one intent for every broadcast and overwrites its "time" extra
        // each tick.
        intent = new Intent(COUNTDOWN_BR);


    }

    private void startTiming(int fromMillis, int toMillis) {

        try {
            mTimer = new Timer();
            mTimer.scheduleAtFixedRate(new TimeDisplayTimerTask(), 5, NOTIFY_INTERVAL);

      /* Create object of CountDownTimer to start countdown */

            cdt = new CountDownTimer(fromMillis, toMillis) {

                /** This is called on every time interval */

                @Override

                public void onTick(long millisUntilFinished) {

                    // Splits the remaining milliseconds into hours, minutes within the hour and
                    // seconds within the minute, e.g. 3725000 ms gives "01:02:05".
                    String text = String.format("%02d:%02d:%02d",

                            TimeUnit.MILLISECONDS.toHours(millisUntilFinished),

                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -

                                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),

                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -

                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                    timeFormat = "Request New Code:  " + text;

                    GlobalMethod.savePref("timer", timeFormat);

                    bi.putExtra("time", timeFormat);
                    sendBroadcast(bi);


                }

                @Override

                public void onFinish() {

                    timeFormat = "RETRY NOW";
                    GlobalMethod.savePref("timer", timeFormat);

                    bi.putExtra("time", timeFormat);

                    sendBroadcast(bi);
                    mTimer.cancel();


                }

            }.start();
        } catch (Exception e) {
            e.printStackTrace();

            CodingMsg.l("startTiming errror  : " + e.getMessage());
        }

    }

    class TimeDisplayTimerTask extends TimerTask {
        @Override
        public void run() {

            // run on the thread that owns the service's handler
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The same pattern formats the current time here and parses both times later,
                    // so the comparison works at whole-second resolution.
                    sdfs = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);

                    Date _date = new Date();
                    // twoDatesBetweenTime reads currentDate, and fn_update saves it as "etimer".
                    currentDate = sdfs.format(new Date(_date.getTime()));
                    twoDatesBetweenTime();


                }

            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onCreate always sets mTimer, so this call stops any further ticks.
        mTimer.cancel();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);

    }

    Date date_current, date_diff;
    Calendar calendar;

    public void twoDatesBetweenTime() {

        try {
            date_current = sdfs.parse(currentDate);
            // If the stored start time does not match the pattern, parse throws and the catch
            // block stops the timer.
            date_diff = sdfs.parse(GlobalMethod.getPref("stimer"));
            CodingMsg.l("date_current: " + date_current + " / date_diff: " + date_diff);

            long diff_time = date_current.getTime() - date_diff.getTime(); // give difference in milliseconds
            int int_hours = GlobalMethod.getInt("timerminute", 0);
            long long_hoursB = TimeUnit.MINUTES.toMillis(int_hours);
            // long_hoursB now holds the remaining milliseconds: with a 5-minute limit and 90000 ms
            // elapsed, 300000 - 90000 = 210000, shown as "00:03:30".
            long_hoursB = long_hoursB - diff_time;

            // Elapsed time in whole minutes, truncated, so 90 seconds gives 1.
            long diffHours2 = TimeUnit.MILLISECONDS.toMinutes(diff_time);
            long diffCount = TimeUnit.MILLISECONDS.toMinutes(long_hoursB);
            int remInt = (int) diffHours2;

            CodingMsg.l("diff_time: " + diff_time + " / diffHours2: " + diffHours2);
            CodingMsg.l("long_hoursB: " + long_hoursB + " / diffCount: " + diffCount);

            CodingMsg.l("int_hours: " + int_hours + " / remInt: " + remInt);
            // Saves the limit minus the elapsed whole minutes, e.g. 5 - 1 = 4.
            GlobalMethod.setInt("settime", int_hours - remInt);

            // A different messags if the time is greater than limit
            if (diffHours2 < int_hours) {

                long mls = long_hoursB;
                timeFormat = "Request New Code:  " + String.format("%02d:%02d:%02d",

                        TimeUnit.MILLISECONDS.toHours(mls),

                        TimeUnit.MILLISECONDS.toMinutes(mls) -
                                TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(mls)),

                        TimeUnit.MILLISECONDS.toSeconds(mls) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(mls)));
                fn_update(timeFormat);

            } else {
                timeFormat = "RETRY NOW";
                fn_update(timeFormat);
                // The final label is saved and broadcast before the timer is cancelled, so
                // receivers still get "RETRY NOW".
                mTimer.cancel();

            }
            CodingMsg.l("timeFormat: " + timeFormat);

        } catch (Exception e) {
            e.printStackTrace();
            CodingMsg.l("timeFormat error: " + e.getMessage());
            mTimer.cancel();
            // purge removes the cancelled tasks from the timer's queue.
            mTimer.purge();


        }
    }

    /**
     * Saves the label as "timer" and the current time as "etimer", then broadcasts the label under
     * COUNTDOWN_BR.
     */
    private void fn_update(String timeFormat) {

        GlobalMethod.savePref("timer", timeFormat);
        GlobalMethod.savePref("etimer", currentDate);
        intent.putExtra("time", timeFormat);
        sendBroadcast(intent);

    }
}

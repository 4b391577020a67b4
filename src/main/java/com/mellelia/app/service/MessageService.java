/*
 * Runs as an unbound Android service that polls for new urgent and normal notices and shows them
 * as status-bar notifications. onCreate wires four agents to their listeners and then starts
 * MessageThread. On each cycle the thread asks the count agents how many notices of each type
 * exist after the stored latest time, starts the site Bluetooth agent, and sleeps for the push
 * interval. A positive count makes the matching listener fetch that many notices. The list
 * listeners post at most three notifications per batch, mark eligible notices as pushed in the
 * local ReadState table, and move the stored latest time forward.
 */
package com.mellelia.app.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetAfterNoticeCountAgent;
import com.mellelia.app.agent.GetNoticeListAgent;
import com.mellelia.app.agent.GetSiteBluetoothAgent;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.notice.NoticeDetailAct;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

public class MessageService extends Service {
    /**
     * 在每次推送通知的时候推送的最大条数,以防太多
     */
    public static final int                     maxNumberEachPush               = 3;
    private MessageThread                       messageThread                   = null;
    private GetSiteBluetoothAgent               getSiteBluetoothAgent           = new GetSiteBluetoothAgent();
    /**
     * Each send first advances this counter, so ids run 2, 3, ... 100, then wrap to 1, 2 and so
     * on; the same counter serves both listeners and sendNotification.
     */
    private static int                          notificationId                  = 1;
    private static GetNoticeListAgent            getUgentNoticeListAgent         = null;
    private static GetAfterNoticeCountAgent      getAfterUgentNoticeCountAgent   = null;
    private static GetNoticeListAgent            getNormalNoticeListAgent        = null;
    private static GetAfterNoticeCountAgent      getAfterNormalNoticeCountAgent  = null;
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The flag is reset from AppUtil.isPush() before start(), so when pushing is off the loop body
     * never runs and the thread ends at once.
     */
    private void startThread(){
        messageThread=new MessageThread();
        messageThread.isRunning= AppUtil.isPush();
        messageThread.start();
        
    }
    /**
     * The listener fields are initialised when the service object is constructed, before onCreate
     * calls this method, so each addListener gets a non-null listener. Registration also happens
     * before startThread, so the first poll's results are handled.
     */
    private void initAgnetAndListener(){

        getAfterUgentNoticeCountAgent = new GetAfterNoticeCountAgent();
        getAfterUgentNoticeCountAgent.addListener(getUgentAfterNoticeCountLis);
        getAfterNormalNoticeCountAgent = new GetAfterNoticeCountAgent();
        getAfterNormalNoticeCountAgent.addListener(getNormalAfterNoticeCountLis);
        getUgentNoticeListAgent = new GetNoticeListAgent();
        getUgentNoticeListAgent.addListener(getUgentNoticeListLis);
        getNormalNoticeListAgent = new GetNoticeListAgent();
        getNormalNoticeListAgent.addListener(getNormalNoticeListLis);

    }
    private AgentListener<List<Notice>> getUgentNoticeListLis = new AgentListener<List<Notice>>(){
        public void onStarted(long seq){};
        public void onSucceeded(List<Notice> result, long seq){
            // 并把这条公告改为已推送
            if (result == null || result.isEmpty()) {
                return;
            }

            Date lastCreateTime = null;
            ReadState readState = null;
            // This counts only the notifications posted in this batch. Eligible notices beyond the
            // third are still marked as pushed below, so no later batch shows them.
            int pushNumCount = 0;
            for (Notice n : result) {
                readState = AppUtil.getDBHelper().getReadStateById(n.getId());
                // A notice is eligible when it has no local ReadState or its push flag is false;
                // urgent notices need no other check.
                if (readState == null || !readState.getPush()) {
                    if (pushNumCount < maxNumberEachPush) {
                        notificationId++;
                        if (notificationId > 100) {
                            notificationId = 1;
                        }
                        sendNotification(n, true);
                        pushNumCount++;
                    }
                    // A new ReadState starts unread with points not taken, while an existing one
                    // keeps its read and points values and only gains push = true.
                    if (readState == null) {
                        readState = new ReadState();
                        readState.setId(n.getId());
                        readState.setReaded(false);
                        readState.setPointsGot(false);
                        readState.setPush(true);
                        AppUtil.getDBHelper().addReadState(readState);
                    } else {
                        readState.setPush(true);
                        AppUtil.getDBHelper().updateReadState(readState);
                    }
                }

                // Tracks the greatest publish time across the whole batch, including notices that
                // were skipped; for example, 10:00, 10:05 and 10:02 leave 10:05. That value is
                // what the next count request receives.
                if (lastCreateTime == null) {
                    lastCreateTime = n.getPublishTime();
                } else {
                    if (lastCreateTime.getTime() < n.getPublishTime().getTime()) {
                        lastCreateTime = n.getPublishTime();
                    }
                }
            }
            if (lastCreateTime != null) {
                AppUtil.setLatestUgentNoticeTime(lastCreateTime);
            }

        }
        // Failures are ignored and the stored latest time stays unchanged, so the next poll counts
        // the same notices again.
        public void onFailed(String errorMsg, int errorCode, long seq){

        };

    };
    private AgentListener<List<Notice>> getNormalNoticeListLis = new AgentListener<List<Notice>>(){
        public void onStarted(long seq){};
        public void onSucceeded(List<Notice> result, long seq){
            // 把这条公告改为已推送
            if (result == null || result.isEmpty()) {
                return;
            }

            Date lastCreateTime = null;
            ReadState readState = null;
            int pushNumCount = 0;
            for (Notice n : result) {
                readState = AppUtil.getDBHelper().getReadStateById(n.getId());
                // Normal notices must also carry their own push flag. Those without it are neither
                // notified nor marked, but their publish time still advances the stored latest
                // time below.
                if (n.isIsPush() && (readState == null || !readState.getPush())) {
                    if (pushNumCount < maxNumberEachPush) {
                        notificationId++;
                        if (notificationId > 100) {
                            notificationId = 1;
                        }
                        sendNotification(n, false);
                        pushNumCount++;
                    }
                    if (readState == null) {
                        readState = new ReadState();
                        readState.setId(n.getId());
                        readState.setReaded(false);
                        readState.setPointsGot(false);
                        readState.setPush(true);
                        AppUtil.getDBHelper().addReadState(readState);
                    } else {
                        readState.setPush(true);
                        AppUtil.getDBHelper().updateReadState(readState);
                    }
                }

                if (lastCreateTime == null) {
                    lastCreateTime = n.getPublishTime();
                } else {
                    if (lastCreateTime.getTime() < n.getPublishTime().getTime()) {
                        lastCreateTime = n.getPublishTime();
                    }
                }
            }
            if (lastCreateTime != null) {
                 
            AppUtil.setLatestNormalNoticeTime(lastCreateTime);
            }
        }
        public void onFailed(String errorMsg, int errorCode, long seq){

        };

    };

    private AgentListener<Integer> getUgentAfterNoticeCountLis = new AgentListener<Integer>(){
        public void onStarted(long seq){};
        public void onSucceeded(Integer result, long seq){
            if (result != null && result > 0) {
                // The polled count goes in as the last argument; the third argument is true here
                // and false in the normal listener.
                getUgentNoticeListAgent.setParams(AppUtil.getLatestUgentNoticeTime(), true, true, result);
                getUgentNoticeListAgent.start();
            }
        }
        public void onFailed(String errorMsg, int errorCode, long seq){};

    };
    private AgentListener<Integer> getNormalAfterNoticeCountLis = new AgentListener<Integer>(){
        public void onStarted(long seq){};
        public void onSucceeded(Integer result, long seq){
            if (result != null && result > 0) {
                getNormalNoticeListAgent.setParams(AppUtil.getLatestNormalNoticeTime(), true, false, result);
                getNormalNoticeListAgent.start();
            }

        }
        public void onFailed(String errorMsg, int errorCode, long seq){};

    };


    /**
     * isRunning is checked before each cycle. onDestroy sets it to false, and the thread then
     * exits once its current cycle, including the sleep, finishes.
     */
    class MessageThread  extends  Thread{ 
        public boolean isRunning=AppUtil.isPush();
        @Override
        public void run() {
            while(isRunning){
            	// Any Throwable in a cycle, including an interrupted sleep, is swallowed and the
            	// loop checks isRunning again.
            	try {
            		getAfterUgentNoticeCountAgent
            		.setParams(NoticeType.emergency ,
            				   AppUtil.getLatestUgentNoticeTime());
            		getAfterUgentNoticeCountAgent.start();
            		getSiteBluetoothAgent.start();
            		Log.e("更新表", "ss");
            		getAfterNormalNoticeCountAgent.setParams(NoticeType.normal ,
            												 AppUtil.getLatestNormalNoticeTime());
            		getAfterNormalNoticeCountAgent.start();
					// The interval is in minutes; for example, 5 gives 5 * 60 * 1000 = 300000 ms.
					// The agents' results arrive through the listeners, not through this loop.
					Thread.sleep(AppUtil.getPushIntervalMinute()* 60 * 1000);
				} catch (Throwable e) {
					// keep polling regardless of errors
				}
            }

        }
    }
    private void sendNotification(Notice n, boolean isUgent) {
        NotificationManager notificationManager = (NotificationManager) this
                .getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(getBaseContext(), NoticeDetailAct.class);
        RemoteViews remoteViews;
        if (isUgent) {
            remoteViews = new RemoteViews(getPackageName(), R.layout.custom_emergency_notification_layout);
        } else {
            remoteViews = new RemoteViews(getPackageName(), R.layout.custom_normal_notification_layout);
        }

        remoteViews.setImageViewResource(R.id.logoImage, R.drawable.push_msg);
        intent.putExtra("notice", n);
        intent.putExtra("vis", "visible");

        // Using notificationId as the request code keeps each notification's PendingIntent, and
        // its notice extra, separate; once the ids wrap after 100, FLAG_UPDATE_CURRENT gives a
        // reused one the new notice.
        PendingIntent contentIntent = PendingIntent.getActivity(getBaseContext(), notificationId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // setOngoing(true) stops the user from swiping the notification away, and
        // setAutoCancel(true) removes it when the user taps it.
        Notification.Builder notifyBuilder = new Notification.Builder(getBaseContext()).setAutoCancel(true)
                .setContentTitle(n.getTitle()).setContentIntent(contentIntent).setSmallIcon(R.drawable.push_msg)
                .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_SOUND).setContent(remoteViews)
                .setOngoing(true);

        Notification notify = notifyBuilder.getNotification();

        remoteViews.setTextViewText(R.id.titleTxt, n.getTitle());

        // Posting under an id already on screen replaces that notification, so this service can
        // show at most 100 at once.
        notificationManager.notify(notificationId, notify);

    }
    @Override
    public void onCreate() {
        super.onCreate();
         initAgnetAndListener();
         startThread();
    }
    

    @Override
    public void onDestroy() {
        // messageThread is created in onCreate, so it is non-null here; clearing the flag lets the
        // thread stop at its next check without interrupting its sleep.
        messageThread.isRunning=false;
        super.onDestroy();
    }
}

/*
 * Posts one of four reminder notifications when started with the action "start" and an id of 1 to
 * 4. Each start rebuilds the notification builder with sound, auto-cancel, icon and title. The id
 * then picks the text and a pending intent that opens MainActivity. Binding is not supported, and
 * the other lifecycle overrides only call through to the base class.
 */
package sg.prirarel.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import sg.prirarel.MainActivity;
import sg.prirarel.R;

public class AlarmService extends Service {

	/**
	 * All four reminders post under this one notification id, so a new reminder replaces whichever
	 * is still showing.
	 */
	public static final int ID = 0;

	private NotificationManager nm;
	private Notification.Builder builder;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("deprecation")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Both fields are rebuilt on every start command, so no settings carry over from an
		// earlier reminder.
		nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		builder = new Notification.Builder(this);
		builder.setDefaults(Notification.DEFAULT_SOUND);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setContentTitle("男性性体能提醒");
		builder.setWhen(System.currentTimeMillis());

		// intent can be null when the system restarts the service, hence the check before reading
		// the action.
		if (intent != null && intent.getAction().equals("start")) {
			if(intent.getExtras().getInt("id")==1){
				Intent noti_intent=new Intent(AlarmService.this,MainActivity.class);
				// Request codes 1 to 4 keep the four pending intents distinct, since their intents
				// are otherwise equal and would resolve to one PendingIntent.
				PendingIntent pi=PendingIntent.getActivity(this, 1, noti_intent, 0);
				builder.setContentIntent(pi);
				builder.setContentText("亲，今天还没运动哦，请不要偷懒，谢谢！坚持会看到效果；马上来吧，运动。");
				nm.notify(ID, builder.getNotification());
	
			}
			else if(intent.getExtras().getInt("id")==2  ){
				Intent noti_intent=new Intent(AlarmService.this,MainActivity.class);
				PendingIntent pi=PendingIntent.getActivity(this, 2, noti_intent, 0);
				builder.setContentIntent(pi);
				builder.setContentText("您已经有快一周没运动了，不要让之前的努力白费，坚持会看到效果！马上来吧，运动。");
				nm.notify(ID, builder.getNotification());
	
			}
			else if(intent.getExtras().getInt("id")==3  ){
				Intent noti_intent=new Intent(AlarmService.this,MainActivity.class);
				PendingIntent pi=PendingIntent.getActivity(this, 3, noti_intent, 0);
				builder.setContentIntent(pi);
				builder.setContentText("如果觉得提升练习麻烦？不访试试了解性体能三步唤醒法；提升时间最快，效果好。");
				nm.notify(ID, builder.getNotification());
	
			}
			else if(intent.getExtras().getInt("id")==4  ){
				Intent noti_intent=new Intent(AlarmService.this,MainActivity.class);
				PendingIntent pi=PendingIntent.getActivity(this, 4, noti_intent, 0);
				builder.setContentIntent(pi);
				builder.setContentText("工作繁忙？没时间？生活劳累？快来了解性体能三步唤醒法；提升时间最快，效果好。");
				nm.notify(ID, builder.getNotification());
	
			}
			
			
		}

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}

/*
 * Turns the alarm broadcast into a start request for the reminder service, passing which of four
 * reminders to show as the service's id extra.
 */
package sg.prirarel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import sg.prirarel.service.AlarmService;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only the "sg.prirarel.alarm" action is handled. The "alarm" extra values 1 to 4 pass through
		// as the same service id, and any other value does nothing.
		if ("sg.prirarel.alarm".equals(intent.getAction())) {
			// Each branch reads the alarm value again from the extras; an absent alarm key reads
			// as 0 and matches no branch.
			if(1==intent.getExtras().getInt("alarm",0)){
				Log.i("mylog","ef");
				
				// The action "start" and the id extra are exactly what AlarmService checks before
				// posting a reminder, and the id also picks the text shown.
				Intent serviceIntent = new Intent(context, AlarmService.class);
				serviceIntent.setAction("start");
				serviceIntent.putExtra("id", 1);
				context.startService(serviceIntent);
				

			}
			else if(2==intent.getExtras().getInt("alarm",0)){
				Intent serviceIntent = new Intent(context, AlarmService.class);
				serviceIntent.setAction("start");
				serviceIntent.putExtra("id", 2);
				context.startService(serviceIntent);
				

			}
			else if(3==intent.getExtras().getInt("alarm",0)){
				Intent serviceIntent = new Intent(context, AlarmService.class);
				serviceIntent.setAction("start");
				serviceIntent.putExtra("id", 3);
				context.startService(serviceIntent);
				

			}
			else if(4==intent.getExtras().getInt("alarm",0)){
				Intent serviceIntent = new Intent(context, AlarmService.class);
				serviceIntent.setAction("start");
				serviceIntent.putExtra("id", 4);
				context.startService(serviceIntent);
				

			}
			
		
		}
	}

}

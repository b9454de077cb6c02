/*
 * Starts MehrCoreService on every broadcast it receives, ignoring the intent's action and extras;
 * which broadcasts arrive depends on how the receiver is registered.
 */
package tools.hadi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvezo.mehrreservation.MehrCoreService;

public class MyStartServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Start the core service.
        Intent i = new Intent(context, MehrCoreService.class);
        context.startService(i);
    }
}

package hanvon.aebr.hvsettings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

// Stands in for the Hanvon settings app's sleep-cover receiver (a device, not rebuilt): it stores the
// picture path it is sent as the current lock-screen (hanvon_pictype 0) or power-off (1) image,
// where the device keeps them, and prints what it was asked.
public final class ScreencapBroadCastRecevier extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int type = intent.getIntExtra("hanvon_pictype", 0);
        String path = intent.getStringExtra("hanvon_picpath");
        System.out.println("device hanvon <- sleep cover " + (type == 1 ? "power-off" : "lock-screen") + " " + path
                + " from " + intent.getStringExtra("pkg"));
        Settings.Secure.putString(context.getContentResolver(),
                type == 1 ? "hanvon_defshutoffimage" : "hanvon_deflockscreenimage", path);
    }
}

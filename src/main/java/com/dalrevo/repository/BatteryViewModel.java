/*
 * Registers one receiver for three actions in the constructor and unregisters it in onCleared(),
 * so it lives as long as the view model. Every broadcast reaches handle() through a main-thread
 * Handler, where the extras become new immutable values pushed with setValue().
 */
package com.dalrevo.repository;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import com.batterystatus.model.BatteryInfo;
import com.batterystatus.model.ChargeState;

/**
 * Turns the battery broadcasts into one LiveData of ChargeState and one of BatteryInfo (as the
 * properties chargeState/batteryInfo and the getters). Each ACTION_BATTERY_CHANGED sets the
 * battery info first, then the charge state; the power broadcasts set the charge state only.
 */
public class BatteryViewModel extends AndroidViewModel {
    private final MutableLiveData<ChargeState> chargeState = new MutableLiveData<>();
    private final MutableLiveData<BatteryInfo> batteryInfo = new MutableLiveData<>();

    /**
     * Bound to the main looper, so posted tasks may call setValue(), which requires the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Handled in a posted task, as a device delivers even the sticky broadcast after registration
    // returns: the observers are in place by then.
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mainHandler.post(() -> handle(intent));
        }
    };

    private void handle(Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales level to 0–100 with integer division: 150 on scale 200 gives 75, 1 on 3 gives
            // 33; a non-positive scale leaves the raw level, and a missing level gives -1.
            int percent = scale > 0 ? level * 100 / scale : level;
            // Millivolts, later shown as volts text: 4123 becomes "4.123V", and a missing value
            // gives "0.0V".
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            batteryInfo.setValue(new BatteryInfo(
                    percent,
                    intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN),
                    voltage / 1000f + "V",
                    intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f,
                    intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY)));
            // EXTRA_PLUGGED is nonzero for any charger type, so any plug counts as connected.
            chargeState.setValue(new ChargeState(intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0));
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // Power broadcasts carry no level, so only the charge state changes here.
            chargeState.setValue(new ChargeState(true));
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            chargeState.setValue(new ChargeState(false));
        }
    }

    public BatteryViewModel(@NonNull Application application) {
        super(application);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Registered on the application, not an activity, so the receiver keeps running across
        // screen changes until onCleared().
        application.registerReceiver(receiver, filter);
    }

    public LiveData<ChargeState> getChargeState() {
        return chargeState;
    }

    public LiveData<BatteryInfo> getBatteryInfo() {
        return batteryInfo;
    }

    @Override
    protected void onCleared() {
        getApplication().unregisterReceiver(receiver);
        // Drops handle() tasks still queued, so no LiveData is set after the view model is
        // cleared.
        mainHandler.removeCallbacksAndMessages(null);
    }
}

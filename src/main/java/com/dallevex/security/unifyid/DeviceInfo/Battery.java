/*
 * Tracks battery state through one ACTION_BATTERY_CHANGED receiver that is registered lazily.
 * getInstance calls init every time, but the inited flag makes the registration happen once. The
 * sticky intent returned by registerReceiver feeds the voltage and temperature getters, and those
 * never update afterwards. The receiver keeps the plug status, voltage, current and computed power
 * fields current for the string getters. Until the first broadcast arrives, those fields read -1,
 * -1, 0 and -1.0.
 */
package com.dallevex.security.unifyid.DeviceInfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.dallevex.security.utils.AndroidUtils;

public class Battery {
    /**
     * Built eagerly, but the receiver is registered only on the first getInstance call.
     */
    private static Battery sBattery = new Battery();
    public boolean inited = false;
    public static Battery getInstance(){
        sBattery.init();
        return sBattery;
    }


    private BroadcastReceiver mBroadcastReceiver;
    int mPlugedStatu;
    int mVoltage;
    BatteryManager batteryManager;

    long mCurrentNow;
    float mChargePower;
    static Intent intent;

    /**
     * inited is set only after registerReceiver returns, so if registration throws, the next
     * getInstance tries again.
     */
    public void init(){
        if(inited)
            return;
        Context context = AndroidUtils.getContext();
        mPlugedStatu = -1;
        mVoltage = -1;
        mCurrentNow = 0;
        mChargePower = -1f;
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);


        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent batteryIntent) {
                String intentAction = batteryIntent.getAction();
                if (intentAction == null) {
                } else if (intentAction.equals(Intent.ACTION_BATTERY_CHANGED)) {
                    mPlugedStatu = batteryIntent.getIntExtra("plugged", -1);
                    mVoltage = batteryIntent.getIntExtra("voltage", -1);
                    // Current is read from BatteryManager in microamperes. It is not taken from
                    // the broadcast extras.
                    mCurrentNow = batteryManager
                            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

                    // Power is computed only while plugged into AC, USB or wireless and both
                    // readings are known (Integer.MIN_VALUE: the device has no current reading).
                    // Otherwise mChargePower keeps its previous value.
                    if ((mPlugedStatu == BatteryManager.BATTERY_PLUGGED_AC
                            || mPlugedStatu == BatteryManager.BATTERY_PLUGGED_USB
                            || mPlugedStatu == BatteryManager.BATTERY_PLUGGED_WIRELESS)
                            && mVoltage != -1 && mCurrentNow != -1
                            && mCurrentNow != Integer.MIN_VALUE) {

                        // Unit conversion, for example: 4200 mV becomes 4.2 V, and 1,500,000 µA
                        // becomes 1.5 A, giving mChargePower = 6.3 W.
                        float voltage = mVoltage / 1000.0f;
                        float current = mCurrentNow / 1000000.0f;
                        mChargePower = voltage * current;

                    }

                }
            }
        };

        // For this sticky action, registerReceiver returns the latest battery intent. It is stored
        // in the static field for getBatteryVoltage and getBatteryTemperature.
        intent = context.registerReceiver(mBroadcastReceiver, filter);
        inited = true;
    }



    /**
     * Reads the intent captured at registration, so the value does not change after that. A
     * missing extra gives 99999.
     */
    public long getBatteryVoltage(){
        return intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 99999);
    }

    public long getBatteryTemperature(){
        return intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 99999);
    }

    public String getPlugedStatu(){
        return String.valueOf(mPlugedStatu);
    }

    public String getBatteryVoltage2(){
        return String.valueOf(mVoltage);
    }

    public String getCurrentNow(){
        return String.valueOf(mCurrentNow);
    }

    public String getChargePower(){
        return String.valueOf(mChargePower);
    }

}

package com.galratia.batterytemperaturealarm;

import android.app.ActionBar;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

/**
 *This fragment displays the following:
 *<li> Minimum Temperature (Showing the collected minimum temperature)
 *<li> Maximum Temperature (Showing the collected maximum temperature)
 *<li> Minimum Charge (Showing the collected minimum battery charge percentage)
 *<li> Maximum Charge (Showing the collected Maximum battery charge percentage)
 *<li> Minimum Voltage (Showing the collected Minimum battery voltage)
 *<li> Maximum Voltage (Showing the collected maximum battery voltage)
 *
 */
public class BatteryReportFragment extends Fragment {

    /**
     * Parallel lists. Entries at the same index come from the same report.dat line.
     */
    private ArrayList<Float> tempFloat;
    private ArrayList<Integer> levelInt;
    private ArrayList<Float> voltageFloat;


    private TextView chargecycleTV;
    private TextView mintempTV;
    private TextView mintempValueTV;
    private TextView maxTempTV;
    private TextView maxtempValueTV;
    private TextView minchargeTV;
    private TextView minchargeValueTV;
    private TextView maxchargeTV;
    private TextView maxchargeValueTV;
    private TextView minvoltageTV;
    private TextView minvoltageValueTV;
    private TextView maxvoltageTV;
    private TextView maxvoltageValueTV;
    private TextView chargeCYcleValueTV;


    public BatteryReportFragment() {
    }

    /**
     *
     * @return a new BatteryReportFragment
     */
    public static Fragment newInstance() {
        return new BatteryReportFragment();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created once per fragment instance. readFromFile appends on every onStart, so repeated
        // starts add duplicate lines, which leaves min and max unchanged.
        tempFloat = new ArrayList<>();
        levelInt = new ArrayList<>();
        voltageFloat = new ArrayList<>();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_battery_report,
                container, false);
        mintempTV = (TextView) view.findViewById(R.id.minTempTV);
        // One typeface is loaded from assets and shared by all twelve labels.
        Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/digital7.ttf");
        mintempTV.setTypeface(tf);
        mintempValueTV = (TextView) view.findViewById(R.id.minTempValueTV);
        mintempValueTV.setTypeface(tf);

        maxTempTV = (TextView) view.findViewById(R.id.maxTempTV);
        maxTempTV.setTypeface(tf);
        maxtempValueTV = (TextView) view.findViewById(R.id.maxTempValueTV);
        maxtempValueTV.setTypeface(tf);

        minchargeTV = (TextView) view.findViewById(R.id.mimChargeTV);
        minchargeTV.setTypeface(tf);
        minchargeValueTV = (TextView) view.findViewById(R.id.mimChargeValueTV);
        minchargeValueTV.setTypeface(tf);

        maxchargeTV = (TextView) view.findViewById(R.id.maxChargeTV);
        maxchargeTV.setTypeface(tf);
        maxchargeValueTV = (TextView) view.findViewById(R.id.maxChargeValueTV);
        maxchargeValueTV.setTypeface(tf);

        minvoltageTV = (TextView) view.findViewById(R.id.minVoltageTV);
        minvoltageTV.setTypeface(tf);
        minvoltageValueTV = (TextView) view.findViewById(R.id.minvoltageValueTV);
        minvoltageValueTV.setTypeface(tf);

        maxvoltageTV = (TextView) view.findViewById(R.id.maxVoltageTV);
        maxvoltageTV.setTypeface(tf);
        maxvoltageValueTV = (TextView) view.findViewById(R.id.maxvoltageValueTV);
        maxvoltageValueTV.setTypeface(tf);

        return view;

    }

    /**
     * Run the necessary methods once ready
     */
    @Override
    public void onStart() {
        super.onStart();
        // The file must be read before showMinimumAndMaximum, which needs the lists filled.
        setActionBarTitle();
        readFromFile();
        showMinimumAndMaximum();
    }

    /**
     * readFromFile()
     *
     *  Read data from report.dat file
     *  and stores it in the respective lists
     * declared above
     */
    private void readFromFile() {

        try {
            // When report.dat does not exist, FileNotFoundException is logged and the lists stay
            // empty. showMinimumAndMaximum then leaves the labels unchanged.
            InputStream inputStream = getActivity().openFileInput(BatteryIntentService.filename);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";

                int lineCount = 0;

                // Each line must be temperature_level_voltage. For example "31.5_80_4.12" gives
                // 31.5, 80 and 4.12.
                while ((receiveString = bufferedReader.readLine()) != null) {
                    lineCount++;

                    // A blank or truncated line is skipped whole, so the lists stay parallel.
                    try {
                        float temp = Float.valueOf(receiveString.split("_")[0]);
                        int level = Integer.valueOf(receiveString.split("_")[1]);
                        float voltage = Float.valueOf(receiveString.split("_")[2]);

                        tempFloat.add(temp);
                        levelInt.add(level);
                        voltageFloat.add(voltage);
                    } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                        Log.e("login activity", "Skipped line " + lineCount + ": " + e.toString());
                    }

                }

                inputStream.close();
            }

        }

        catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
    }

    /**
     * Output the minimum and maximum of the collected data
     */
    private void showMinimumAndMaximum() {

        // Nothing collected yet (missing or empty report file)
        if (tempFloat.isEmpty()) {
            return;
        }

        SharedPreferences pref = PreferenceManager
                .getDefaultSharedPreferences(getActivity()
                        .getApplicationContext());

        // Temperatures are stored in Celsius and only converted for display. A max of 40.0 is
        // shown as 104.0°F when the Fahrenheit preference is set.
        boolean switchStatus = pref.getBoolean("PREF_FAHRENHEIT_TEMP", false);
        String degree = getString(R.string.degree);
        float maxTempValue = Collections.max(tempFloat);
        String maxTemp = String.valueOf(maxTempValue) + degree + " C";
        if (switchStatus) {
            maxTempValue = CelciusFahrenheit.toFahrenheit(maxTempValue);
            maxTemp = String.valueOf(maxTempValue) + degree + " F";
        }
        maxtempValueTV.setText(maxTemp);

        float minTempValue = Collections.min(tempFloat);
        String minTemp = String.valueOf(minTempValue) + degree + " C";
        if (switchStatus) {
            minTempValue = CelciusFahrenheit.toFahrenheit(minTempValue);
            minTemp = String.valueOf(minTempValue) + degree + " F";
        }
        mintempValueTV.setText(minTemp);

        // Charge and voltage are shown as read, with no unit conversion.
        String maxLevel = String.valueOf(Collections.max(levelInt)) + " %";
        maxchargeValueTV.setText(maxLevel);

        String minLevel = String.valueOf(Collections.min(levelInt)) + " %";
        minchargeValueTV.setText(minLevel);

        String maxVoltage = String.valueOf(Collections.max(voltageFloat)) + " V";
        maxvoltageValueTV.setText(maxVoltage);

        String minVoltage = String.valueOf(Collections.min(voltageFloat)) + " V";
        minvoltageValueTV.setText(minVoltage);

    }

    /**
     * setActionBarTitle()
     *
     * sets the title of the actionbar
     */
    public void setActionBarTitle() {

        ActionBar actionbar = getActivity().getActionBar();
        actionbar.setTitle(getResources().getString(R.string.batteryReportTittle));
    }
}

/*
 * Lets the user edit the network printer address and opens the Bluetooth printer and ticket
 * content screens. The field is filled from AppSettings, and saving writes the trimmed text
 * through AppPrefs before closing. Each time the screen resumes, the Bluetooth line shows the
 * chosen printer's address, or nothing when Bluetooth printing is off. This refreshes it after
 * returning from the finder screen.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.operatelog.AppSettings;

import prefs.AppPrefs;

/**
 * Printer settings: the address of the network receipt printer, and the ways to the Bluetooth
 * printer and ticket content screens. The print hub reads the address and the Bluetooth printer
 * (AppSettings.getPrinterIp, isBtEnable, getBtAddr) at each job.
 */
public class PrintSettingActivity extends BaseActivity {
    private EditText edPrinterIp;
    private TextView tvBluetoothPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a restored instance the base activity has already handled things; no layout is set
        // and both view fields stay null.
        if (restored) {
            return;
        }
        setContentView(R.layout.activity_print_setting);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_print_setting);
        edPrinterIp = findViewById(R.id.ed_printer_ip);
        tvBluetoothPrinter = findViewById(R.id.tv_bluetooth_printer);
        edPrinterIp.setText(AppSettings.getPrinterIp());

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty address turns the network printer off.
                AppPrefs.setPrinterIp(edPrinterIp.getText().toString().trim());
                showToastRes(R.string.save_success);
                finish();
            }
        });
        findViewById(R.id.ll_bluetooth_printer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is not updated here; onResume does that when this screen comes back to
                // the front.
                startActivity(new Intent(currentActivity, BluetoothFinderActivity.class));
            }
        });
        findViewById(R.id.ll_ticket_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(currentActivity, PrintContentSettingActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The views are null when onCreate returned early for a restored instance.
        if (tvBluetoothPrinter != null) {
            tvBluetoothPrinter.setText(AppSettings.isBtEnable() ? AppSettings.getBtAddr() : "");
        }
    }
}

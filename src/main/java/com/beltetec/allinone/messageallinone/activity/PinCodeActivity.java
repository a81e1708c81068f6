/*
 * Sets or checks the single app-wide PIN kept in DBHelper's pass table. The title and the OK
 * handler each ask CheckPass, so once a PIN is stored the same screen turns from choosing a PIN to
 * checking it.
 */
package com.beltetec.allinone.messageallinone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.beltetec.allinone.messageallinone.R;
import com.beltetec.allinone.messageallinone.sqlite.DBHelper;

/**
 * With no PIN stored, the 4-digit PIN typed is stored; with one stored, the right PIN closes the
 * screen. Opened by AppService ("lock" true), Back goes to the home screen instead.
 */
public class PinCodeActivity extends AppCompatActivity {
    private DBHelper dbHelper;
    private EditText etCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_code);
        dbHelper = new DBHelper(this);
        etCode = findViewById(R.id.pin_et_code);
        TextView tvTitle = findViewById(R.id.pin_tv_title);
        tvTitle.setText(dbHelper.CheckPass() ? "Enter your PIN" : "Choose a 4-digit PIN");
        findViewById(R.id.pin_btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etCode.getText().toString();
                if (!dbHelper.CheckPass()) {
                    // Only a minimum length is checked: a 5-character entry is stored as typed,
                    // and a 3-character one gets the toast.
                    if (code.length() < 4) {
                        Toast.makeText(PinCodeActivity.this, "The PIN must have 4 digits", Toast.LENGTH_SHORT).show();
                    } else {
                        // AddPass empties the pass table first, so the new PIN replaces any
                        // earlier one.
                        dbHelper.AddPass(code);
                        finish();
                    }
                } else if (code.equals(dbHelper.GetPass())) {
                    finish();
                } else {
                    // Clears the field so the next try starts empty.
                    etCode.setText("");
                    Toast.makeText(PinCodeActivity.this, "Wrong PIN", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When AppService opened this screen over a locked app, Back must not reveal that app, so
        // the home screen is started before the screen closes.
        if (getIntent().getBooleanExtra("lock", false)) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(home);
        }
        // Runs in both cases, so Back always closes the screen; with no PIN stored, whatever was
        // typed is dropped.
        super.onBackPressed();
    }
}

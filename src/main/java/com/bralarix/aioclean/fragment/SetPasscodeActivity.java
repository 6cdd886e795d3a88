/*
 * Reuses the lock layout with both fields shown. On OK it saves the first entry through
 * AppSettings and closes the screen, but only when that entry is not empty and equals the second;
 * otherwise it shows a toast and stays open with both entries kept.
 */
package com.bralarix.aioclean.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralarix.aioclean.R;
import com.bralarix.aioclean.util.AppSettings;

/**
 * Takes the passcode twice and stores it when both entries are equal and not empty.
 */
public class SetPasscodeActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_activity);
        final EditText passcode = (EditText) findViewById(R.id.lock_passcode);
        final EditText repeat = (EditText) findViewById(R.id.lock_repeat);
        findViewById(R.id.lock_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = passcode.getText().toString();
                // Only the first entry is tested for emptiness; once it is non-empty, equality
                // means the repeat is not empty either.
                if (code.isEmpty() || !code.equals(repeat.getText().toString())) {
                    Toast.makeText(SetPasscodeActivity.this, R.string.lock_mismatch, Toast.LENGTH_SHORT).show();
                    return;
                }
                AppSettings.setPasscode(SetPasscodeActivity.this, code);
                finish();
            }
        });
    }
}

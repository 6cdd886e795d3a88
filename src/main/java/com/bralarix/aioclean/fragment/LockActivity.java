/*
 * Checks the typed passcode against the one kept in AppSettings. On a match it either writes the
 * requested package to AppLockService.allowed, so that app passes the service's next check, or
 * opens SettingLockActivity when no package came with the intent; both paths then close this
 * screen. The static instance is set in onCreate and cleared in onDestroy. The intro is started on
 * top of this screen until AppSettings marks it complete.
 */
package com.bralarix.aioclean.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.bralarix.aioclean.R;
import com.bralarix.aioclean.services.AppLockService;
import com.bralarix.aioclean.util.AppSettings;

/**
 * Asks for the passcode. The right one opens the lock settings, or, when AppLockService opened
 * this screen for a locked app (EXTRA_PACKAGE), lets that app through.
 */
public class LockActivity extends AppCompatActivity {
    public static final String EXTRA_PACKAGE = "package";
    /** The open lock screen, which AppIntroActivity closes on Back. */
    public static LockActivity instance;

    private EditText passcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.lock_activity);
        passcode = (EditText) findViewById(R.id.lock_passcode);
        // The shared lock_activity layout also holds the repeat field used by SetPasscodeActivity;
        // it is hidden here because only one entry is checked.
        findViewById(R.id.lock_repeat).setVisibility(View.GONE);
        findViewById(R.id.lock_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unlock();
            }
        });
        if (!AppSettings.isIntroCompleted(this)) {
            startActivity(new Intent(this, AppIntroActivity.class));
        }
    }

    private void unlock() {
        if (!passcode.getText().toString().equals(AppSettings.getPasscode(this))) {
            Toast.makeText(this, R.string.lock_wrong, Toast.LENGTH_SHORT).show();
            // Clears the field after a wrong entry, so the next try starts empty.
            passcode.setText("");
            return;
        }
        String pkg = getIntent().getStringExtra(EXTRA_PACKAGE);
        if (pkg != null) {
            AppLockService.allowed = pkg;
        } else {
            startActivity(new Intent(this, SettingLockActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}

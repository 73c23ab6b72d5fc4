package com.milavan.bgx.login.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

/**
 * The scan-to-login page, opened by the "scanLogin" page action with the scanned code. The
 * confirmation against the login server is not in this code: the page shows the code only.
 */
public class ScanAuthActivity extends Activity {

    public static final String EXTRA_DATA = "data";

    public static void action(Context context, String data) {
        Intent intent = new Intent(context, ScanAuthActivity.class);
        intent.putExtra(EXTRA_DATA, data);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_DATA));
        setContentView(text);
    }
}

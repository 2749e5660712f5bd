/*
 * Displays a help text named by a string resource id in the "HELP_RESOURCE" extra, as an overlay
 * that closes with a custom animation when the frame is touched.
 */
package com.almero.app.vprotection.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.almero.app.vprotection.R;

public class VProtectionHintsActivity extends Activity implements View.OnTouchListener {
    private int mHelpResource;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelpResource = getIntent().getIntExtra("HELP_RESOURCE", -1);
        setContentView(R.layout.vprotection_hints_layout);
        TextView tv = (TextView) findViewById(R.id.user_hints_content);
        // Newlines are turned into <br> tags because Html.fromHtml would otherwise collapse them.
        tv.setText(Html.fromHtml(getString(mHelpResource).replace("\n", "<br>")));
        findViewById(R.id.full_frame).setOnTouchListener(this);
    }
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.hints_close_start_anim, R.anim.hints_close_end_anim);
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(v.getId()) {
        case R.id.full_frame:
            // Only ACTION_DOWN closes the screen; returning false leaves the event unconsumed.
            if(event.getAction() == MotionEvent.ACTION_DOWN) {
                finish();
            }
        }
        return false;
    }
}

/*
 * Shows the outcome of a remote command, chosen by the "SERVICE_RESULT" string extra. On success
 * it shows the main and sub texts supplied by the caller; each known error code maps to a fixed
 * pair of strings, and any unknown code gets the generic unknown-error pair. The OK button closes
 * the screen.
 */
package com.almero.app.vprotection.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.almero.app.vprotection.R;

public class VProtectionCmdResultActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dms_cmd_result);
        TextView rtext = (TextView) findViewById(R.id.cmd_result_main_text);
        TextView r2text = (TextView) findViewById(R.id.cmd_result_sub_text);
        Button result_ok = (Button) findViewById(R.id.result_ok);
        // A missing "SERVICE_RESULT" extra makes this null, and the equals chain below then
        // throws.
        String result = getIntent().getStringExtra(
                "SERVICE_RESULT");
        result_ok.setOnClickListener(mButtonClickListener);

        // Only the success, push, no-response and not-agreed branches set an action bar title; the
        // other branches keep the default title.
        if (result.equals("SUCCESS_PROCESS")) {
            getActionBar().setTitle(R.string.str_result_title_complete);
            // For success, both texts come from the caller's "RESULT_MAIN_TEXT" and
            // "RESULT_SUB_TEXT" extras rather than from resources.
            rtext.setText(getIntent().getStringExtra(
                    "RESULT_MAIN_TEXT"));
            r2text.setText(getIntent().getStringExtra(
                    "RESULT_SUB_TEXT"));
        } else if (result.equals("ERR_SEND_PUSH")) {
            getActionBar().setTitle(R.string.str_result_title_complete);
            rtext.setText(R.string.str_result_sendsms);
            r2text.setText(R.string.str_result_sendsms_desc);
        } else if (result.equals("ERR_NO_REGISTER")) {
            rtext.setText(R.string.str_result_noregist);
            r2text.setText(R.string.str_result_noregist_desc);
        } else if (result.equals("ERR_TELNUM")) {
            rtext.setText(R.string.str_result_err_telnum);
            r2text.setText(R.string.str_result_err_telnum_desc);
        } else if (result.equals("ERR_PW")) {
            rtext.setText(R.string.str_result_err_pw);
            r2text.setText(R.string.str_result_err_pw_desc);
        } else if (result.equals("ERR_NOT_SET")) {
            rtext.setText(R.string.str_result_err_apply);
            r2text.setText(R.string.str_result_err_apply_desc);
        } else if (result.equals("ERR_DB")) {
            rtext.setText(R.string.str_result_err_unknown);
            r2text.setText(R.string.str_result_err_unknown_desc);
        } else if (result.equals("ERR_NO_RESPONSE")) {
            getActionBar().setTitle(R.string.str_result_title_fail);
            rtext.setText(R.string.str_result_no_response);
            r2text.setText(R.string.str_result_no_response_desc);
        } else if (result.equals("ERROR_NO_AGREE_V2")) {
            getActionBar().setTitle(R.string.str_result_title_fail);
            rtext.setText(R.string.str_result_not_agree_v2);
            r2text.setText(R.string.str_result_not_agree_v2_desc);
        } else {
            rtext.setText(R.string.str_result_err_unknown);
            r2text.setText(R.string.str_result_err_unknown_desc);
        }
    }

    /**
     * Both state callbacks only delegate to the superclass, so onCreate rebuilds everything from
     * the Intent.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Closes the activity only for the result_ok button; views with other ids are ignored.
     */
    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        public void onClick(View pView) {
            switch (pView.getId()) {
            case R.id.result_ok:
                finish();
                break;

            default:
                break;
            }
        }
    };
}

/*
 * Shows a terms-of-service consent screen and reports acceptance to the activity that started it.
 * The list holds a single row with the full terms rendered from HTML. Tapping that row opens a
 * scrollable dialog whose positive button ticks the checkbox. The checkbox controls whether the
 * agree button is enabled. Agree returns RESULT_OK with the launching intent, while cancel
 * finishes without setting a result and shows a toast.
 */
package com.almero.app.vprotection.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.vprotection.R;

import java.util.ArrayList;

public class AgreeActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private ListView mListView;
    private CheckBox mAgreeCheckBox;
    private AlertDialog mAlertDialog;
    private Button mAgree;
    private Button mCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.agree_layout);

        // Uses the system-wide configuration rather than this activity's own resources, and passes
        // it through onConfigurationChanged once at startup.
        Resources res = Resources.getSystem();
        Configuration config = res.getConfiguration();
        onConfigurationChanged(config);

        mListView = (ListView) findViewById(R.id.agree_text);

        mAgreeCheckBox = (CheckBox) findViewById(R.id.agree_test_checkbox);
        mAgreeCheckBox.setOnCheckedChangeListener(this);

        final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ArrayList<String> terms = new ArrayList<String>();
        terms.add(getString(R.string.str_certus_service_term_total));
        // ArrayAdapter sets a CharSequence item straight into the row's text, so returning the
        // Spanned from Html.fromHtml keeps its styling. The row layout must therefore be a
        // TextView.
        final ArrayAdapter adapter = new ArrayAdapter(this, R.layout.certus_agree_layout_item, terms) {
            @Override
            public Object getItem(int i) {
                return Html.fromHtml(terms.get(i));
            }
        };
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Html.fromHtml treats newlines as plain whitespace, so they are turned into <br>
                // first. Line breaks in the string therefore show in this dialog but not in the
                // list row.
                Spanned htmlText = Html.fromHtml(getString(R.string.str_certus_service_term_total).replace("\n", "<br>"));
                View dialog = inflater.inflate(R.layout.alert_dialog_customscrollview, null);
                TextView message= (TextView) dialog.findViewById(R.id.dlgmessage2);
                message.setText(htmlText);
                AlertDialog.Builder builder = new AlertDialog.Builder(AgreeActivity.this);
                builder.setTitle(getString(R.string.str_certus_service_term_title));
                builder.setView(dialog);
                builder.setPositiveButton(R.string.str_certus_agree_continue, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Setting the checkbox fires onCheckedChanged, which enables the agree
                        // button, so accepting in the dialog is enough to continue.
                        mAgreeCheckBox.setChecked(true);
                    }
                });
                builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                // A new dialog is built on every tap, and mAlertDialog keeps only the latest one.
                mAlertDialog = builder.create();
                mAlertDialog.show();
            }

        });
        mAgree = (Button) findViewById(R.id.request);
        mAgree.setText(R.string.str_certus_agree_continue);
        mCancel = (Button) findViewById(R.id.cancel);

        // Starts disabled and only becomes usable once the checkbox is ticked.
        mAgree.setEnabled(false);
        mAgree.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    /**
     * Keeps the agree button enabled exactly while the box is checked, whether the tick came from
     * the user or from a dialog's positive button.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the checkbox itself, not the isChecked argument; for mAgreeCheckBox they are the same.
        if (mAgreeCheckBox.isChecked()) {
            mAgree.setEnabled(true);
        } else {
            mAgree.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.agree_text:
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.str_certus_service_term_title));
            builder.setMessage(getString(R.string.str_certus_service_term_total));
            builder.setPositiveButton(R.string.str_certus_agree_continue, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mAgreeCheckBox.setChecked(true);
                }
            });
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            mAlertDialog = builder.create();
            mAlertDialog.show();
            break;
        case R.id.request:
            // Hands back the same intent that started this activity, so the caller gets its own
            // extras back together with RESULT_OK.
            setResult(RESULT_OK, getIntent());
            finish();
            break;

        case R.id.cancel:
            // No setResult call is made, so the caller sees RESULT_CANCELED. The toast still
            // appears after finish() because it does not depend on this activity's window.
            finish();
            Toast.makeText(this, R.string.str_need_to_agree, Toast.LENGTH_SHORT).show();
            break;

        default:
            break;
        }
    }

}

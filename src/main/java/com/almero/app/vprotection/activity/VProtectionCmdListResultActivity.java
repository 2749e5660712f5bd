/*
 * Shows a list of call or SMS records passed in by the launching Intent, with the screen title and
 * row layout chosen by an integer list type. onCreate reads the records and the type, then
 * attaches LogsListAdapter, which renders each row through callTypeView or smsTypeView. Rows share
 * one mClickPosition: tapping a row expands it to show message and call actions, and rebinding the
 * list applies the change. An empty list hides the ListView and shows a "no list" view instead.
 */
package com.almero.app.vprotection.activity;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.data.DmsCmdReportParcel;

import java.util.ArrayList;

public class VProtectionCmdListResultActivity extends ListActivity {
    /**
     * Adapter built in onCreate over mItems; onListItemClick calls it to redraw rows after the
     * expanded position changes.
     */
    private LogsListAdapter mAdapter;
    /**
     * Records from the "LISTS_DATA" extra; the adapter reads rows straight from this list rather
     * than from its own copy.
     */
    private ArrayList<DmsCmdReportParcel> mItems;
    /**
     * Index of the one expanded row, or -1 when no row is expanded.
     */
    private int mClickPosition = -1;
    /**
     * List type from "LISTS_TYPE", compared with VProtectionConfig.LIST_TYPE_SMS and
     * LIST_TYPE_CALL; it picks both the title suffix and the row renderer.
     */
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = getIntent().getParcelableArrayListExtra(
                "LISTS_DATA");
        mType = getIntent().getIntExtra(
                "LISTS_TYPE", 0);
        // A first record whose result is "RESULT_EMPTY" means there are no real records, so the
        // list is emptied and the empty-state branch below runs.
        if(mItems.get(0).getResult().equals("RESULT_EMPTY"))
            mItems.clear();

        // Any type other than SMS, including the default 0, gets the call-log title.
        if (mType == VProtectionConfig.LIST_TYPE_SMS) {
            getActionBar().setTitle(
                    getString(R.string.str_cmd_list) + " : "
                            + getString(R.string.str_sync_sms_type));
        } else {
            getActionBar().setTitle(
                    getString(R.string.str_cmd_list) + " : "
                            + getString(R.string.str_sync_call_type));
        }
        mAdapter = new LogsListAdapter(this,
                R.layout.call_logs_list_layout_item, mItems);
        setListAdapter(mAdapter);
        // setContentView runs after setListAdapter; the list found by getListView below comes from
        // this layout.
        setContentView(R.layout.sms_logs_list_layout);

        // With no records, the list is hidden and the no_list view shown instead.
        if (mItems.size() == 0) {
            findViewById(R.id.no_list).setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // Toggles expansion: tapping the expanded row collapses it (-1), and tapping another row
        // moves the expansion there. For example, rows 2 then 2 gives -1, while rows 2 then 4
        // gives 4.
        if (position == mClickPosition) {
            mClickPosition = -1;
        } else {
            mClickPosition = position;
        }
        // Redraws every visible row so each getView call rechecks mClickPosition against its own
        // position.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Renders DmsCmdReportParcel rows in the call or SMS style, based on the activity's mType and
     * mClickPosition.
     */
    private class LogsListAdapter extends ArrayAdapter<DmsCmdReportParcel> {
        private LayoutInflater mInflater;

        public LogsListAdapter(Context context, int textViewResourceId,
                ArrayList<DmsCmdReportParcel> objects) {
            super(context, textViewResourceId, objects);
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Reports the size of the activity's mItems, the same list handed to the super
            // constructor.
            return mItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Call and SMS types get custom rows; any other type falls back to ArrayAdapter's
            // default view.
            if (mType == VProtectionConfig.LIST_TYPE_CALL) {
                return callTypeView(position, convertView, parent);
            } else if (mType == VProtectionConfig.LIST_TYPE_SMS) {
                return smsTypeView(position, convertView, parent);
            } else {
                return super.getView(position, convertView, parent);
            }
        }

        /**
         * Builds a call-log row: a direction icon, the caller label, the date, and the duration
         * formatted from the content field. The expanded row also gets message and call actions.
         */
        private View callTypeView(final int position, View convertView,
                ViewGroup parent) {
            // A fresh row is inflated on every call, so no listeners or visibility state carry
            // over between rows.
            View view = mInflater.inflate(R.layout.call_logs_list_layout_item,
                    null);
            final DmsCmdReportParcel item = mItems.get(position);
            if (item != null) {
                // Label rule: a null name or the literal text "null" shows just the number;
                // otherwise it shows name(number).
                String who = null;
                if (item.getName() == null) {
                    who = item.getNumber();
                } else {
                    who = item.getName();
                    if (who.equals("null")) {
                        who = item.getNumber();
                    } else {
                        who = who + "(" + item.getNumber() + ")";
                    }
                }
                ((ImageView) view.findViewById(R.id.type))
                        .setImageResource(getCallLogImg(item.getType()));
                ((TextView) view.findViewById(R.id.who)).setText(who);
                ((TextView) view.findViewById(R.id.who)).setSelected(true);
                ((TextView) view.findViewById(R.id.date)).setText(item
                        .getDate());
                ((TextView) view.findViewById(R.id.content))
                        .setText(getCallLogTime(item.getContent()));

                // Only the expanded row shows hidden_view and gets click handlers; every other row
                // hides it.
                if (mClickPosition == position) {
                    view.findViewById(R.id.hidden_view).setVisibility(
                            View.VISIBLE);
                    // Opens the messaging app addressed to this record's number through the
                    // mms-sms directory type.
                    view.findViewById(R.id.sms_place).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent msgIntent = new Intent(
                                            Intent.ACTION_VIEW);
                                    msgIntent.putExtra("address",
                                            item.getNumber());
                                    msgIntent.setType("vnd.android-dir/mms-sms");
                                    startActivity(msgIntent);
                                }
                            });
                    // ACTION_CALL dials "tel:" plus the number directly rather than opening the
                    // dialer first.
                    view.findViewById(R.id.call_place).setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent callIntent = new Intent(
                                            Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:"
                                            + item.getNumber()));
                                    startActivity(callIntent);
                                }
                            });
                } else {
                    view.findViewById(R.id.hidden_view).setVisibility(
                            View.GONE);
                }
            }
            return view;
        }

        /**
         * Builds an SMS row like callTypeView, except that the content shows the message text and
         * a missing number is replaced by placeholder text.
         */
        private View smsTypeView(final int position, View convertView,
                ViewGroup parent) {
            View view = mInflater.inflate(R.layout.call_logs_list_layout_item,
                    null);
            final DmsCmdReportParcel item = mItems.get(position);

            if (item != null) {
                String number = item.getNumber();
                boolean isNoNumber = false;
                // A null or empty number becomes the str_no_number string for display, and
                // isNoNumber later disables both actions.
                if(number == null || number.length() == 0) {
                    isNoNumber = true;
                    number = getString(R.string.str_no_number);
                } 
                String who = null;
                if (item.getName() == null) {
                    who = number;
                } else {
                    who = item.getName();
                    if (who.equals("null")) {
                        who = number;
                    } else {
                        who = who + "(" + number + ")";
                    }
                }

                ((ImageView) view.findViewById(R.id.type))
                        .setImageResource(getSmsLogImg(item.getType()));
                ((TextView) view.findViewById(R.id.who)).setText(who);
                ((TextView) view.findViewById(R.id.who)).setSelected(true);
                ((TextView) view.findViewById(R.id.date)).setText(item
                        .getDate());

                TextView sms_content = ((TextView) view.findViewById(R.id.content));
                // The content view is forced visible here because this row layout is shared with
                // call rows.
                sms_content.setVisibility(View.VISIBLE);
                sms_content.setText(item.getContent());

                if (mClickPosition == position) {
                    view.findViewById(R.id.hidden_view).setVisibility(
                            View.VISIBLE);
                    View smsView = view.findViewById(R.id.sms_place); 
                    View callView = view.findViewById(R.id.call_place); 
                    // Enabled state is set on both branches so the expanded row's actions reflect
                    // only this record's number.
                    if(isNoNumber) {
                        callView.setEnabled(false);
                        smsView.setEnabled(false); 
                    } else {
                        callView.setEnabled(true);
                        smsView.setEnabled(true); 
                    }
                    smsView.setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent msgIntent = new Intent(
                                            Intent.ACTION_VIEW);
                                    // The intents use item.getNumber(), not the display
                                    // placeholder.
                                    msgIntent.putExtra("address",
                                            item.getNumber());
                                    msgIntent.setType("vnd.android-dir/mms-sms");
                                    startActivity(msgIntent);
                                }
                            });
                    callView.setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    Intent callIntent = new Intent(
                                            Intent.ACTION_CALL);
                                    callIntent.setData(Uri.parse("tel:"
                                            + item.getNumber()));
                                    startActivity(callIntent);
                                }
                            });
                } else {
                    view.findViewById(R.id.hidden_view).setVisibility(
                            View.GONE);
                }
            }
            return view;
        }

        /**
         * Maps a call direction to its icon: "recv" is incoming, "send" is outgoing, and "absent"
         * is missed. Null or any other value uses the reject icon.
         */
        private int getCallLogImg(String type) {
            int result;
            if (type == null) {
                result = R.drawable.pcu_calllog_icon_phone_reject;
            } else {
                if (type.equals("recv")) {
                    result = R.drawable.pcu_calllog_icon_phone_incoming;
                } else if (type.equals("send")) {
                    result = R.drawable.pcu_calllog_icon_phone_outgoing;
                } else if (type.equals("absent")) {
                    result = R.drawable.pcu_calllog_icon_phone_missed;
                } else {
                    result = R.drawable.pcu_calllog_icon_phone_reject;
                }
            }
            return result;
        }

        /**
         * "recv" maps to the incoming message icon; "send" and any other non-null value use the
         * outgoing one. Null falls back to the phone reject icon.
         */
        private int getSmsLogImg(String type) {
            int result;
            if (type == null) {
                result = R.drawable.pcu_calllog_icon_phone_reject;
            } else {
                if (type.equals("recv")) {
                    result = R.drawable.pcu_calllog_icon_msg_incoming;
                } else if (type.equals("send")) {
                    result = R.drawable.pcu_calllog_icon_msg_outgoing;
                } else {
                    result = R.drawable.pcu_calllog_icon_msg_outgoing;
                }
            }
            return result;
        }

        /**
         * Formats a duration given as a decimal string of seconds, and Integer.parseInt requires
         * exactly that. For example, "125" gives min 2 and sec 5, so the minute string is followed
         * by the second string; "45" gives only the second string. Null is formatted as 0 seconds.
         */
        private String getCallLogTime(String time) {
            String result;
            if (time == null) {
                result = getString(R.string.str_duration_sec, 0);
            } else {
                int total = Integer.parseInt(time);
                int min = total / 60;
                int sec = total % 60;
                result = "";
                // Minutes are included only when nonzero, while seconds are always included.
                if (min != 0) {
                    result = result
                            + getString(R.string.str_duration_min, min);
                }
                result = result + getString(R.string.str_duration_sec, sec);
            }
            return result;
        }

    }
}

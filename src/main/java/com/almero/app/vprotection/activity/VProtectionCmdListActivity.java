package com.almero.app.vprotection.activity;

import static com.almero.app.vprotection.VProtectionConfig.DEFAULT_ENCRYPTION_TYPE;
import static com.almero.app.vprotection.VProtectionConfig.DMS_STATE_CANCEL;
import static com.almero.app.vprotection.VProtectionConfig.DMS_STATE_INVALID_TERMINAL;
import static com.almero.app.vprotection.VProtectionConfig.DMS_STATE_NOT_SETTING;
import static com.almero.app.vprotection.VProtectionConfig.DMS_STATE_SUCCESS;
import static com.almero.app.vprotection.VProtectionConfig.DMS_STATE_WRONGPASSWORD;
import static com.almero.app.vprotection.VProtectionConfig.USER_DATA_DEL;
import static com.almero.app.vprotection.VProtectionConfig.USER_GET_BATTERY_INFO;
import static com.almero.app.vprotection.VProtectionConfig.USER_GET_CALL_LOGS;
import static com.almero.app.vprotection.VProtectionConfig.USER_GET_LOCATION;
import static com.almero.app.vprotection.VProtectionConfig.USER_SET_ALARM;
import static com.almero.app.vprotection.VProtectionConfig.USER_SET_FORWARD;
import static com.almero.app.vprotection.VProtectionConfig.USER_SET_HOLD;
import static com.almero.app.vprotection.VProtectionConfig.USER_SET_SETTING;
import static com.almero.app.vprotection.VProtectionConfig.USER_UNLOCK_HOLD;
import static com.almero.app.vprotection.VProtectionConfig.VEGA_ID;

import android.app.ListActivity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.data.DmsCmdResultParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Command history of the VEGA_ID: one row per command with its service name, request time and
 * state.
 */
public class VProtectionCmdListActivity extends ListActivity {

    private static final String[] APIS = { USER_DATA_DEL, USER_SET_HOLD, USER_UNLOCK_HOLD,
            USER_GET_CALL_LOGS, USER_SET_FORWARD, USER_GET_LOCATION, USER_GET_BATTERY_INFO,
            USER_SET_SETTING, USER_SET_ALARM };
    private static final int[] NAMES = { R.string.str_user_data_del, R.string.str_user_set_hold,
            R.string.str_user_unlock_hold, R.string.str_get_logs, R.string.str_call_forward,
            R.string.str_get_location, R.string.str_get_battery_info, R.string.str_get_sound_vib,
            R.string.str_set_alarm };

    private ProgressBar mProgressBar;
    private String mVegaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVegaId = getIntent().getStringExtra(VEGA_ID);
        setContentView(R.layout.dms_cmd_result_list_layout);
        mProgressBar = (ProgressBar)findViewById(R.id.loading);

        new GetCmdListAsync().execute();
    }

    private class CmdListAdapter extends ArrayAdapter<DmsCmdResultParcel> {

        public CmdListAdapter(Context context, ArrayList<DmsCmdResultParcel> objects) {
            super(context, R.layout.dms_cmd_result_item, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.dms_cmd_result_item, null);
            DmsCmdResultParcel item = getItem(position);

            // Lock and wipe sends two request apis, so their names are joined.
            String name = "";
            for (String api : item.getRequestApi()) {
                int idx = Arrays.asList(APIS).indexOf(api);
                name += (name.length() == 0 ? "" : " / ") + (idx == -1 ? api : getString(NAMES[idx]));
            }
            ((TextView)view.findViewById(R.id.cmd_name)).setText(name);
            ((TextView)view.findViewById(R.id.request_time)).setText(item.getRequestTime());
            ((TextView)view.findViewById(R.id.cmd_state)).setText(getStateText(item.getState()));
            return view;
        }

        /**
         * INVALID_TERMINAL holds the NOT_SETTING and WRONGPASSWORD bits, so it is tested by
         * equality first.
         */
        private int getStateText(int state) {
            if (state == DMS_STATE_INVALID_TERMINAL)
                return R.string.str_state_invalid_terminal;
            else if ((state & DMS_STATE_NOT_SETTING) != 0)
                return R.string.str_not_setting;
            else if ((state & DMS_STATE_WRONGPASSWORD) != 0)
                return R.string.str_wrong_password;
            else if ((state & DMS_STATE_CANCEL) != 0)
                return R.string.str_canceled;
            else if ((state & DMS_STATE_SUCCESS) != 0)
                return R.string.str_complete;
            return R.string.str_state_in_process;
        }
    }

    private class GetCmdListAsync extends AsyncTask<Void, Void, ArrayList<DmsCmdResultParcel>> {

        @Override
        protected ArrayList<DmsCmdResultParcel> doInBackground(Void... params) {
            try {
                protocolServiceManger pm = new protocolServiceManger(getApplicationContext(),
                        "https://server.example/apkmanager/Process/dms/dms_app_server.php", DEFAULT_ENCRYPTION_TYPE);
                return pm.getCmdResultList(mVegaId);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (protocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressBar.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
            findViewById(R.id.no_list).setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(ArrayList<DmsCmdResultParcel> result) {
            super.onPostExecute(result);
            mProgressBar.setVisibility(View.GONE);

            // Both null (failure) and an empty result show the "no list" view.
            if (result == null || result.size() == 0) {
                findViewById(R.id.no_list).setVisibility(View.VISIBLE);
            } else {
                setListAdapter(new CmdListAdapter(VProtectionCmdListActivity.this, result));
                getListView().setVisibility(View.VISIBLE);
            }
        }
    }
}

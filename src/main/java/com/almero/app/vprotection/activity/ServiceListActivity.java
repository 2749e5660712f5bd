package com.almero.app.vprotection.activity;

import static com.almero.app.vprotection.VProtectionConfig.PARCEL_DATA;
import static com.almero.app.vprotection.VProtectionConfig.PHONE_NUMBER;
import static com.almero.app.vprotection.VProtectionConfig.SERVICE_INDEX;
import static com.almero.app.vprotection.VProtectionConfig.VEGA_ID;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.fragment.VProtectionBatInfoFragment;
import com.almero.app.vprotection.fragment.VProtectionCallLogsFragment;
import com.almero.app.vprotection.fragment.VProtectionCmdSendFragment;
import com.almero.app.vprotection.fragment.VProtectionLocationFragment;
import com.almero.app.vprotection.fragment.VProtectionRemoteControlFragment;
import com.almero.app.vprotection.fragment.VProtectionSoundBellFragment;

/**
 * Lists the services for one phone. The rows are the flat list of VProtectionConfig's IDX_*
 * positions: a header row has no screen, no icon and no description, and cannot be clicked.
 */
public class ServiceListActivity extends ListActivity {

    private static final Class<?>[] SCREENS = { null,
            VProtectionCmdSendFragment.class, VProtectionCmdSendFragment.class,
            VProtectionCmdSendFragment.class, VProtectionCmdSendFragment.class, null,
            VProtectionCallLogsFragment.class, VProtectionRemoteControlFragment.class, null,
            VProtectionLocationFragment.class, VProtectionBatInfoFragment.class,
            VProtectionSoundBellFragment.class };
    private static final int[] TITLES = { R.string.str_protect_privacy,
            R.string.str_user_data_del, R.string.str_user_set_hold, R.string.str_user_unlock_hold,
            R.string.str_hold_and_del, R.string.str_call_sms_logs, R.string.str_get_logs,
            R.string.str_call_forward, R.string.str_remote, R.string.str_get_location,
            R.string.str_get_battery_info, R.string.str_get_sound_vib };
    private static final int[] DESCS = { 0,
            R.string.str_user_data_del_desc, R.string.str_user_set_hold_desc,
            R.string.str_user_unlock_hold_desc, R.string.str_hold_and_del_desc, 0,
            R.string.str_get_logs_desc, R.string.str_call_forward_desc, 0,
            R.string.str_get_location_desc, R.string.str_get_battery_info_desc,
            R.string.str_get_sound_vib_info_desc };
    private static final int[] ICONS = { 0,
            R.drawable.vpro_sevicelist_icon_del, R.drawable.vpro_sevicelist_icon_lock,
            R.drawable.vpro_sevicelist_icon_unlock, R.drawable.vpro_sevicelist_icon_locksevice, 0,
            R.drawable.vpro_sevicelist_icon_list, R.drawable.vpro_sevicelist_icon_set, 0,
            R.drawable.vpro_sevicelist_icon_location, R.drawable.vpro_sevicelist_icon_battery,
            R.drawable.vpro_sevicelist_icon_bell };

    private AgreeListParcel mItem;
    private String mVegaId;
    private String mPhoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItem = getIntent().getParcelableExtra(PARCEL_DATA);
        mVegaId = getIntent().getStringExtra(VEGA_ID);
        mPhoneNumber = getIntent().getStringExtra(PHONE_NUMBER);

        setContentView(R.layout.service_list_layout);
        setListAdapter(new ServiceListAdapter(this));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent i = new Intent(this, SCREENS[position]);
        i.putExtra(PARCEL_DATA, mItem);
        i.putExtra(VEGA_ID, mVegaId);
        i.putExtra(PHONE_NUMBER, mPhoneNumber);
        i.putExtra(SERVICE_INDEX, position);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.service_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.cmd_list:
            Intent send = new Intent(this, VProtectionCmdListActivity.class);
            send.putExtra(VEGA_ID, mVegaId);
            startActivity(send);
            break;

        case R.id.logout:
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
            break;

        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private class ServiceListAdapter extends ArrayAdapter<Class<?>> {

        public ServiceListAdapter(Context context) {
            super(context, R.layout.service_list_item, SCREENS);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return SCREENS[position] != null;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.service_list_item, null);

            ((TextView)view.findViewById(R.id.main_title)).setText(TITLES[position]);
            if (SCREENS[position] == null) {
                view.findViewById(R.id.service_image).setVisibility(View.GONE);
                view.findViewById(R.id.sub_title).setVisibility(View.GONE);
            } else {
                ((ImageView)view.findViewById(R.id.service_image)).setImageResource(ICONS[position]);
                ((TextView)view.findViewById(R.id.sub_title)).setText(DESCS[position]);
            }
            return view;
        }
    }
}

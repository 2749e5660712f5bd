/*
 * Fetches the list of registered devices for one id and lets the user open the service screen of a
 * device. onCreate reads the id, wires a multi-choice list to mItems and starts GetAgreeListAsync.
 * That task calls protocolServiceManger.getAgreeList off the UI thread and then decides on the UI
 * thread what to show. A failure shows an error toast and the empty view, no devices shows only
 * the empty view, exactly one device jumps straight to ServiceListActivity, and more than one
 * fills the list. The menu refresh reruns the task and is disabled while the progress bar shows.
 */
package com.almero.app.vprotection.activity;

import static com.almero.app.vprotection.VProtectionConfig.DEFAULT_ENCRYPTION_TYPE;
import static com.almero.app.vprotection.VProtectionConfig.EXTRA_ID;
import static com.almero.app.vprotection.VProtectionConfig.HELP_AGREE_LIST;
import static com.almero.app.vprotection.VProtectionConfig.HELP_EXTRA;
import static com.almero.app.vprotection.VProtectionConfig.HELP_RESOURCE;
import static com.almero.app.vprotection.VProtectionConfig.ONLY_ONE_LIST;
import static com.almero.app.vprotection.VProtectionConfig.PARCEL_DATA;
import static com.almero.app.vprotection.VProtectionConfig.PHONE_NUMBER;
import static com.almero.app.vprotection.VProtectionConfig.VEGA_ID;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.data.AgreeListParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class AgreeListActivity extends ListActivity {

    private ListView mAgreeList;
    /**
     * The adapter's getCount and getView read this field directly, so replacing it in
     * onPostExecute changes what the list shows.
     */
    private ArrayList<AgreeListParcel> mItems;
    private AgreeListAdapter mAdapter;
    private ProgressBar mProgressBar;
    private String mVegaId = null;
    private AlertDialog mAlertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mItems = new ArrayList<AgreeListParcel>();
        mVegaId  = getIntent().getStringExtra(VEGA_ID);
        if (mVegaId == null)
            finish();

        setContentView(R.layout.agree_list_layout);

        mAgreeList = getListView();
        mProgressBar = (ProgressBar)findViewById(R.id.loading);

        mAgreeList.setItemsCanFocus(false);
        mAgreeList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        mAdapter = new AgreeListAdapter(this, R.layout.agree_list_item, mItems);
        setListAdapter(mAdapter);

        // Loads on every create. The menu's refresh item starts further loads.
        new GetAgreeListAsync().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agree_list_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
        case R.id.refresh:
            new GetAgreeListAsync().execute();
            break;

        case R.id.cmd_list:
            Intent send = new Intent(this, VProtectionCmdListActivity.class);
            // The command list reads the id under VEGA_ID, the same string as the EXTRA_ID used
            // elsewhere.
            send.putExtra(VEGA_ID, mVegaId);
            startActivity(send);
            break;

        case R.id.help:
            // Unlike the other cases, this one returns the superclass's answer instead of true
            // after starting the hints screen.
            Intent i = new Intent(this, VProtectionHintsActivity.class);
            i.putExtra(HELP_EXTRA, HELP_AGREE_LIST);
            i.putExtra(HELP_RESOURCE, R.string.str_user_hints_content);
            startActivity(i);
            overridePendingTransition(R.anim.hints_open_start_anim, R.anim.hints_open_end_anim);
            return super.onOptionsItemSelected(item);
        case R.id.logout:
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            // Finishing here also makes a load still in progress skip its single-device jump,
            // through the isFinishing check.
            finish();
            break;

        default:
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Disables whichever item comes first in the inflated menu while loading. onPreExecute and
        // onPostExecute call invalidateOptionsMenu, so this check reruns when loading starts and
        // when it ends.
        if (mProgressBar.getVisibility() == View.VISIBLE) {
            menu.getItem(0).setEnabled(false);
        } else {
            menu.getItem(0).setEnabled(true);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Back asks for confirmation. Only the positive button finishes the activity, and the
            // negative one just closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getString(R.string.str_info));
            builder.setMessage(R.string.str_finish);
            builder.setPositiveButton(R.string.str_no_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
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

        default:
            return super.onKeyDown(keyCode, event);
        }

        return false;

    }

    private class AgreeListAdapter extends ArrayAdapter<AgreeListParcel> {
        private LayoutInflater mInflater;

        public AgreeListAdapter(Context context, int textViewResourceId, ArrayList<AgreeListParcel> objects) {
            super(context, textViewResourceId, objects);
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call instead of reusing convertView, so nothing
            // carries over from another row.
            View view = mInflater.inflate(R.layout.agree_list_item, null);

            final AgreeListParcel item = mItems.get(position);
            if (item != null) {
                String phoneNumber = item.getPhoneNumber();
                // Rewrites the country prefix as a leading zero: +821012345678 becomes
                // 01012345678.
                if (phoneNumber.startsWith("+82"))
                    phoneNumber = phoneNumber.replace("+82", "0");

                // The click listener below can only capture a final local, and phoneNumber may
                // have been reassigned above.
                final String fPhoneNumber = phoneNumber;  // Copy of phoneNumber

                ((TextView)view.findViewById(R.id.phone_number)).setText(phoneNumber);
                ((TextView)view.findViewById(R.id.model_name)).setText(item.getModelName());
                ((TextView)view.findViewById(R.id.serial)).setText(item.getSerial());
                View btn = view.findViewById(R.id.request);
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(AgreeListActivity.this, ServiceListActivity.class);
                        i.putExtra(PARCEL_DATA, item);
                        i.putExtra(EXTRA_ID, mVegaId);
                        i.putExtra(PHONE_NUMBER, fPhoneNumber);
                        startActivity(i);
                    }
                });

                // The image comes from the first source that matches: a bundled drawable for a
                // known prefix, then a file named after the model in the images directory, then
                // the generic drawable.
                int resId = getModelImage(item.getModelName());
                ImageView modelImage = (ImageView)view.findViewById(R.id.model_image);

                if (resId != -1)
                    modelImage.setImageResource(resId);
                else {
                    // The file name is the model name minus its last character, so a model ABC1K
                    // looks for a file named ABC1. An empty model name makes substring(0, -1)
                    // throw.
                    String path = getModelImagePath(item.getModelName().substring(0, item.getModelName().length() - 1));
                    if (path != null) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 2 decodes at half width and half height, a quarter of
                        // the pixels.
                        options.inSampleSize = 2;
                        Bitmap bm = BitmapFactory.decodeFile(path, options);
                        modelImage.setImageBitmap(bm);
                    } else
                        modelImage.setImageResource(R.drawable.etc);

                }
            } else {
                view = super.getView(position, convertView, parent);
            }

            return view;
        }

        private int getModelImage(String modelName) {
            // Prefix matches let variants with extra trailing characters share one drawable, and
            // the first match wins. A return of -1 is the no-match signal that getView checks.
            if (modelName.startsWith("IM-A860"))
                return R.drawable.im860;
            else if (modelName.startsWith("IM-A870"))
                return R.drawable.ima870;
            else if (modelName.startsWith("IM-A880"))
                return R.drawable.ef56;

            return -1;
        }

        private String getModelImagePath(String modelName) {
            // Returns the full path only when the file exists, and otherwise null, which getView
            // answers with the generic image.
            String path = "/data/data/com.almero.app.vprotection/files/images" + "/"  + modelName;
            File file = new File(path);

            if (!file.exists())
                path = null;
            return path;
        }
    }

    /**
     * doInBackground runs off the UI thread, while onPreExecute and onPostExecute run on it and
     * are the only steps here that touch views.
     */
    private class GetAgreeListAsync extends AsyncTask<Void, Void, ArrayList<AgreeListParcel>> {

        @Override
        protected ArrayList<AgreeListParcel> doInBackground(Void... params) {
            try {

                // A new manager is built on every run, with the default data mode 3.
                protocolServiceManger pm = new protocolServiceManger(getApplicationContext(),
                        "https://server.example/apkmanager/Process/dms/dms_app_server.php", DEFAULT_ENCRYPTION_TYPE);
                return pm.getAgreeList(mVegaId);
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
            // Any of the caught failures ends up here as null, which onPostExecute shows as the
            // empty-list view with a network error toast.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides both the list and the empty view while loading. The following
            // invalidateOptionsMenu lets onPrepareOptionsMenu disable the first menu item.
            mProgressBar.setVisibility(View.VISIBLE);
            mAgreeList.setVisibility(View.GONE);
            findViewById(R.id.no_list).setVisibility(View.GONE);
            invalidateOptionsMenu();
        }

        @Override
        protected void onPostExecute(ArrayList<AgreeListParcel> result) {
            super.onPostExecute(result);

            // Both outcomes show the empty view, but only a null result, meaning the fetch failed,
            // also shows the network error toast.
            if (result == null || result.size() == 0) {
                // A failure also says so.
                if (result == null)
                    Toast.makeText(AgreeListActivity.this, R.string.str_loading_network_error, Toast.LENGTH_SHORT).show();
                mProgressBar.setVisibility(View.GONE);
                mAgreeList.setVisibility(View.GONE);
                findViewById(R.id.no_list).setVisibility(View.VISIBLE);
            } else {
                // With a single device the list is skipped. Its service screen opens directly with
                // ONLY_ONE_LIST set, using the same +82 to 0 rewrite as getView.
                if (result.size() == 1) {
                    String phoneNumber = result.get(0).getPhoneNumber();
                    if (phoneNumber.startsWith("+82"))
                        phoneNumber = phoneNumber.replace("+82", "0");
                    Intent i = new Intent(AgreeListActivity.this, ServiceListActivity.class);
                    i.putExtra(PARCEL_DATA, result.get(0));
                    i.putExtra(EXTRA_ID, mVegaId);
                    i.putExtra(PHONE_NUMBER, phoneNumber);
                    i.putExtra(ONLY_ONE_LIST, true);
                    // After logout or exit the activity is already finishing: nothing is opened.
                    if (!isFinishing())
                        startActivity(i);
                    // Finishes in every case, so this screen is not left under the service screen.
                    finish();
                } else {
                    mProgressBar.setVisibility(View.GONE);
                    // Replaces the field rather than the adapter's own list. This works only
                    // because getCount and getView read mItems, and notifyDataSetChanged then
                    // redraws the rows.
                    mItems = result;
                    mAdapter.notifyDataSetChanged();
                    mAgreeList.setVisibility(View.VISIBLE);

                }
            }
            // Runs after every outcome, so the first menu item is enabled again once the progress
            // bar has been hidden.
            invalidateOptionsMenu();
        }

    }

}

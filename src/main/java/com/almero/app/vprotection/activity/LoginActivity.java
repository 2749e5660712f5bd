/*
 * Signs the user in through a remote account check and, on success, opens AgreeListActivity with
 * the entered ID. Before the form is used, onCreate sends the user through AgreeActivity once; the
 * result is kept in shared preferences so later launches skip it, and declining closes this
 * screen. The login button validates both fields, then runs VegaAccountLogIn off the main thread,
 * which shows a progress dialog, calls protocolServiceManger.checkVegaAccount and branches on the
 * returned string. The progress dialog lives in mTaskDialog, shared by the task and the activity
 * so either side can dismiss it. Two other buttons open account web pages with ACTION_VIEW.
 */
package com.almero.app.vprotection.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.VProtectionProgressDialog;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class LoginActivity extends Activity implements View.OnClickListener{

    public static final String LOG_TAG = "LoginActivity";
    private Button mLogin;
    private EditText mUserName;
    private EditText mUserPasswd;
    private ProgressDialog mTaskDialog;
    /**
     * The one running login task; a new login click cancels it before starting another.
     */
    private VegaAccountLogIn mLogInTask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle(R.string.str_certus_ivega_login);
        // Must run before setContentView, which drawUI calls next.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        VProtectionUtil.log(LOG_TAG, "onCreate()");
        drawUI();
        // IS_AGREE defaults to false, so the first launch shows AgreeActivity on top of the login
        // form.
        if (!getSharedPreferences(VProtectionConfig.SHARED_PREF, MODE_PRIVATE).getBoolean(VProtectionConfig.IS_AGREE, false))
            startActivityForResult(new Intent(this, AgreeActivity.class), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only one request is ever started here, so the request code is not checked; any result
        // other than RESULT_OK, including backing out, closes the login screen without saving
        // consent.
        if (resultCode == RESULT_OK)
            getSharedPreferences(VProtectionConfig.SHARED_PREF, MODE_PRIVATE).edit().putBoolean(VProtectionConfig.IS_AGREE, true).commit();
        else
            finish();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The success path of onPostExecute finishes the activity without dismissing the progress
        // dialog, so it is closed here.
        if(mTaskDialog != null){
            mTaskDialog.dismiss();
            mTaskDialog = null;
        }
        VProtectionUtil.log(LOG_TAG, "onDestroy()");
    }

    /**
     * Also called again from onConfigurationChanged, so every view reference and listener is
     * rebuilt from a fresh layout.
     */
    private void drawUI(){
        setContentView(R.layout.login_activity);

        findViewById(R.id.ivega_join).setOnClickListener(this);
        findViewById(R.id.ivega_find).setOnClickListener(this);

        mUserName = (EditText)findViewById(R.id.vega_id);
        mUserPasswd = (EditText)findViewById(R.id.vega_pw);
        mUserName.setPrivateImeOptions("defaultInputmode=english");
        mUserPasswd.setPrivateImeOptions("defaultInputmode=english");
        mLogin = (Button)findViewById(R.id.login);
        mLogin.setOnClickListener(this);
        
        mUserName.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is raised on the ID field; in portrait the window resizes around it, in
        // landscape the content pans instead.
        imm.showSoftInput(mUserName, InputMethodManager.SHOW_FORCED);
        if(getResources().getConfiguration().orientation == 
                Configuration.ORIENTATION_PORTRAIT){
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | 
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }else{
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | 
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // drawUI replaces the views, so text and focus are captured first and put back afterwards;
        // without this a configuration change would clear the typed ID and password.
        String name = mUserName.getText().toString();
        String password = mUserPasswd.getText().toString();
        boolean userFoucs = mUserName.isFocused();
        boolean passwordFoucs = mUserPasswd.isFocused();
        
        this.drawUI();
        mUserName.setText(name);
        mUserPasswd.setText(password);
        
        if(userFoucs){
            mUserName.requestFocus();
        }else if(passwordFoucs){
            mUserPasswd.requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
        case R.id.login:
            String vegaId = mUserName.getText().toString();
            String vegaPasswd = mUserPasswd.getText().toString();  
            // Empty fields are caught here with a toast and no request is sent; the ID is checked
            // before the password.
            if(vegaId.length() == 0){
                Toast.makeText(this, getString(R.string.str_certus_ivega_id_empty), Toast.LENGTH_SHORT).show();
            }else if(vegaPasswd.length() == 0){
                Toast.makeText(this, getString(R.string.str_certus_ivega_passwd_empty), Toast.LENGTH_SHORT).show();
            }else{
                InputMethodManager im = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                // A cancelled task never reaches onPostExecute, so its progress dialog is left for
                // the new task's onPreExecute to dismiss.
                if(mLogInTask != null){
                    mLogInTask.cancel(true);
                    mLogInTask = null;
                }
                mLogInTask = new VegaAccountLogIn();
                mLogInTask.execute(vegaId, vegaPasswd);
            }
            break;
        case R.id.ivega_join:
            Intent join = new Intent(Intent.ACTION_VIEW);
            Uri joinUri = Uri.parse("https://m.account.example/mem/memType.do");
            join.setData(joinUri);
            startActivity(join);
            break;
        case R.id.ivega_find:
            Intent findId = new Intent(Intent.ACTION_VIEW);
            Uri findIdUri = Uri.parse("https://m.account.example/mem/findInput.do");
            findId.setData(findIdUri);
            startActivity(findId);
            break;
        }
    }

    private class VegaAccountLogIn extends AsyncTask<String, String, String>{

        String mVegaId;
        String mVegaPasswd;
        
        @Override
        protected String doInBackground(String... params) {
            // Params are the ID and the password in that order, as passed to execute in onClick.
            mVegaId = params[0];
            mVegaPasswd = params[1];
            // The result stays null when any listed exception is caught, so a failed check is
            // shown as a failure.
            String result = null;
            
            protocolServiceManger pm = null;
            try {
                pm = new protocolServiceManger(LoginActivity.this.getApplicationContext(), 
                        "https://dms.example/apkmanager/Process/dms/dms_app_server.php", VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
                result = pm.checkVegaAccount(mVegaId, mVegaPasswd);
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
            return result;
        }
        
        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // Clears a dialog left behind by a cancelled earlier task before showing a new one.
            if(mTaskDialog != null){
                mTaskDialog.dismiss();
                mTaskDialog = null;
            }

            VProtectionUtil.log(LOG_TAG, "VegaAccountLogIn()");
            
            mTaskDialog = new VProtectionProgressDialog(LoginActivity.this, getString(R.string.str_certus_ivega_checking),
                    getString(R.string.str_certus_ivega_login_title));
            mTaskDialog.show();
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            // "IS" means the account was accepted; the ID passed on is read again from the field,
            // not from mVegaId, and this screen closes with the dialog still open for onDestroy to
            // dismiss.
            if("IS".equals(result)){
                Intent i = new Intent(LoginActivity.this, AgreeListActivity.class);
                i.putExtra("VEGA_ID", mUserName.getText().toString());
                startActivity(i);
                LoginActivity.this.finish();
            }else{
                // "NOTIS" means the ID or password was rejected; any other value, null included,
                // gets a generic failure toast. Both cases clear the password and reopen the
                // keyboard on it.
                if("NOTIS".equals(result)){
                    Toast.makeText(LoginActivity.this.getApplicationContext(), 
                            getString(R.string.str_certus_ivega_invalid_account), 
                            Toast.LENGTH_SHORT).show();
                    mUserPasswd.setText("");
                    im.showSoftInput(mUserPasswd, 0);
                }else{
                    Toast.makeText(LoginActivity.this.getApplicationContext(), 
                            getString(R.string.str_certus_ivega_accoutn_fail), 
                            Toast.LENGTH_SHORT).show();
                    mUserPasswd.setText("");
                    im.showSoftInput(mUserPasswd, 0);
                }
                if(mTaskDialog != null){
                    mTaskDialog.dismiss();
                    mTaskDialog = null;
                }
            }
        }
    }
}

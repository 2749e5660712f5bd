package com.almero.app.vprotection.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
import com.almero.app.vprotection.activity.CmdSearchPBActivity;
import com.almero.app.vprotection.activity.VProtectionCmdResultActivity;
import com.almero.app.vprotection.data.DmsCmdDataParcel;
import com.almero.app.vprotection.protocol.protocolException;
import com.almero.app.vprotection.protocol.protocolServiceManger;
import com.almero.app.vprotection.protocol.protocolTag;
import com.almero.app.vprotection.utils.VProtectionUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class VProtectionSoundBellFragment extends VProtectionAbstaractFragment implements View.OnClickListener {

    private DmsCmdDataParcel mCmdData;
    private EditText mResultSms;
    private String mRetNumber;
    private Button mSearchPB;
    private TextView mTypeView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.soundbell_cmd_activity);
        mTypeView = (TextView) findViewById(R.id.type_content);
        mTypeView.setTag(0);
        findViewById(R.id.type_layout).setOnClickListener(this);
        mResultSms = (EditText)findViewById(R.id.cmd_number);
        mResultSms.setHint(VProtectionUtil.getMyNumber(this));
        mSearchPB = (Button) findViewById(R.id.searchPB);
        mSearchPB.setOnClickListener(this);
        
        TextWatcher watcher= new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                if(mResultSms.getHint().length() == 0 && mResultSms.getText().toString().length() == 0) {
                    setRequestOK(false);
                } else {
                    setRequestOK(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            
        };
        mResultSms.addTextChangedListener(watcher);
        
        if(mResultSms.getHint() != null && mResultSms.getHint().length()>0)
            setRequestOK(true);
         
        super.onCreate(savedInstanceState);  
    }

    @Override
    Object doInBackgroundFragment() {  
        mCmdData = new DmsCmdDataParcel();
        mCmdData.setPhoneNumber(mItem.getPhoneNumber());
        mCmdData.setPhonePassword(mPassword.getText().toString());
        mCmdData.setModel(mItem.getModelName());
        mCmdData.setVegaId(mVegaID);
        mCmdData.setSerial(mItem.getSerial());
        mCmdData.setImei(mItem.getImei());
        mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_SET_SETTING[1]);
        
        // one mode bit per entry of the setting list
        int modemask = 0;
        switch((Integer)mTypeView.getTag()) {
        case VProtectionConfig.MODE_RING:
            modemask = 1;
            break;
        case VProtectionConfig.MODE_MUTE:
            modemask = 2;
            break;
        case VProtectionConfig.MODE_VIB:
            modemask = 4;
            break;
        default:
            break;    
        }
        mCmdData.setDeleteMask(modemask);
        mCmdData.setResultSMS(mRetNumber);
        
        try {
            protocolServiceManger pm = new protocolServiceManger(getApplicationContext().getApplicationContext(),"https://service.example/apkmanager/Process/dms/dms_app_server.php", VProtectionConfig.DEFAULT_ENCRYPTION_TYPE);
            return pm.setCmdDMS(mCmdData);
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK) {
            String number = data.getStringExtra("number");
            mResultSms.setText(number);
            mResultSms.setSelection(mResultSms.length());
        }
    }

    @Override
    void onPostExecuteFragment(Object result) {
        if(result != null) {
            Intent i = new Intent(this, VProtectionCmdResultActivity.class);
            i.putExtra("VEGA_ID", mVegaID);
            i.putExtra("SERVICE_RESULT", (String)result);
            i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_setting, mTypeView.getText().toString()));
            i.putExtra("RESULT_SUB_TEXT",   getString(R.string.str_result_success_setting_desc, mTypeView.getText().toString()));

            startActivity(i);
            finish();
        } else {
            Intent i = new Intent(this, VProtectionCmdResultActivity.class);
            i.putExtra("SERVICE_RESULT", "ERR_UNKNOWN");
            startActivity(i);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
 
        switch(v.getId()) {
            case R.id.request:
                if(mResultSms.getText().toString().equals(""))
                    mRetNumber = mResultSms.getHint().toString();
                else
                    mRetNumber = mResultSms.getText().toString();
                if(!VProtectionUtil.isValidNumber(mRetNumber)) {
                    Toast.makeText(this, R.string.str_fail_invalid_call, Toast.LENGTH_SHORT).show();
                    mResultSms.requestFocus();
                    return;
                }
                break;
            case R.id.searchPB:
                Intent i = new Intent(this, CmdSearchPBActivity.class);
                startActivityForResult(i,0);
                
                break;
            case R.id.type_layout:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_bat_title));

                builder.setSingleChoiceItems(R.array.str_array_remote_setting, (Integer)mTypeView.getTag(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTypeView.setText(getResources().getStringArray(R.array.str_array_remote_setting)[which]);
                        mTypeView.setTag(which);
                        dialog.dismiss();
                    }
                });

                builder.setPositiveButton(R.string.str_no_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                mAlertDialog = builder.create();
                mAlertDialog.show();
                break;
            default:
                break;
        }
        super.onClick(v);
    }
}

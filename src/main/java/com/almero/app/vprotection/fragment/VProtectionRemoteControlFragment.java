package com.almero.app.vprotection.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.vprotection.R;
import com.almero.app.vprotection.VProtectionConfig;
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

public class VProtectionRemoteControlFragment extends VProtectionAbstaractFragment implements View.OnClickListener {
    public static final String ARG_OBJECT = "object5";

    private static final int MSG_MASK = 0x03;
    
    private boolean[] mSelected;    //type of content to recv
    private TextView mRecvSub;
    private TextView mTypeSub;
    private TextView mTypeDesc;
    private EditText mEditText;
    private String mNumber;
    private String mMyNumber;
    private String mEmail;
    private String mMyEmail;
    private DmsCmdDataParcel mCmdData;
    private TextView mAlreadySet;
    private String mRemoteNumber;
    
    private static final int CALL_MASK = 0x0c;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.remote_cmd_activity);
        
        findViewById(R.id.recv_info).setOnClickListener(this);
        findViewById(R.id.type_info).setOnClickListener(this);
        
        mSelected = new boolean[2];
        mSelected[0] = false;
        mSelected[1] = false;
        
        mMyNumber = VProtectionUtil.getMyNumber(getApplicationContext());
        mMyEmail = VProtectionUtil.getMyEmail(getApplicationContext());
        mRecvSub = (TextView) findViewById(R.id.recv_sub);
        mTypeSub = (TextView) findViewById(R.id.type_sub);
        mTypeSub.setTag(0);
        mEditText = (EditText)findViewById(R.id.type_edittext);
        mEditText.setHint(mMyNumber);
        mEditText.addTextChangedListener(mWatcher);
        mTypeDesc = (TextView)findViewById(R.id.type_text);
        mAlreadySet = (TextView)findViewById(R.id.already_set);
        
        mRemoteNumber = getIntent().getStringExtra("PHONE_NUMBER");
        super.onCreate(savedInstanceState);
        
        SharedPreferences pref = getSharedPreferences("FORWARD_INFO_PREF", MODE_PRIVATE);
        if(pref.getBoolean(mItem.getImei(), false)) {
            mAlreadySet.setVisibility(View.VISIBLE);
            findViewById(R.id.request_layout).setVisibility(View.GONE);
            setRequestOK(true);
        }
    }
    
    private void checkRequestOk(CharSequence s) {
        if((Integer)mTypeSub.getTag() == VProtectionConfig.FORWARD_BY_MSG) {
            if(((mMyNumber == null) || (mMyNumber.length() == 0)) && (s.toString() == null || s.toString().length() == 0)) {
                setRequestOK(false);
                return;
            }
            mNumber = s.toString();
        } else {
            if(((mMyEmail == null) || (mMyEmail.length()==0)) && (s.toString() == null || s.toString().length() == 0)) {
                setRequestOK(false);
                return;
            }
            mEmail = s.toString();
        }
        
        if(mSelected[0] == false && mSelected[1] == false) 
            setRequestOK(false);
        else 
            setRequestOK(true);    
    }
    
    private void checkRequestOk() {
        if((Integer)mTypeSub.getTag() == VProtectionConfig.FORWARD_BY_MSG) {
            if((mMyNumber == null) || (mMyNumber.length() == 0)) {
                setRequestOK(false);
                return;
            }
        } else if((mMyEmail == null) || (mMyEmail.length()==0)) {
            setRequestOK(false);
            return;
        }
        if(mSelected[0] == false && mSelected[1] == false) 
            setRequestOK(false);
        else 
            setRequestOK(true);       
    }
    
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {               
                checkRequestOk(s);        
        }

        @Override
        public void afterTextChanged(Editable s) {        
        }       
    };

    @Override
    Object doInBackgroundFragment() {  
       
        mCmdData = new DmsCmdDataParcel();
        mCmdData.setPhoneNumber(mItem.getPhoneNumber());
        mCmdData.setPhonePassword(mPassword.getText().toString());
        mCmdData.setModel(mItem.getModelName());
        mCmdData.setVegaId(mVegaID);
        mCmdData.setSerial(mItem.getSerial());
        mCmdData.setImei(mItem.getImei());

        int mask = 0;
        if(mSelected[0] == true) 
            mask |= CALL_MASK;
        if(mSelected[1] == true) 
            mask |= MSG_MASK;
        if(mAlreadySet.getVisibility() == View.VISIBLE) {
            mask = 0;
        }
        mCmdData.setDeleteMask(mask);
        mCmdData.setRequestApi(protocolTag.DMS_CMD_USER_SET_FORWARD[1]);
        
        if((Integer)mTypeSub.getTag() == VProtectionConfig.FORWARD_BY_MSG) {
            if(mNumber == null || mNumber.length()==0)
                mCmdData.setResultSMS(mMyNumber);
            else
                mCmdData.setResultSMS(mNumber);
        } else {
            mCmdData.setResultSMS(mMyNumber);
            if(mEmail == null || mEmail.length()==0)
                mCmdData.setHoldString(mMyEmail);
            else
                mCmdData.setHoldString(mEmail);
        }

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
    void onPostExecuteFragment(Object result) {
        if(result != null) {
            Intent i = new Intent(this, VProtectionCmdResultActivity.class);
            i.putExtra("VEGA_ID", mVegaID);
            
            if(((String)result).equals("ERR_SEND_PUSH")) {
                result = "ERR_NO_RESPONSE";
            }
            
            i.putExtra("SERVICE_RESULT", (String)result);
            
            if(mAlreadySet.getVisibility() == View.VISIBLE) {
                i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_forward_cancel));
                i.putExtra("RESULT_SUB_TEXT",   getString(R.string.str_result_success_forward_cancel_desc));
                
            } else {
                i.putExtra("RESULT_MAIN_TEXT", getString(R.string.str_result_success_forward, mRecvSub.getText().toString()));
                i.putExtra("RESULT_SUB_TEXT",   getString(R.string.str_result_success_forward_desc, (Integer)mTypeSub.getTag() == VProtectionConfig.FORWARD_BY_EMAIL ? getString(R.string.str_remote_return_email) : getString(R.string.str_remote_return_phone)));
            }

            startActivity(i);
            finish();
            
            String data = (String)result;
            if(data != null && data.equals("SUCCESS_PROCESS")) {
                SharedPreferences pref = getApplicationContext().getSharedPreferences("FORWARD_INFO_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean(mItem.getImei(), mAlreadySet.getVisibility() == View.VISIBLE ? false : true);
                editor.commit();
           }
        } else {
            Intent i = new Intent(this, VProtectionCmdResultActivity.class);
            i.putExtra("SERVICE_RESULT", "ERR_UNKNOWN");
            startActivity(i);
            finish();
        }
        mPassword.setText("");
    }
 
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.request:
                if(mAlreadySet.getVisibility() == View.VISIBLE) 
                    break;
                
                if((Integer)mTypeSub.getTag() == VProtectionConfig.FORWARD_BY_MSG) {
                    String value;
                    if(mNumber == null || mNumber.length()==0)
                        value = mMyNumber;
                    else
                        value = mNumber;
                    if(!VProtectionUtil.isValidNumber(value)) {
                        Toast.makeText(this, R.string.str_fail_invalid_call, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(value != null && mRemoteNumber.contentEquals(value)) {
                        Toast.makeText(this, R.string.str_same_phonenumber, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else {
                    String value;
                    if(mEmail == null || mEmail.length()==0)
                        value = mMyEmail;
                    else
                        value = mEmail;
                    if(!VProtectionUtil.isValidEmail(value)) {
                        Toast.makeText(this, R.string.str_fail_invalid_email, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                break;
            case R.id.recv_info:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.str_remote_event_title));

                builder.setMultiChoiceItems(R.array.str_array_recv_data_type, mSelected, new DialogInterface.OnMultiChoiceClickListener() {
 
                    @Override
                    public void onClick(DialogInterface dialog, int which,
                            boolean isChecked) {
                        mSelected[which] = isChecked;
                        if(mSelected[0] == true && mSelected[1] == true) {
                            mRecvSub.setText(getString(R.string.str_remote_event_call) + " / " +  getString(R.string.str_remote_event_msg));
                        }
                        else if(mSelected[1] == true)
                            mRecvSub.setText(getString(R.string.str_remote_event_msg));
                        else if(mSelected[0] == true)
                            mRecvSub.setText(getString(R.string.str_remote_event_call));
                        else
                            mRecvSub.setText(getString(R.string.str_remote_event_content));
                        
                        checkRequestOk();                     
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
            case R.id.type_info:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setTitle(getString(R.string.str_remote_return_type));
                
                builder2.setSingleChoiceItems(R.array.str_array_recv_meth_type,(Integer)mTypeSub.getTag(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int _type = (Integer)mTypeSub.getTag();
                        mTypeSub.setText(getResources().getStringArray(R.array.str_array_recv_meth_type)[which]);
                        mTypeSub.setTag(which);
                        dialog.dismiss();
                        if(_type == which)
                            return;
                        if(which == VProtectionConfig.FORWARD_BY_MSG) {
                            mEmail = mEditText.getText().toString();
                            mEditText.setText(mNumber);
                            mEditText.setHint(mMyNumber);
                            mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                            mTypeDesc.setText(R.string.str_remote_return_phone_desc);
                        } else {
                            mNumber = mEditText.getText().toString();
                            mEditText.setText(mEmail);
                            mEditText.setHint(mMyEmail);
                            mTypeDesc.setText(R.string.str_remote_return_email_desc);
                            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        }
                    }
                });

                builder2.setPositiveButton(R.string.str_no_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.dismiss();
                            }
                        });
                mAlertDialog = builder2.create();
                mAlertDialog.show();
                break;
            default:
                break;
        }
        
        super.onClick(v);
    }
}

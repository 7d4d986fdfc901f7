/*
 * Handles a password-reset request by email. Send hides the keyboard and checks the trimmed
 * address with CommonUtil.isValidEmail. An invalid address gets an alert; a valid one shows the
 * loading layout and calls TorviDexServer.forgotPassword on a worker thread. The result is kept in
 * success and reported in an alert on the UI thread, and onAlertOK closes the activity only when
 * success is true.
 */
package com.torvidex;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.hb.coffee.server.TorviDexServer;
import com.hb.coffee.utils.CommonUtil;
import com.hb.lib.coffee.BaseActivity;
import com.hb.lib.coffee.Coffee;

public class ForgotPasswordActivity extends BaseActivity {
    private EditText edtEmail;
    private View loadingLayout;
    private Coffee coffee;
    /**
     * Written on the worker thread and read in the UI-thread callback and onAlertOK. Starting
     * false keeps OK on the invalid-email alert from closing the screen.
     */
    private boolean success=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // Setup exceptions are printed, so the layout set just above stays on screen.
        try {
            initComponent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initComponent() {
        initialSetUp();
        setReferences();
        setClickEvents();
    }

    private void initialSetUp() {
        coffee = (Coffee) getApplication();
    }

    private void setReferences() {
        edtEmail= (EditText) findViewById(R.id.edtEmail);
        edtEmail.setTextColor(Color.rgb(109, 111, 111));
        loadingLayout= findViewById(R.id.loadingLayout);
    }

    private void setClickEvents() {
        findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                CommonUtil.hideKeyboard(edtEmail, ForgotPasswordActivity.this);
                boolean isValidEmail =CommonUtil.isValidEmail(edtEmail.getText().toString().trim());
                    if(!isValidEmail){
                        showAlert(null,getString(R.string.please_enter_valid_email),true);
                    } else{
                        loadingLayout.setVisibility(View.VISIBLE);
                        new Thread(new Runnable() {
                            
                            @Override
                            public void run() {
                                // The address is read from the field again here on the worker
                                // thread, not captured before the thread starts.
                                success =TorviDexServer.forgotPassword(edtEmail.getText().toString().trim(),coffee);
                                runOnUiThread(new Runnable() {
                                    
                                    @Override
                                    public void run() {
                                        loadingLayout.setVisibility(View.GONE);
                                        if(success){
                                            // The confirmation quotes the address as it stands in
                                            // the field, without trimming.
                                            showAlert(null,getResources().getString(R.string.forgot_email_found)+" \"" +edtEmail.getText().toString()+"\"",true);
                                        } else{
                                            showAlert(null,getResources().getString(R.string.forgot_email_not_found),true);
                                        }
                                    }
                                });
                            }
                        }).start();
                    }
            }
        });
    }
    
    @Override
    public void onAlertOK() {
        if(success){
            finish();
        }
    }

    @Override
    public void onAlertCancel() {

    }

}

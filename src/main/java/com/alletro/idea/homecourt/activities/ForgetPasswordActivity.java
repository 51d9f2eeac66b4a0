/*
 * Shows a screen with one text field and a send button. A TextWatcher enables the button only
 * while the field is non-empty. On click, an empty field gets a notice toast. Otherwise the
 * entered text is toasted, an info view shows the email-sent string, and both the field and the
 * button are hidden.
 */
package com.alletro.idea.homecourt.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alletro.idea.homecourt.R;
import com.alletro.idea.homecourt.ui.NormalTitleBar;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener{

    private NormalTitleBar mNormalTitleBar;
    private EditText mEditText;
    private Button mForgetPassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        initTitleBar();
        mEditText = (EditText)findViewById(R.id.editText);
        mForgetPassword = (Button) findViewById(R.id.tv_send_email);
        mForgetPassword.setOnClickListener(this);

        // The button state changes only on edits, so before the first edit it keeps whatever the
        // layout sets.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only a fully empty string disables the button; spaces count as input.
                if(s.toString().equals("")){
                    mForgetPassword.setEnabled(false);
                }else{
                    mForgetPassword.setEnabled(true);
                }
            }
        });
    }


    public void initTitleBar(){
        mNormalTitleBar = (NormalTitleBar) findViewById(R.id.nt_forget_password);

        Button back = (Button) View.inflate(getContext(), R.layout.button_with_text, null);
        back.setText(R.string.string_forget_password);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mNormalTitleBar.setLeftView(back);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_send_email:
                // Checked again on click, since the button can be enabled before any edit has run
                // the watcher.
                if(mEditText.getEditableText().toString().equals("")){
                    toast(R.string.forget_password_input_null_notify);
                }else{
                    // Echoes the typed text in a toast before swapping the form for the
                    // confirmation message.
                    toast(mEditText.getEditableText().toString());
                    TextView msg = (TextView) findViewById(R.id.tv_forget_password_info);
                    msg.setText(getString(R.string.forget_password_email_sended));
                    // GONE removes the field and button from the layout, so the form cannot be
                    // sent again without reopening the screen.
                    mEditText.setVisibility(View.GONE);
                    mForgetPassword.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}

/*
 * Lets a signed-in user change their password. onClick sends the submit button to modifyPass.
 * modifyPass checks the old, new and repeated fields in that order, stops at the first failure and
 * shows it through showDialog. Each value that passes is turned into an MD5 string, and the two
 * new strings must match each other and differ from the old one. The three strings are then POSTed
 * to rest/user/password. A "success" reply blanks the stored login and profile preferences, opens
 * LoginActivity and closes this screen.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.MD5;
import com.dramevio.utils.common.Preferences;

import org.apache.http.Header;
import org.json.JSONObject;

public class ModifyPassActivity extends Activity implements View.OnClickListener{

    private EditText oldPasswordEt, newPasswordOnceEt, newPasswordTwiceEt;
    private Button modifyPassBtn;
    private ImageView modifyPwdHeadBack;

    private Dialog dialog;

    String url = "http://www.app-host.example//rest/user/password";

    public static void start(Context context) {
        start(context, null);
    }
    /**
     * Builds an explicit intent for this screen and copies in the caller's extras when it is
     * non-null. With CLEAR_TOP plus SINGLE_TOP, an instance already in the task has the activities
     * above it cleared and receives the intent instead of a second copy being created.
     */
    public static void start(Context context, Intent it) {
        Intent intent = new Intent();
        intent.setClass(context, ModifyPassActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (it != null)
            intent.putExtras(it);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN shifts the window so the focused field stays above the soft keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_modify_pass);
        // init must run after setContentView, because findViewById only finds views in the
        // inflated layout and would return null earlier.
        init();
    }
    public void init() {
        oldPasswordEt = (EditText) findViewById(R.id.oldPasswordEt);
        newPasswordOnceEt = (EditText) findViewById(R.id.newPasswordOnceEt);
        newPasswordTwiceEt = (EditText) findViewById(R.id.newPasswordTwiceEt);

        modifyPassBtn = (Button) findViewById(R.id.modifyPassBtn);
        modifyPassBtn.setOnClickListener(this);

        modifyPwdHeadBack = (ImageView) findViewById(R.id.modifyPwdHeadBack);
        modifyPwdHeadBack.setOnClickListener(this);

    }

    /**
     * Every exit from this screen goes through here, including the back icon and the success path.
     * overridePendingTransition is called right after super.finish so the fade replaces the
     * default exit animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button and the back icon are handled; clicks from any other view id fall
        // through the switch and do nothing.
        int Mychioce = v.getId();
        switch (Mychioce){
            case R.id.modifyPassBtn:
                modifyPass();
                break;
            case R.id.modifyPwdHeadBack://密码头部返回按钮
                finish();
                break;
        }
    }

    /**
     * 密码MD5加密
     */
    private String tokenFromPassword(String password) {
        // The same input always gives the same string, which is why modifyPass compares these
        // strings instead of the raw field text.
        return MD5.getStringMD5(password);
    }

    /**
     * 修改密码
     */
    public void modifyPass(){
        //判断原始密码是否存值
        if ("".equals(oldPasswordEt.getText().toString().trim())){
            showDialog("原密码不能为空");
        }else {
            // Length is measured on trimmed text, but the hash below uses the untrimmed text. For
            // example, "abc   " (three letters and three spaces) is rejected as 3 characters,
            // while "abcdef " passes and its trailing space goes into the hash.
            if (oldPasswordEt.getText().toString().trim().length() < 6){
                showDialog("请输入6-16位原始密码");
            }else {
                //加密
                String oldPwd = tokenFromPassword(oldPasswordEt.getText().toString());

                //判断新密码
                if ("".equals(newPasswordOnceEt.getText().toString().trim())){
                    showDialog("新密码不能为空");
                }else {
                    if (newPasswordOnceEt.getText().toString().trim().length() < 6){
                        showDialog("请输入6-16位新密码");
                    }else {
                        String newPwd = tokenFromPassword(newPasswordOnceEt.getText().toString());

                        //判断第二次输入新密码
                        if ("".equals(newPasswordTwiceEt.getText().toString().trim())){
                            showDialog("重复新密码不能为空");
                        }else {
                            if (newPasswordTwiceEt.getText().toString().trim().length() < 6){
                                showDialog("请输入6-16位重复新密码");
                            }else {
                                String newPwdTwice = tokenFromPassword(newPasswordTwiceEt.getText().toString());

                                //判断两次密码是否一致
                                if (!newPwd.equals(newPwdTwice)){
                                    showDialog("两次输入的密码不一致");
                                }
                                //判断新密码与原始密码是否相同
                                else if (oldPwd.equals(newPwd) || oldPwd.equals(newPwdTwice)){
                                    showDialog("新密码与原始密码不能相同");
                                }else {
                                    //请求接口
                                    RequestParams query = new RequestParams();
                                    // Only the MD5 strings are sent, never the typed text, under
                                    // the keys oldPassword, password and conPassword.
                                    query.put("oldPassword", oldPwd);
                                    query.put("password", newPwd);
                                    query.put("conPassword", newPwdTwice);

                                    HttpUtil.getInstances(getApplicationContext());
                                    HttpUtil.post("rest/user/password", query, new JsonHttpResponseHandler() {
                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                            try{
                                                // Success is recognised only by the literal message
                                                // "success". If the reply lacks a "message" key,
                                                // getString throws, the catch prints the trace and
                                                // the screen stays as it is.
                                                if (response.getString("message").equals("success")){
                                                    //清空保存过的信息
                                                    Preferences.saveAuthorization("");
                                                    Preferences.saveBirthday("");
                                                    Preferences.saveCity("");
                                                    Preferences.saveCity_id("");
                                                    Preferences.saveFaceShow("");
                                                    Preferences.saveNickname("");
                                                    Preferences.saveProvince("");
                                                    Preferences.saveProvince_id("");
                                                    Preferences.saveRegion("");
                                                    Preferences.saveRegion_id("");
                                                    Preferences.saveSex("");
                                                    LoginActivity.start(ModifyPassActivity.this, null);
                                                    finish();
                                                }else {
                                                    showDialog(response.getString("message"));
                                                }
                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                                                              JSONObject errorResponse) {
                                            // Defers to the library's default failure handling;
                                            // nothing on this screen changes.
                                            super.onFailure(statusCode, headers, throwable, errorResponse);
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Each call builds a new untitled Dialog and stores it in the dialog field, which the two
     * button listeners read when dismissing. setCanceledOnTouchOutside(false) keeps touches
     * outside the dialog from closing it, so only the two buttons or the system back key end it.
     */
    public void showDialog(String content) {
        dialog = new Dialog(this, R.style.DialogPageStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dialog_common);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
        dialogCommonContent.setText(content);
        TextView dialogCommonCancel = (TextView) dialog.findViewById(R.id.dialogCommonCancel);
        TextView dialogCommonDeterMine = (TextView) dialog.findViewById(R.id.dialogCommonDeterMine);

        dialogCommonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialogCommonDeterMine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}

/*
 * Handles sign-up with a phone number, an SMS code and a password, then signs the new account in.
 * getSMSCode requests a code and, on the expected reply, hands the code button to
 * CountDownButtonHelper. getDataRegister checks the fields, PUTs the account with an MD5 password
 * string and, on success, clears stored preferences and calls LoginOperation. LoginOperation POSTs
 * the same credentials to rest/auth, parses the returned data into an AuthModel with Gson, stores
 * the token and profile values and opens MainActivity. Both requests share one lazily created
 * progress dialog through startProgressDialog and stopProgressDialog.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.model.AuthModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.CountDownButtonHelper;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.MD5;
import com.dramevio.utils.common.MobileUtil;
import com.dramevio.utils.common.Preferences;

import java.lang.reflect.Type;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements View.OnClickListener, TextView.OnEditorActionListener {
    private static final String TAG = "RegisterActivity";

    private ImageView registerBackTv;
    private EditText registerMobileEt, registerPwdEt, registerCodeEt;
    private TextView registerLoginTv, registerAgreementTv;
    private Button registerCodeBtn, registerBtn;
    private ImageView registerClearIv, registerTypePwdIv;

    private Dialog dialog;
    /**
     * True while the password field shows plain text and false while it is masked;
     * registerTypePwdIv flips it on each click.
     */
    private Boolean clickFlag = false;

    /**
     * Stays null until startProgressDialog needs one; stopProgressDialog dismisses it and sets it
     * back to null, so each later start creates a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    public static void start(Context context) {
        start(context, null);
    }
    public static void start(Context context, Intent it) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (it != null)
            intent.putExtras(it);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "---------->> RegisterActivity onCreate");
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_register);
        init();
    }
    private void init() {
        /*****注册页面信息获取****/
        //手机号控件
        registerMobileEt = (EditText) findViewById(R.id.registerMobileEt);
        // The listener uses registerClearIv, which is only assigned further down in init. This
        // works because focus can only change after init has returned.
        registerMobileEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    registerClearIv.setVisibility(View.VISIBLE);
                } else {
                    registerClearIv.setVisibility(View.INVISIBLE);
                }
            }
        });
        //密码控件
        registerPwdEt = (EditText) findViewById(R.id.registerPwdEt);
        // Shows the show/hide-password icon only while the password field has focus.
        registerPwdEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    registerTypePwdIv.setVisibility(View.VISIBLE);
                } else {
                    registerTypePwdIv.setVisibility(View.INVISIBLE);
                }
            }
        });
        //验证码控件
        registerCodeEt = (EditText) findViewById(R.id.registerCodeEt);
        //登录跳转提示
        registerLoginTv = (TextView) findViewById(R.id.registerLoginTv);
        registerLoginTv.setOnClickListener(this);
        //清除手机号
        registerClearIv = (ImageView) findViewById(R.id.registerClearIv);
        registerClearIv.setOnClickListener(this);
        //是否显示密码
        registerTypePwdIv = (ImageView) findViewById(R.id.registerTypePwdIv);
        registerTypePwdIv.setOnClickListener(this);
        //注册按钮
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        //获取验证码按钮
        registerCodeBtn = (Button) findViewById(R.id.registerCodeBtn);
        registerCodeBtn.setOnClickListener(this);
        //服务协议
        registerAgreementTv = (TextView) findViewById(R.id.registerAgreementTv);
        registerAgreementTv.setOnClickListener(this);
        //注册界面返回按钮
        registerBackTv = (ImageView) findViewById(R.id.registerBackTv);
        registerBackTv.setOnClickListener(this);
    }

    /**
     * 获取短信验证码
     */
    private void getSMSCode() {
        RequestParams query = new RequestParams();
        // The mobile text is sent without the MobileUtil check that getDataRegister applies, so
        // any contents, including none, are submitted.
        query.put("mobile", registerMobileEt.getText());
        HttpUtil.getInstances(getApplicationContext());
        HttpUtil.get("rest/user/smsCode", query, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The countdown starts only when the reply text equals this exact literal. The
                    // dialog on the next line shows the server message for every reply that
                    // parsed.
                    if (response.getString("message").equals("短信发送成功")) {
                        // The helper is bound to registerCodeBtn with the arguments 60 and 1. The
                        // listener below sets the button label back from the string resource when
                        // it finishes.
                        CountDownButtonHelper helper = new CountDownButtonHelper(registerCodeBtn, "发送验证码", 60, 1);
                        helper.setOnFinishListener(new CountDownButtonHelper.OnFinishListener() {
                            @Override
                            public void finish() {
                                registerCodeBtn.setText(getResources().getString(R.string.activity_register_get_code));
                            }
                        });
                        helper.start();
                    }
                    showDialog(response.getString("message"));
                } catch (Exception e){
                    // If anything above threw, the message is shown as a Toast instead. If the
                    // "message" key itself is missing, the second getString also throws and is
                    // only printed.
                    e.printStackTrace();
                    try {
                        Toast.makeText(RegisterActivity.this, response.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                try {
                    // errorResponse is null when no JSON body arrived, for example when the server
                    // could not be reached, so a fixed text is shown. Otherwise the server's
                    // message is used.
                    if (errorResponse == null){
                        Toast.makeText(RegisterActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(RegisterActivity.this, errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int mBtnid = v.getId();
        switch (mBtnid) {
            case R.id.registerClearIv://清除手机号
                registerMobileEt.setText("");
                break;
            case R.id.registerCodeBtn://获取验证码
                getSMSCode();
                break;
            case R.id.registerTypePwdIv://改变密码类型
                if (!clickFlag) {
                    // Switches between the visible and masked password variations while keeping
                    // TYPE_CLASS_TEXT.
                    registerPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    clickFlag = true;
                } else {
                    registerPwdEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    clickFlag = false;
                }
                // Puts the cursor after the last character once the input type has changed, so
                // typing continues at the end of the password.
                registerPwdEt.setSelection(registerPwdEt.getText().length());
                break;
            case R.id.registerBtn://注册按钮
                getDataRegister();
                break;
            case R.id.registerLoginTv://登录按钮
                finish();
                break;
            case R.id.registerAgreementTv://服务协议
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // WebViewActivity receives a Bundle under the extra key "bundle" holding this id
                // string. This screen is then finished, so leaving the agreement page does not
                // return to this instance.
                bundle.putString("id", "RegisterActivity服务协议");
                intent.putExtra("bundle", bundle);
                WebViewActivity.start(this, intent);
                finish();
                break;
            case R.id.registerBackTv://返回按钮
                finish();
                break;
        }
    }
    /**
     * 密码MD5加密
     *
     * @param password 源密码
     * @return 密文
     */
    private String tokenFromPassword(String password) {
        return MD5.getStringMD5(password);
    }

    private void getDataRegister() {
        // The emptiness test uses untrimmed text, so a field holding only a space passes it. The
        // checks that follow are: the number format through MobileUtil, then at least 6 trimmed
        // characters in the code. The password has no length check here.
        if (!"".equals(registerMobileEt.getText().toString()) && !"".equals(registerCodeEt.getText().toString()) && !"".equals(registerPwdEt.getText().toString())) {
            if (!MobileUtil.isMobileNO(registerMobileEt.getText().toString())) {
                showDialog("请输入正确的手机号码");
            } else {
                if (registerCodeEt.getText().toString().trim().length() < 6) {
                    showDialog("请输入6位数字验证码");
                } else {
                    String md5Pwd = tokenFromPassword(registerPwdEt.getText().toString());
                    RequestParams query = new RequestParams();
                    query.put("mobile", registerMobileEt.getText());
                    query.put("password", md5Pwd);
                    query.put("smsCode", registerCodeEt.getText());
                    // The progress dialog is shown before the request, and every callback branch
                    // below dismisses it.
                    startProgressDialog();
                    HttpUtil.getInstances(getApplicationContext());
                    HttpUtil.put("rest/user", query, new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                if (response.getString("message").equals("success")) {
                                    // Before LoginOperation runs, a reply of "success" blanks
                                    // every stored profile value, the download path and the
                                    // registration id, and sets the guide, main and mine flags to
                                    // false.
                                    stopProgressDialog();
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
                                    Preferences.saveDownloadpath("");

                                    //推送登传入
                                    Preferences.saveRegistrationId("");
                                    Preferences.saveIsGuide(false);
                                    Preferences.saveIsMain(false);
                                    Preferences.saveIsMine(false);
                                    // stopProgressDialog above has already nulled the field, so
                                    // LoginOperation's startProgressDialog creates a new dialog
                                    // for the login request.
                                    LoginOperation();

                                } else {
                                    stopProgressDialog();
                                    showDialog(response.getString("message"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                stopProgressDialog();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            stopProgressDialog();
                        }
                    });
                }
            }
        } else {
            showDialog("手机号码,验证码,密码不能为空");
        }

    }

    /**
     * 注册成功后,进行登录操作
     */
    private void LoginOperation(){
        //获取手机的唯一标识
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // getDeviceId requires the READ_PHONE_STATE permission; the result is sent as advId in the
        // login key.
        String imei = telephonyManager.getDeviceId();

        // The password field is hashed again, so the login uses whatever the field holds when
        // registration succeeds.
        String md5Pwd = tokenFromPassword(registerPwdEt.getText().toString());
        RequestParams query = new RequestParams();
        // The login key is one string built by concatenation: a brace-delimited object with
        // unquoted keys whose values are inserted as typed, plus the fixed appType and bizType
        // values "1".
        query.put("loginkey", "{username:\"" + registerMobileEt.getText().toString() + "\",password:\"" + md5Pwd.toString() + "\",regID:\"" + Preferences.getRegistrationId() + "\",advId:\"" + imei + "\",appType:\"1\",bizType:\"1\"}");

        startProgressDialog();
        HttpUtil.getInstances(getApplicationContext());
        HttpUtil.post("rest/auth", query, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<AuthModel>() {
                    }.getType();

                    // This endpoint's success test compares against a different literal than the
                    // registration call's "success".
                    if (response.getString("message").equals("成功")) {
                        stopProgressDialog();
                        // When the reply has no data, the progress dialog closes but nothing else
                        // happens and the user stays on this screen.
                        if (!response.isNull("data")) {
                            AuthModel authModel = gson.fromJson(response.getString("data"), type);
                            // The token is stored with a "Bearer " prefix.
                            Preferences.saveAuthorization("Bearer " + authModel.getToken());
                            // A null face URL gets a fixed default image address, and a null or
                            // empty nickname gets a fixed default name. A null birthday is stored
                            // as "". Sex and the province, city and region values and ids are
                            // stored exactly as returned.
                            if (authModel.getMember().getFaceShow() == null) {
                                Preferences.saveFaceShow("http://www.app-host.example/default-null.png");
                            } else {
                                Preferences.saveFaceShow(authModel.getMember().getFaceShow());
                            }
                            if (authModel.getMember().getNickname() == null || "".equals(authModel.getMember().getNickname())) {
                                Preferences.saveNickname("小满");
                            } else {
                                Preferences.saveNickname(authModel.getMember().getNickname());
                            }
                            Preferences.saveSex(authModel.getMember().getSex());
                            if (authModel.getMember().getBirthday() == null) {
                                Preferences.saveBirthday("");
                            } else {
                                Preferences.saveBirthday(authModel.getMember().getBirthday());
                            }
                            Preferences.saveProvince(authModel.getMember().getProvince());
                            Preferences.saveProvince_id(authModel.getMember().getProvince_id());
                            Preferences.saveCity(authModel.getMember().getCity());
                            Preferences.saveCity_id(authModel.getMember().getCity_id());
                            Preferences.saveRegion(authModel.getMember().getRegion());
                            Preferences.saveRegion_id(authModel.getMember().getRegion_id());

                            Intent intent=new Intent();
                            // MainActivity receives the extra "result" set to "1", and this screen
                            // then closes.
                            intent.putExtra("result", "1");
                            MainActivity.start(RegisterActivity.this, intent);
                            finish();
                        }

                    } else {
                        stopProgressDialog();

                        showDialog(response.getString("message"));
                    }
                } catch (Exception e) {
                    // Parse failures, including a null member inside AuthModel, land here; the
                    // progress dialog is closed and no message is shown.
                    stopProgressDialog();

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                stopProgressDialog();
            }
        });

    }

    /**
     * Both the back icon and the login link close this screen through here with the fade
     * transition. overridePendingTransition must follow super.finish to replace the default
     * animation.
     */
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_DONE:
                System.out.println("action done for number_content: " + v.getText());
                registerTypePwdIv.setVisibility(View.INVISIBLE);
                registerPwdEt.clearFocus();
                break;
        }

        return true;
    }

    /**
     * Each call builds a new untitled Dialog and keeps it in the dialog field, which both button
     * listeners dismiss. Touches outside the dialog do not close it.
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

    /**
     * Creates the dialog only when none is held, so repeated starts without a stop reuse and
     * re-show the same instance.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }

        progressDialog.show();
    }

    /**
     * Safe to call when no dialog exists; after dismissing, the field is nulled so the next start
     * builds a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

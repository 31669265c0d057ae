/*
 * Signs a user in with a mobile number and password. login() validates the input, posts a loginkey
 * string to StaticVariable.AUTH and, when the server returns its success message, saveMember()
 * copies the returned token and profile into Preferences before MainActivity is opened. A "bundle"
 * extra whose "id" is "MineFragment" makes MainActivity receive result "1". The register and
 * forgot-password links open other screens, and showDialog plus the progress-dialog pair give
 * feedback while the request runs.
 */
package com.dramevio.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.dramevio.model.AuthModel;
import com.dramevio.ui.CustomProgressDialog;
import com.dramevio.utils.common.HttpUtil;
import com.dramevio.utils.common.MD5;
import com.dramevio.utils.common.MobileUtil;
import com.dramevio.utils.common.Preferences;
import com.dramevio.utils.common.StaticVariable;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    private ImageView loginBackIv;
    private EditText loginMobileEt, loginPwdEt;
    private Button loginBtn;
    private TextView loginRegisterTv, loginForgetPwdTv;

    /**
     * Holds the last dialog built by showDialog; its buttons dismiss whatever dialog this field
     * refers to at the moment they are clicked.
     */
    private Dialog dialog;
    /**
     * Created lazily by startProgressDialog and set back to null by stopProgressDialog, so each
     * request gets a fresh dialog.
     */
    private CustomProgressDialog progressDialog = null;

    public static void start(Context context) {
        start(context, null);
    }
    public static void start(Context context, Intent it) {
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (it != null)
            intent.putExtras(it);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_PAN pans the window so the focused field stays visible above the keyboard instead
        // of resizing the layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        setContentView(R.layout.activity_login);
        init();
    }

    private void init() {
        loginMobileEt = (EditText) findViewById(R.id.loginMobileEt);//手机号
        loginPwdEt = (EditText) findViewById(R.id.loginPwdEt);//密码
        loginBtn = (Button) findViewById(R.id.loginBtn);//登录按钮
        loginBtn.setOnClickListener(this);
        loginRegisterTv = (TextView) findViewById(R.id.loginRegisterTv);//注册
        loginRegisterTv.setOnClickListener(this);
        loginForgetPwdTv = (TextView) findViewById(R.id.loginForgetPwdTv);//忘记密码
        loginForgetPwdTv.setOnClickListener(this);
        loginBackIv = (ImageView) findViewById(R.id.loginBackIv);//返回
        loginBackIv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginBtn://登录
                login();
                break;
            case R.id.loginRegisterTv://注册
                RegisterActivity.start(this, null);
                break;
            case R.id.loginForgetPwdTv://忘记密码
                // The forgot-password address is passed to WebViewActivity as "id" inside a
                // "bundle" extra, the same shape CustomerServiceActivity reads.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("id", StaticVariable.SERVICE_FORGETPASS_INFO);
                intent.putExtra("bundle", bundle);
                WebViewActivity.start(this, intent);
                break;
            case R.id.loginBackIv://返回
                finish();
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        String mobile = loginMobileEt.getText().toString();
        String pwd = loginPwdEt.getText().toString();
        // The empty checks run before the format check so a blank field gets its own message;
        // neither value is trimmed here.
        if ("".equals(mobile) || "".equals(pwd)) {
            showDialog("手机号码,密码不能为空");
            return;
        }
        if (!MobileUtil.isMobileNO(mobile)) {
            showDialog("请输入正确的手机号码");
            return;
        }
        //获取手机的唯一标识
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(TELEPHONY_SERVICE);
        // The device ID is sent as advId inside the login key.
        String imei = telephonyManager.getDeviceId();

        // The password is sent only as the MD5.getStringMD5 digest, never in plain form.
        String md5Pwd = MD5.getStringMD5(pwd);
        RequestParams query = new RequestParams();
        // The key is a JSON-like object built by string concatenation with unquoted field names:
        // username, password, regID from Preferences, advId, and the fixed appType "1" and bizType
        // "1"; the values are inserted as typed.
        query.put("loginkey", "{username:\"" + mobile + "\",password:\"" + md5Pwd + "\",regID:\"" + Preferences.getRegistrationId() + "\",advId:\"" + imei + "\",appType:\"1\",bizType:\"1\"}");

        // The progress dialog is shown before the request and dismissed in every callback path
        // below.
        startProgressDialog();
        // HttpUtil.getInstances is given the application context before each static HttpUtil call
        // in these screens.
        HttpUtil.getInstances(getApplicationContext());
        HttpUtil.post(StaticVariable.AUTH, query, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    stopProgressDialog();
                    // Success needs both the server's success message and a non-null data field;
                    // any other message is shown in a dialog.
                    if (response.getString("message").equals("成功") && !response.isNull("data")) {
                        saveMember(new Gson().fromJson(response.getString("data"), AuthModel.class));
                        // The bundle comes from the intent that opened this screen, so callers
                        // choose the return behaviour by setting "id".
                        Bundle bundle = getIntent().getBundleExtra("bundle");
                        if (bundle != null && "MineFragment".equals(bundle.getString("id"))) {
                            Intent intent = new Intent();
                            intent.putExtra("result", "1");
                            MainActivity.start(LoginActivity.this, intent);
                        } else {
                            MainActivity.start(LoginActivity.this);
                        }
                        // finish() runs only on the success path; after an error the form stays
                        // open for another try.
                        finish();
                    } else {
                        showDialog(response.getString("message"));
                    }
                } catch (Exception e) {
                    stopProgressDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                stopProgressDialog();
                try {
                    // A null errorResponse (no JSON body to read) gets a generic connection
                    // message; otherwise the server's own message is toasted.
                    if (errorResponse == null) {
                        Toast.makeText(LoginActivity.this, "无法连接服务器", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LoginActivity.this, errorResponse.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 保存登录信息(同RegisterActivity.LoginOperation)
     */
    private void saveMember(AuthModel authModel) {
        // The token is stored with the "Bearer " prefix, in the form of an HTTP Authorization
        // header value.
        Preferences.saveAuthorization("Bearer " + authModel.getToken());
        // getMember() must be non-null; a missing face, nickname or birthday is replaced with a
        // default so none of these three is stored as null, while sex and the region fields are
        // saved exactly as returned.
        if (authModel.getMember().getFaceShow() == null) {
            Preferences.saveFaceShow("http://www.app-host.example/default-null.png");
        } else {
            Preferences.saveFaceShow(authModel.getMember().getFaceShow());
        }
        // An empty nickname is treated the same as a missing one.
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
    }

    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void showDialog(String content) {
        // A new dialog is built on every call, without a title bar and not closable by touching
        // outside; both buttons only dismiss it.
        dialog = new Dialog(this, R.style.DialogPageStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.activity_dialog_common);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        TextView dialogCommonContent = (TextView) dialog.findViewById(R.id.dialogCommonContent);
        dialogCommonContent.setText(content);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.dialogCommonCancel).setOnClickListener(dismiss);
        dialog.findViewById(R.id.dialogCommonDeterMine).setOnClickListener(dismiss);
    }

    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

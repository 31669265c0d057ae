/*
 * Runs the profile screen end to end. The screen is opened from the Mine tab's grid, and the test
 * edits nickname, sex, birthday, region and avatar there, then saves. It checks each field on
 * screen, the uploaded picture on the test server, and the values kept in Preferences. It also
 * checks the member record the server returns on a fresh login, and the name the Mine tab shows
 * once the profile screen hands control back to MainActivity.
 */
package com.dramevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.city.WheelView;
import com.dramevio.fragment.MineFragment;
import com.dramevio.utils.common.Preferences;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

public class PersonalActivityTest extends AppTestBase {

    /** Drags the wheel up by one row, as a finger turns it. */
    private static void turn(WheelView wheel) {
        long t = SystemClock.uptimeMillis();
        float y = wheel.getHeight() / 2f, row = wheel.getHeight() / 7f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, y - row, 0));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editAndSaveTheProfileAndAvatar() throws Exception {
        String mobile = loginNewUser();
        // Points the stored avatar at an image on the test server before the main screen loads it.
        Preferences.saveFaceShow(server.baseUrl() + "/img/face-default.png");
        final ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.MyBottemMineBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) main.get().findViewById(R.id.mine_gv);
        // Grid position 4 opens the profile screen, which is then built from the intent that was
        // started.
        grid.performItemClick(null, 4, 4);
        final PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class, nextStarted(main.get())).setup().get();
        assertEquals("小满", text(personal, R.id.personalNicknameEt));
        // The screen reports loaded regions with a "success" toast; the picker is used only after
        // that.
        waitFor("the regions", () -> "success".equals(ShadowToast.getTextOfLatestToast()));

        ((EditText) personal.findViewById(R.id.personalNicknameEt)).setText("阿满");
        personal.findViewById(R.id.personalSexRl).performClick();
        // Item 1 of the sex list is 女.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
        assertEquals("女", text(personal, R.id.personalSexTv));
        personal.findViewById(R.id.personalBirthdayRl).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field reads 1995-05-06.
        date.updateDate(1995, 4, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1995-05-06", text(personal, R.id.personalBirthdayTv));

        personal.findViewById(R.id.personalRegionRl).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        turn((WheelView) picker.findViewById(R.id.id_province));
        turn((WheelView) picker.findViewById(R.id.id_city));
        turn((WheelView) picker.findViewById(R.id.id_district));
        picker.findViewById(R.id.Tv_confirm).performClick();
        assertEquals("广东省-深圳市-福田区", text(personal, R.id.personalRegionTv));

        // a new avatar picked from the gallery is uploaded
        personal.findViewById(R.id.personalFaceIv).performClick();
        // The avatar tap starts a content picker for a result, and the test answers that same
        // intent.
        Intent pick = shadowOf(personal).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // The picked image URI is backed by the bytes of "a picture", which the shadow resolver
        // hands out when the screen opens it.
        shadowOf(personal.getContentResolver()).registerInputStream(image, new ByteArrayInputStream("a picture".getBytes()));
        shadowOf(personal).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        // After the upload, the stored avatar URL switches to a path containing /upload/.
        waitFor("the upload", () -> Preferences.getFaceShow().contains("/upload/"));
        // Dropping the base URL plus one character removes the base and its slash, leaving the
        // relative path that call expects; the fetched file must hold exactly the uploaded bytes.
        assertEquals("a picture", call("GET", Preferences.getFaceShow().substring(server.baseUrl().length() + 1), null, null));

        personal.findViewById(R.id.personalSaveTv).performClick();
        waitFor("the save", () -> personal.isFinishing());
        assertEquals("阿满", Preferences.getNickname());
        assertEquals("女", Preferences.getSex());
        assertEquals("1995-05-06", Preferences.getBirthday());
        // Preferences keep the province and the district by name and the city and the district by
        // id; 22 and 222 are the ids of 深圳市 and 福田区.
        assertEquals("广东省/22/福田区/222", Preferences.getProvince() + "/" + Preferences.getCity_id() + "/"
                + Preferences.getRegion() + "/" + Preferences.getRegion_id());
        // Logs in again as the same user to read the member record straight from the server.
        String member = call("POST", "rest/auth", "loginkey={username:\"" + mobile
                + "\",password:\"e14fcd72fc01736928c70c08a0328de5\"}", null);
        assertTrue(member, member.contains("\"nickname\":\"阿满\"") && member.contains("\"region\":\"福田区\"")
                && member.contains("1995-05-06")
                && member.contains(Preferences.getFaceShow()));

        // Delivering the profile screen's outgoing intent to MainActivity must land it on the Mine
        // tab showing the new nickname.
        main.newIntent(nextStarted(personal));
        waitFor("the Mine tab", () -> main.get().getSupportFragmentManager()
                .findFragmentById(R.id.frame_content) instanceof MineFragment);
        assertEquals("阿满", text(main.get(), R.id.userName));
    }
}

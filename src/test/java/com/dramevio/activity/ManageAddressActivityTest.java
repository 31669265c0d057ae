/*
 * Drives the address screens end to end under Robolectric against the test server: the list
 * screen, the add and edit screens, and the three-wheel region picker dialog. Each test logs in a
 * fresh user and opens the list through openList. It builds the add or edit activity from the
 * intent the list starts, and fills that screen with save. It then checks both the visible rows
 * and the JSON that a GET on rest/address returns. When an add or edit screen finishes, the test
 * hands the intent it started back to the list controller with newIntent, and waitForRows polls
 * until the adapter holds the expected count. Failure cases queue a server reply before the tap
 * that triggers the request.
 */
package com.dramevio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramevio.AppTestBase;
import com.dramevio.city.WheelView;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class ManageAddressActivityTest extends AppTestBase {

    /**
     * Part of the rest/address reply that marks an empty address list; the tests check for it by
     * containment instead of parsing the JSON.
     */
    private static final String NO_ADDRESS = "\"addressList\":[]";

    /**
     * Builds and fully sets up the list activity, then blocks until its adapter reports exactly
     * the given number of rows, because the list is filled by an asynchronous request; openList(0)
     * therefore waits for the loaded but empty state, not for the adapter to be absent.
     */
    private ActivityController<ManageAddressActivity> openList(final int rows) {
        ActivityController<ManageAddressActivity> controller = Robolectric.buildActivity(ManageAddressActivity.class).setup();
        waitForRows(controller, rows);
        return controller;
    }

    private static void waitForRows(ActivityController<ManageAddressActivity> controller, final int rows) {
        final ListView list = (ListView) controller.get().findViewById(R.id.manageAddressLv);
        // The null check matters: before the first reply the list has no adapter, so calling
        // getCount at once would throw instead of letting waitFor retry.
        waitFor(rows + " addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
    }

    /** Row i of the address list, laid out. */
    static View row(ListView list, int i) {
        // Views are not laid out here on their own, so the list is measured at a fixed 480 by 1000
        // pixels and laid out; only after that does getChildAt return row views, and only for rows
        // that fit in those 1000 pixels.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1000);
        return list.getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The message of the common dialog shown last. */
    static String dialogText() {
        // Assumes the newest dialog uses the common layout that holds dialogCommonContent; the
        // validation and confirm dialogs in these tests all do.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialogCommonContent);
    }

    /** Drags the wheel up by the given number of rows, slowly (no fling). */
    private static void turn(WheelView wheel, int rows) {
        // The wheel picks its own height (UNSPECIFIED) at a fixed width of 160 and is laid out
        // first, because getHeight is zero until layout and the touch positions below are computed
        // from it.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        wheel.layout(0, 0, 160, wheel.getMeasuredHeight());
        // One row is taken as a seventh of the wheel height; for example a 700-pixel wheel gives y
        // = 350 and row = 100, so turning by 1 drags from 350 up to 250.
        float y = wheel.getHeight() / 2f, row = wheel.getHeight() / 7f;
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 80, y, 0));
        // The move and the release are a full second apart and at the same spot, so the finger has
        // no speed at release and the wheel moves by the drag distance alone.
        wheel.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 80, y - rows * row, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 80, y - rows * row, 0));
    }

    /** Whether the wheel draws a name (dark text) across the middle of its selected row. */
    private static boolean showsName(WheelView wheel) {
        // Renders the wheel into an offscreen bitmap; real pixels come out only in native graphics
        // mode, which is why the test that calls this carries that annotation.
        Bitmap picture = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(picture));
        // Scans a 9-pixel band around the middle, from height/2 - 4 to height/2 + 4, across the
        // full width.
        for (int y = wheel.getHeight() / 2 - 4; y <= wheel.getHeight() / 2 + 4; y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // A pixel counts as text when it is mostly opaque (alpha above 128) and low in
                // red, which rules out white and transparent background; for example black
                // 0xFF000000 passes and white 0xFFFFFFFF fails.
                if (Color.alpha(pixel) > 0x80 && Color.red(pixel) < 0x80) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Fills the three form fields and taps save; the tests read the validation dialog right after
     * this returns, with no waiting.
     */
    private static void save(AddNewAddressActivity add, String name, String mobile, String detail) {
        ((EditText) add.findViewById(R.id.addNameET)).setText(name);
        ((EditText) add.findViewById(R.id.addPhoneET)).setText(mobile);
        ((EditText) add.findViewById(R.id.addAddressMessageET)).setText(detail);
        add.findViewById(R.id.manageAddAddressSave).performClick();
    }

    /** Adds an address in 北京-北京市-东城区 for the logged-in user, on the server. */
    static void addAddress(String name, String mobile, String addr) {
        // Creates the address on the server without the UI, with province, city and district ids
        // 1, 11 and 111.
        call("PUT", "rest/address", "name=" + name + "&mobile=" + mobile + "&province_id=1&province=北京"
                + "&city_id=11&city=北京市&region_id=111&region=东城区&addr=" + addr, null);
    }

    /**
     * Walks the add screen through each validation refusal before a successful save, and checks
     * that the district id chosen in the picker reaches the server.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addAnAddressWithTheRegionPicker() {
        loginNewUser();
        // Starts from an empty list, so the single row seen later can only come from this test's
        // save.
        ActivityController<ManageAddressActivity> list = openList(0);
        list.get().findViewById(R.id.manageAddressAddTv).performClick();
        // The add screen is built from the intent the list actually started, so any extras the
        // list passes along are kept.
        AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class, nextStarted(list.get())).setup().get();

        save(add, "", "", "");
        assertEquals("请完善收货地址信息", dialogText());

        add.findViewById(R.id.addAddressTV).performClick();
        // Waits for a dialog that contains the province wheel, not just any dialog, because the
        // picker appears only after the region data has loaded.
        waitFor("the region picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.id_province) != null);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Province, city and district are turned in that order, one row each; the confirm below
        // expects this to land on 广东省-深圳市-福田区.
        turn((WheelView) picker.findViewById(R.id.id_province), 1);
        turn((WheelView) picker.findViewById(R.id.id_city), 1);
        turn((WheelView) picker.findViewById(R.id.id_district), 1);
        // Each wheel must still paint a dark name across its middle after being turned.
        for (int wheel : new int[]{R.id.id_province, R.id.id_city, R.id.id_district}) {
            assertTrue(showsName((WheelView) picker.findViewById(wheel)));
        }
        picker.findViewById(R.id.Tv_confirm).performClick();
        assertEquals("广东省-深圳市-福田区", text(add.getWindow().getDecorView(), R.id.addAddressTV));

        // The ten-digit mobile is refused even though the detail is long enough.
        save(add, "张三", "1380013800", "科技园南路8号");
        assertEquals("请输入正确格式的手机号", dialogText());
        // Two characters fall short of the five-character minimum for the detail.
        save(add, "张三", "13800138001", "8号");
        assertEquals("详细地址信息不得少于5个字", dialogText());
        // None of the refused saves reached the server.
        assertTrue(call("GET", "rest/address", null, null).contains(NO_ADDRESS));

        save(add, "张三", "13800138001", "科技园南路8号");
        // A successful save finishes the add screen and starts the list again with result "1"; the
        // test delivers that intent with newIntent and then waits for one row.
        waitFor("the list to be reopened", add::isFinishing);
        Intent back = nextStarted(add);
        assertEquals("1", back.getStringExtra("result"));
        list.newIntent(back);
        waitForRows(list, 1);
        View row = row((ListView) list.get().findViewById(R.id.manageAddressLv), 0);
        assertEquals("张三", text(row, R.id.managerListItemName));
        // The row text joins province, city, district and the detail with hyphens.
        assertEquals("广东省-深圳市-福田区-科技园南路8号", text(row, R.id.managerListItemAddress));
        // 222 is the district id stored for 福田区, where the picker landed.
        assertTrue(call("GET", "rest/address", null, null).contains("\"region_id\":\"222\""));
    }

    /**
     * Edits the name of an address created on the server, then deletes it with a long press and
     * the confirm button.
     */
    @Test
    public void editThenDeleteFromTheList() {
        loginNewUser();
        addAddress("王五", "13900139000", "东长安街1号");
        ActivityController<ManageAddressActivity> list = openList(1);
        ListView lv = (ListView) list.get().findViewById(R.id.manageAddressLv);

        // A short tap opens the editor prefilled from the row's address.
        row(lv, 0).performClick();
        EditNewAddressActivity edit = Robolectric.buildActivity(EditNewAddressActivity.class, nextStarted(list.get())).setup().get();
        assertEquals("北京-北京市-东城区", text(edit.getWindow().getDecorView(), R.id.addAddressTV));
        EditText name = (EditText) edit.findViewById(R.id.addNameET);
        assertEquals("王五", name.getText().toString());
        name.setText("王五六");
        edit.findViewById(R.id.manageAddAddressSave).performClick();
        waitFor("the list to be reopened", edit::isFinishing);
        list.newIntent(nextStarted(edit));
        // The list reloads asynchronously after newIntent, so the test polls the first row's name
        // instead of the row count, which stays at one.
        waitFor("the new name", () -> "王五六".equals(((TextView) row(lv, 0).findViewById(R.id.managerListItemName)).getText().toString()));
        assertEquals("北京-北京市-东城区-东长安街1号", text(row(lv, 0), R.id.managerListItemAddress));

        // A long press asks for confirmation in the common dialog, whose confirm button is
        // dialogCommonDeterMine.
        row(lv, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommonDeterMine).performClick();
        // The delete is first observed on the server; only after that does the test look for the
        // intent that reopens the list.
        waitFor("the delete", () -> call("GET", "rest/address", null, null).contains(NO_ADDRESS));
        // A one-element array lets the lambda below store the intent it finds, because a lambda
        // can only capture effectively final locals.
        final Intent[] reopened = new Intent[1];
        // nextStarted returns null until the list starts something, so the assignment inside the
        // condition keeps polling until an intent appears.
        waitFor("the list to be reopened", () -> (reopened[0] = nextStarted(list.get())) != null);
        assertEquals("1", reopened[0].getStringExtra("result"));
        list.newIntent(reopened[0]);
        waitForRows(list, 0);
        // With no rows left, the empty-state text is shown.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.manageAddressEmptyTv).getVisibility());
    }

    /**
     * Presses a row with raw touch events instead of performLongClick, to check that a real hold
     * opens only the delete dialog.
     */
    @Test
    public void holdingAnAddressOffersToDeleteItWithoutOpeningTheEditor() {
        loginNewUser();
        addAddress("王五", "13900139000", "东长安街1号");
        ActivityController<ManageAddressActivity> list = openList(1);
        View row = row((ListView) list.get().findViewById(R.id.manageAddressLv), 0);
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 20, 0));
        // Advances the main looper past the long-press timeout, with 200 ms to spare, while the
        // finger is still down, so the long press fires before the release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 20, 20, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("确定要删除吗？", dialogText());
        // No activity was started, so the release after the long press was not also taken as a
        // tap.
        assertNull(nextStarted(list.get()));
    }

    // ---- region replies that fail, and a district name (南山区) found in two cities ----

    /** Taps the address field while the region reply fails; the spinner must close. */
    private static void failRegionReply(Activity screen) {
        // Queues a reply for the next region request: status 200 but a body holding only a failure
        // message, so the failure lies in the content and not in the HTTP status.
        server.replyOnce("GET rest/region", 200, "{\"message\":\"失败\"}");
        screen.findViewById(R.id.addAddressTV).performClick();
        // The newest dialog right after the tap is taken to be the loading spinner.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor("the spinner to close", () -> !spinner.isShowing());
    }

    /**
     * Taps the address field again and waits for the picker, recognised by its province wheel.
     */
    private static Dialog openPicker(Activity screen) {
        screen.findViewById(R.id.addAddressTV).performClick();
        waitFor("the region picker", () -> ShadowDialog.getLatestDialog().findViewById(R.id.id_province) != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * After a failed region load, the test picks 广东省 and 深圳市 and leaves the district wheel
     * untouched; the save must carry id 221, the id this file pairs with 深圳市's 南山区.
     */
    @Test
    public void addSavesTheIdOfTheChosenDistrictAfterAFailedRegionReply() {
        loginNewUser();
        ActivityController<ManageAddressActivity> list = openList(0);
        list.get().findViewById(R.id.manageAddressAddTv).performClick();
        AddNewAddressActivity add = Robolectric.buildActivity(AddNewAddressActivity.class, nextStarted(list.get())).setup().get();
        failRegionReply(add);

        Dialog picker = openPicker(add);
        turn((WheelView) picker.findViewById(R.id.id_province), 1);
        turn((WheelView) picker.findViewById(R.id.id_city), 1);
        picker.findViewById(R.id.Tv_confirm).performClick();
        assertEquals("广东省-深圳市-南山区", text(add.getWindow().getDecorView(), R.id.addAddressTV));
        save(add, "张三", "13800138001", "科技园南路8号");
        waitFor("the save", add::isFinishing);
        assertTrue(call("GET", "rest/address", null, null).contains("\"region_id\":\"221\""));
    }

    /**
     * An edit whose picker is cancelled keeps its saved region. A save that fails with 400 shows
     * the server's message and closes the spinner, and a second save then succeeds.
     */
    @Test
    public void editKeepsItsRegionWhenThePickerIsCancelledAndClosesTheSpinnerOnFailures() {
        loginNewUser();
        // The address starts in 南山区 of 深圳市 with district id 221.
        call("PUT", "rest/address", "name=李四&mobile=13900139001&province_id=2&province=广东省"
                + "&city_id=22&city=深圳市&region_id=221&region=南山区&addr=科技园南路8号", null);
        ActivityController<ManageAddressActivity> list = openList(1);
        row((ListView) list.get().findViewById(R.id.manageAddressLv), 0).performClick();
        EditNewAddressActivity edit = Robolectric.buildActivity(EditNewAddressActivity.class, nextStarted(list.get())).setup().get();
        failRegionReply(edit);

        Dialog picker = openPicker(edit);
        // The district is moved and then cancelled, so nothing chosen in the picker may reach the
        // saved address.
        turn((WheelView) picker.findViewById(R.id.id_district), 1);
        picker.findViewById(R.id.Tv_cencel).performClick();
        // Only the next save gets the 400 reply; the retry below reaches the server and succeeds.
        server.replyOnce("POST rest/address", 400, "{\"message\":\"保存失败\"}");
        edit.findViewById(R.id.manageAddAddressSave).performClick();
        // The newest dialog right after the tap is the save spinner.
        Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor("the failure", () -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinner.isShowing());

        edit.findViewById(R.id.manageAddAddressSave).performClick();
        waitFor("the save", edit::isFinishing);
        String saved = call("GET", "rest/address", null, null);
        // The saved address must still hold both the name and the id of the district it started
        // with.
        assertTrue(saved, saved.contains("\"region\":\"南山区\"") && saved.contains("\"region_id\":\"221\""));
    }
}

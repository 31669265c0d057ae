/*
 * Checks the screen that picks a delivery address: its check boxes, the default flag it saves on
 * the server, the prompt it shows when there is no address, and rows whose JSON has no default
 * flag. Addresses are created on the server, and rows are read through the row helper of the
 * address tests.
 */
package com.dramevio.activity;

import static com.dramevio.activity.ManageAddressActivityTest.addAddress;
import static com.dramevio.activity.ManageAddressActivityTest.dialogText;
import static com.dramevio.activity.ManageAddressActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DataSetObserver;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dramevio.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SelectReceivingAddressActivityTest extends AppTestBase {

    /**
     * Lays out the list and returns the check box of row i.
     */
    private static CheckBox box(ListView list, int i) {
        return (CheckBox) row(list, i).findViewById(R.id.SelectReceivingCheckBox);
    }

    @Test
    public void chosenAddressBecomesTheDefaultAndTheOrderIsConfirmed() {
        loginNewUser();
        addAddress("王五", "13900139000", "东长安街1号");
        addAddress("赵六", "13900139001", "西长安街2号");
        final SelectReceivingAddressActivity select = Robolectric.buildActivity(SelectReceivingAddressActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.selectReceivingLv);
        waitFor("two addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // With two fresh addresses, the first row starts checked.
        assertTrue(box(list, 0).isChecked());

        // Checking the second box unchecks the first, so only one address is chosen at a time.
        box(list, 1).performClick();
        assertTrue(box(list, 1).isChecked());
        assertFalse(box(list, 0).isChecked());
        select.findViewById(R.id.selectReceivingConfirmTv).performClick();
        // A one-element array carries the found intent out of the polling lambda.
        final Intent[] opened = new Intent[1];
        waitFor("the order-confirm page", () -> (opened[0] = nextStarted(select)) != null);
        assertEquals(WebViewActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("确认订单", opened[0].getBundleExtra("bundle").getString("id"));
        String addresses = call("GET", "rest/address", null, null);
        // (?s) lets .* cross line breaks, and [^}]* keeps the match inside one JSON object, so
        // def_addr "1" must sit in 赵六's own entry.
        assertTrue(addresses, addresses.matches("(?s).*\"name\":\"赵六\"[^}]*\"def_addr\":\"1\".*"));
    }

    @Test
    public void withNoAddressItOffersToAddOne() {
        loginNewUser();
        final SelectReceivingAddressActivity select = Robolectric.buildActivity(SelectReceivingAddressActivity.class).setup().get();
        // Waits for a dialog that has the common content view, because the offer appears only
        // after the empty address reply arrives.
        waitFor("the offer", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommonContent) != null);
        assertEquals("您还没有收货地址，是否添加？", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogCommonDeterMine).performClick();
        assertEquals(AddNewAddressActivity.class.getName(), nextStarted(select).getComponent().getClassName());
    }

    /**
     * Removes every def_addr "0" field from one address reply, then checks how rows without the
     * flag are shown and that showing them does not notify the adapter.
     */
    @Test
    public void addressesWithoutDefaultFlagAreListedUncheckedWithoutRebinding() {
        loginNewUser();
        addAddress("王五", "13900139000", "东长安街1号");
        addAddress("赵六", "13900139001", "西长安街2号");
        // The current server reply is fetched, edited and queued for the screen's next address
        // request.
        server.replyOnce("GET rest/address", 200, call("GET", "rest/address", null, null).replace(",\"def_addr\":\"0\"", ""));
        final SelectReceivingAddressActivity select = Robolectric.buildActivity(SelectReceivingAddressActivity.class).setup().get();
        final ListView list = (ListView) select.findViewById(R.id.selectReceivingLv);
        waitFor("two addresses", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // The counter lives in an array so the observer can increment it.
        final int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        assertTrue(box(list, 0).isChecked());
        assertFalse(box(list, 1).isChecked());
        assertEquals(0, changes[0]); // binding the rows changes no data
    }
}

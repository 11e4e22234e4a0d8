/*
 * Runs the address list end to end against the server. Three addresses are added through
 * AddAddressActivity. The second is edited to another school and name, then made default. Two are
 * deleted. Finally the list is opened with isweb, so a row tap returns an address to the caller.
 * Each child form is reached through next and filled by submit, and its result is delivered back
 * by backTo, after which the list reloads. Rows are built with getView so their views can be read
 * and clicked.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.adapter.AddressAdapter;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceivingActivityTest extends AppTestSupport {

    @Test
    public void addEditSetDefaultDeleteAndPickForWebPage() {
        logIn("13800001401");
        ShareData.saveStringData("longitude", "116.3105");
        ShareData.saveStringData("latitude", "39.9929");
        ShareData.saveStringData("school_name", "北京大学");
        // as the Mine tab opens it
        final ReceivingActivity list = start(ReceivingActivity.class, new Intent(app, ReceivingActivity.class));
        final ListView lv = list.findViewById(R.id.address_listview);
        // On the first load the list is empty, so no_data shows once the server answers.
        waitFor(() -> list.findViewById(R.id.no_data).getVisibility() == View.VISIBLE);

        String[][] entries = {{"张三", "13800001401", "1号楼101"}, {"李四", "13900001402", "2号楼202"},
                {"王五", "13700001403", "3号楼303"}};
        for (int i = 0; i < entries.length; i++) {
            click(list, R.id.add_address);
            final AddAddressActivity add = next(list, AddAddressActivity.class);
            assertEquals("北京大学", text(add, R.id.areaTextView));
            submit(add, entries[i][0], entries[i][1], entries[i][2]);
            assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
            backTo(add, list);
            // The count is copied into a final local for use in the lambda.
            final int count = i + 1;
            waitFor(() -> lv.getAdapter().getCount() == count);
        }
        // The row label is the school name joined directly to the detail, with no separator.
        assertEquals("北京大学1号楼101", rowText(lv, 0, R.id.address_name));
        // The first address added becomes the default.
        assertEquals(1, adapter(lv).getItem(0).getIs_default());

        // edit the second: another school and name
        row(lv, 1).findViewById(R.id.edit).performClick();
        final AddAddressActivity edit = next(list, AddAddressActivity.class);
        assertEquals("确认修改", text(edit, R.id.add_address));
        assertEquals("13900001402", text(edit, R.id.phoneNumEditText));
        click(edit, R.id.choose_area);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(SchoolActivity.class.getName(), pick.getComponent().getClassName());
        // The picker intent carries isLocation 1.
        assertEquals(1, pick.getIntExtra("isLocation", 0));
        // Answered with a school name, as SchoolActivity would.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("school", "清华大学"));
        submit(edit, "李四四", "13900001402", "2号楼202");
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        backTo(edit, list);
        waitFor(() -> "清华大学2号楼202".equals(rowText(lv, 1, R.id.address_name)));
        assertEquals("李四四", rowText(lv, 1, R.id.recievname));

        // make it the default
        row(lv, 1).findViewById(R.id.address_moren).performClick();
        waitForToast("设置成功");
        // Setting the new default clears the old one.
        assertEquals(0, adapter(lv).getItem(0).getIs_default());
        assertEquals(1, adapter(lv).getItem(1).getIs_default());

        // delete the first and the third after the confirm dialog, both before the first reply
        row(lv, 0).findViewById(R.id.delete).performClick();
        assertEquals("确认删除地址？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_content)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confir).performClick();
        row(lv, 2).findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confir).performClick();
        // Of the three addresses, only the edited one remains.
        waitFor(() -> lv.getAdapter().getCount() == 1);
        assertEquals("李四四", rowText(lv, 0, R.id.recievname));

        // a web page picks one (WebActivity's GotoAddress)
        final ReceivingActivity picker = start(ReceivingActivity.class,
                new Intent(app, ReceivingActivity.class).putExtra("isweb", true));
        final ListView plv = picker.findViewById(R.id.address_listview);
        waitFor(() -> plv.getAdapter().getCount() == 1);
        plv.performItemClick(row(plv, 0), 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries the detail, the school and the address id as separate extras.
        assertEquals("2号楼202", result.getStringExtra("address"));
        assertEquals("清华大学", result.getStringExtra("school_address"));
        assertEquals(adapter(plv).getItem(0).getAddress_id(), result.getIntExtra("id", 0));
    }

    /**
     * Fills the three fields, submits, and waits until a successful submit closes the form.
     */
    private static void submit(final AddAddressActivity form, String name, String phone, String address) {
        ((EditText) form.findViewById(R.id.nameEditText)).setText(name);
        ((EditText) form.findViewById(R.id.phoneNumEditText)).setText(phone);
        ((EditText) form.findViewById(R.id.addressEditText)).setText(address);
        click(form, R.id.add_address);
        waitFor(form::isFinishing);
    }

    /** Gives the caller the result the finished screen set. */
    private static void backTo(Activity from, Activity to) {
        // Delivers the form's result code and intent to the list, keyed by the intent the form was
        // started with.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    private static AddressAdapter adapter(ListView lv) {
        return (AddressAdapter) lv.getAdapter();
    }

    private static View row(ListView lv, int position) {
        // Builds a fresh row each call with no recycled view, so it reflects the adapter's current
        // item at that position.
        return lv.getAdapter().getView(position, null, lv);
    }

    private static String rowText(ListView lv, int position, int id) {
        // Reads the text of one view in a freshly built row.
        return ((TextView) row(lv, position).findViewById(id)).getText().toString();
    }
}

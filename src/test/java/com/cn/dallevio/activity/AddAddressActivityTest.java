/*
 * Checks the validation order of the address form under Robolectric. Each press of the submit
 * button is matched against the toast it should raise. Filling one field at a time moves the
 * refusal on to the next rule: name, then phone, then school, then detailed address. The school is
 * supplied by answering the picker that the area field starts, after a location and school name
 * are seeded in ShareData.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class AddAddressActivityTest extends AppTestSupport {

    @Test
    public void formChecksNameTelSchoolAndAddress() {
        // as ReceivingActivity opens it to add
        AddAddressActivity form = start(AddAddressActivity.class, new Intent(app, AddAddressActivity.class));
        assertEquals("请选择所在区域", text(form, R.id.areaTextView));

        check(form, "姓名不能为空");
        ((EditText) form.findViewById(R.id.nameEditText)).setText("张三");
        ((EditText) form.findViewById(R.id.phoneNumEditText)).setText("1380000");
        // A seven-digit number is refused as a phone, so the toast stays on the phone rule. The
        // eleven-digit number set next passes.
        check(form, "请输入正确的电话号码");
        ((EditText) form.findViewById(R.id.phoneNumEditText)).setText("13800001403");
        check(form, "学校不能为空");

        ShareData.saveStringData("longitude", "116.3105");
        ShareData.saveStringData("latitude", "39.9929");
        ShareData.saveStringData("school_name", "北京大学");
        // Clicking the area field starts an activity. Its intent is answered below with RESULT_OK
        // and a "school" extra, which replaces the prompt text.
        click(form, R.id.areaTextView);
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("school", "清华大学"));
        assertEquals("清华大学", text(form, R.id.areaTextView));
        check(form, "详细地址不能为空");
        // With the detailed address still empty, the form stays open.
        assertFalse(form.isFinishing());
    }

    private static void check(Activity form, String toast) {
        // Clears earlier toasts so the assertion sees the toast raised by this press, not one left
        // over from a previous step.
        ShadowToast.reset();
        click(form, R.id.add_address);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Tests the school picker from three callers. Opened from the main screen, it lists all twelve
 * schools and filters them by name. A tapped school is saved to ShareData and the picker finishes;
 * the main screen then shows that school and loads four goods into its home strip. Opened with
 * coordinates after a failed location, its relocate button shows the nearest school, which a tap
 * saves. Opened from the address form, it lists schools near the saved place, and the chosen one
 * returns to the form as the area.
 */
package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolActivityTest extends AppTestSupport {

    @Test
    public void allSchoolsListAndNameSearchSaveThePickAndTheMainScreenShowsIt() {
        locate(116.3105, 39.9929);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The location must resolve before the school row is clicked.
        waitFor(() -> text(main, R.id.school_tv).equals("北京大学"));
        click(main, R.id.school_liner);
        Intent intent = shadowOf(main).getNextStartedActivity();
        final SchoolActivity school = start(SchoolActivity.class, intent);
        final ListView all = (ListView) school.findViewById(R.id.lv_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The list has a header, so the count is read from the wrapped adapter: 12
                // schools.
                return ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getCount() == 12;
            }
        });
        ((EditText) school.findViewById(R.id.school_search_et)).setText("人民");
        ListView found = (ListView) school.findViewById(R.id.search_list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(3, ShareData.getIntData("school_id"));
        assertEquals("中国人民大学", ShareData.getStringData("school_name"));
        assertTrue(school.isFinishing());

        // back on the main screen: the picked school, and the home strip holds its four recommended goods
        backTo(controller, intent, Activity.RESULT_OK, null);
        assertEquals("中国人民大学", text(main, R.id.school_tv));
        // The goods list is the inner RecyclerView inside home_sell_frag.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.home_sell_frag)
                .findViewById(R.id.id_stickynavlayout_innerscrollview)).getAdapter().getItemCount() == 4);
    }

    @Test
    public void relocationFindsTheNearestSchoolAndATapSavesIt() {
        // as MainActivity starts it when the school could not be found
        Intent intent = new Intent(app, SchoolActivity.class);
        intent.putExtra("longitude", 116.3264);
        intent.putExtra("latitude", 40.0035);
        // The failure text stands in for the school name.
        intent.putExtra("school", "定位失败");
        SchoolActivity school = start(SchoolActivity.class, intent);
        final TextView now = (TextView) school.findViewById(R.id.now_school);
        // The current-school row stays hidden until a relocation finds one.
        assertEquals(View.GONE, now.getVisibility());
        school.findViewById(R.id.reset_location).performClick();
        // Polls for both conditions: visible, and showing the nearest school.
        waitFor(() -> now.getVisibility() == View.VISIBLE && now.getText().toString().equals("清华大学"));
        now.performClick();
        assertEquals(2, ShareData.getIntData("school_id"));
        assertEquals("清华大学", ShareData.getStringData("school_name"));
        // The tap also sets RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(school).getResultCode());
    }

    @Test
    public void addressFormPickerShowsSchoolsNearTheSavedPlace() {
        ShareData.saveStringData("longitude", "116.3105");
        ShareData.saveStringData("latitude", "39.9929");
        ShareData.saveStringData("school_name", "北京大学");
        AddAddressActivity form = start(AddAddressActivity.class, null);
        click(form, R.id.choose_area);
        Intent picker = shadowOf(form).getNextStartedActivity();
        final SchoolActivity school = start(SchoolActivity.class, picker);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Reads the activity's nearby_school field directly and waits until it has child
                // views.
                return school.nearby_school.getChildCount() > 0;
            }
        });
        // There are three nearby schools, in the order 北京大学, 清华大学, 中国人民大学, so index 1 is 清华大学.
        assertEquals(3, school.nearby_school.getChildCount());
        assertEquals("北京大学", ((TextView) school.nearby_school.getChildAt(0)).getText().toString());
        assertEquals("中国人民大学", ((TextView) school.nearby_school.getChildAt(2)).getText().toString());
        school.nearby_school.getChildAt(1).performClick();
        // Hands the picker's result intent back to the form as a RESULT_OK answer to its request.
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        assertEquals("清华大学", text(form, R.id.areaTextView));
    }
}

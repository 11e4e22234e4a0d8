package com.cn.dallevio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cn.dallevio.AppTestSupport;
import com.cn.dallevio.R;
import com.cn.dallevio.utils.ShareData;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SchoolActivityTest extends AppTestSupport {

    @Test
    public void allSchoolsListAndNameSearchSaveThePick() {
        // as MainActivity's school_liner starts it
        Intent intent = new Intent(app, SchoolActivity.class);
        intent.putExtra("longitude", 116.3105);
        intent.putExtra("latitude", 39.9929);
        intent.putExtra("school", "北京大学");
        final SchoolActivity school = start(SchoolActivity.class, intent);
        final ListView all = (ListView) school.findViewById(R.id.lv_content);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ((HeaderViewListAdapter) all.getAdapter()).getWrappedAdapter().getCount() == 12;
            }
        });
        ((EditText) school.findViewById(R.id.school_search_et)).setText("清华");
        ListView found = (ListView) school.findViewById(R.id.search_list);
        assertEquals(1, found.getAdapter().getCount());
        found.performItemClick(null, 0, 0);
        assertEquals(2, ShareData.getIntData("school_id"));
        assertEquals("清华大学", ShareData.getStringData("school_name"));
        assertTrue(school.isFinishing());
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
                return school.nearby_school.getChildCount() > 0;
            }
        });
        assertEquals(3, school.nearby_school.getChildCount());
        assertEquals("北京大学", ((TextView) school.nearby_school.getChildAt(0)).getText().toString());
        assertEquals("中国人民大学", ((TextView) school.nearby_school.getChildAt(2)).getText().toString());
        school.nearby_school.getChildAt(1).performClick();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        assertEquals("清华大学", text(form, R.id.areaTextView));
    }
}

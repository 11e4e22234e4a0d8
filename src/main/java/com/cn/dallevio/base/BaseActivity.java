package com.cn.dallevio.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.cn.dallevio.R;
import com.cn.dallevio.http.RequestCallBack;


/**
 * Base of every screen: the shared toolbar and status bar, the Back key routed to onReturn(), and
 * the err_code / msg readers for server replies.
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * This screen itself; set at construction, so it is ready before a subclass's onCreate body
     * runs.
     */
    protected BaseActivity activity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
    }

    /**
     * Sets the title (into R.id.titleTextView when the layout has one, else as the toolbar title)
     * and a back arrow whose click calls onReturn(). Code 0 is the white bar with dark text; the
     * other codes are the red bar with white text.
     */
    public void setToolbar(Toolbar toolbar, String title, int code) {
        int color = code == 0 ? Color.parseColor("#333333") : Color.WHITE;
        // The title view is looked up in the whole layout. When it exists, the toolbar's own title
        // is blanked so the title doesn't show twice.
        TextView titleView = (TextView) findViewById(R.id.titleTextView);
        if (titleView != null) {
            titleView.setText(title);
            toolbar.setTitle("");
        } else {
            toolbar.setTitle(title);
            toolbar.setTitleTextColor(color);
        }
        Drawable back = AppCompatResources.getDrawable(this, R.drawable.abc_ic_ab_back_material);
        if (back != null) {
            // Mutate before tinting, so the tint stays on this copy and does not spread to other
            // users of the same drawable.
            back = DrawableCompat.wrap(back.mutate());
            DrawableCompat.setTint(back, color);
            toolbar.setNavigationIcon(back);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onReturn();
            }
        });
    }

    /**
     * Status bar in the theme's colorPrimary, for screens with the red toolbar.
     */
    public void setStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue value = new TypedValue();
            // With resolveRefs true, value.data holds the colour itself, not a reference.
            getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
            Window window = getWindow();
            // Translucent status must be off and bar backgrounds on, or setStatusBarColor has no
            // effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(value.data);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                View decor = window.getDecorView();
                // Clears the light flag in case setWhiteStatusBar set it on this window, so the
                // icons turn white on the red bar.
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    /**
     * White status bar with dark icons (6.0+); before 6.0 the icons stay white, so the bar is grey.
     */
    public void setWhiteStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.setStatusBarColor(Color.WHITE);
                View decor = window.getDecorView();
                decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                // Before 6.0 the icons can't turn dark, so a white bar would hide them; grey keeps
                // them visible.
                window.setStatusBarColor(Color.parseColor("#999999"));
            }
        }
    }

    /**
     * Toolbar back and the Back key end up here; by default the screen closes.
     */
    public void onReturn() {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on key down and consumed. Subclasses change Back behaviour by overriding
        // onReturn.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onReturn();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        onReturn();
    }

    // 同 RequestCallBack：err_code 为 0 即成功，msg 为提示
    public boolean isSuccess(String result) {
        return RequestCallBack.isSuccess(result);
    }

    public String getMess(String result) {
        return RequestCallBack.getMess(result);
    }

    //打开软键盘
    public void openKeybord(EditText editText, Context context) {
        // The soft keyboard only opens for a focused view, so focus comes first.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    //关闭软键盘
    public static void closeKeybord(EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
}

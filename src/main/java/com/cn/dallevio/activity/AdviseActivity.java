/*
 * Collects a feedback text, an optional contact and up to four pictures, then posts them to the
 * server. Tapping a picture slot opens the image picker with that slot's request code.
 * onActivityResult maps the code back to the slot, scales the picked image through ImageUtils,
 * shows it, reveals the next slot and records the scaled file in list. Slot 1 first checks storage
 * permission, and onRequestPermissionsResult resumes its pick after a grant. Submitting hands the
 * two text fields and list to sendFeedback, which uploads them and reports the outcome by toast.
 */
package com.cn.dallevio.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cn.dallevio.R;
import com.cn.dallevio.base.BaseActivity;
import com.cn.dallevio.http.HttpUrl;
import com.cn.dallevio.http.HttpUtil;
import com.cn.dallevio.http.RequestCallBack;
import com.cn.dallevio.utils.ImageUtils;
import com.cn.dallevio.utils.ShareData;
import com.cn.dallevio.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class AdviseActivity extends BaseActivity
{
    /**
     * Request code for the storage permission prompt; onRequestPermissionsResult matches it to
     * resume the slot 1 pick.
     */
    public static int STORAGE_CODE = 5;
    @Bind(R.id.mainToolbar)
    Toolbar mainToolbar;
    @Bind(R.id.advise_et)
    EditText adviseEt;
    @Bind(R.id.advise_page_num)
    AppCompatTextView advisePageNum;
    @Bind(R.id.advise_pic1)
    ImageView advisePic1;
    @Bind(R.id.advise_pic2)
    ImageView advisePic2;
    @Bind(R.id.advise_pic3)
    ImageView advisePic3;
    @Bind(R.id.advise_pic4)
    ImageView advisePic4;
    @Bind(R.id.advise_phone)
    AppCompatEditText advisePhone;
    @Bind(R.id.submitTextView)
    AppCompatTextView submitTextView;
    /**
     * One picker Intent, built in initData and reused for all four slots; only the request code
     * passed with it tells the slots apart.
     */
    Intent getAlbum;
    private final String IMAGE_TYPE = "image/*";
    /**
     * Request codes 1 to 4 stand for picture slots 1 to 4; onActivityResult keys on them to choose
     * the ImageView and the list index.
     */
    private final int IMAGE_CODE1 = 1;   //这里的IMAGE_CODE是自己任意定义的
    private final int IMAGE_CODE2 = 2;
    private final int IMAGE_CODE3 = 3;
    private final int IMAGE_CODE4 = 4;
    /**
     * Scaled files, slot N's at index N-1 (slots fill in order). Repicking a slot replaces its
     * file, so the upload carries at most four.
     */
    List<File> list = new ArrayList<>();
    /**
     * Display options for the slot previews: the same no-picture mipmap is shown while loading and
     * on failure.
     */
    ImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advise);
        ButterKnife.bind(this);
        mainToolbar = findViewById(R.id.mainToolbar);
        initData();
        initEvent();

        this.setWhiteStatusBar();

    }

    public void initData()
    {
        setToolbar(mainToolbar, "意见反馈", 0);
        options = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.MATRIX).setLoadingDrawableId(R.mipmap.adivise_no_pic).setFailureDrawableId(R.mipmap.adivise_no_pic).build();//配置显示的图片选项
        getAlbum = new Intent(Intent.ACTION_PICK);
        getAlbum.setType(IMAGE_TYPE);//打开相册的类型

    }

    public void initEvent()
    {

    }

    /**
     * The four branches are the same apart from the slot. Branch N fills slot N, reveals slot N+1
     * and sets the counter to the number of filled slots. Slot 4 has no next slot to reveal.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);

        // Both checks must hold: a cancelled pick returns a code other than RESULT_OK, and
        // skipping it keeps intent.getData from being called on an intent that may be null.
        if (requestCode == IMAGE_CODE1 && resultCode == Activity.RESULT_OK)
        {
            /**对于获得的文件，可能需要进行转换，直接获得的文件是Uri格式的*/
            Uri uri = intent.getData();
            // Resolves the content Uri to a file path through the DATA column. managedQuery leaves
            // the cursor's lifecycle to the activity, so it is never closed here. No cursor, no row
            // or no DATA column gives a null path, for which the scaler returns null.
            Cursor cursor = this.managedQuery(uri, new String[]
                    {
                            MediaStore.Images.Media.DATA
                    }, null, null, null);

            int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            // index != -1 already implies a non-null cursor, and && keeps moveToFirst from running
            // otherwise; an empty result also yields null.
            String imgPath = index != -1 && cursor.moveToFirst() ? cursor.getString(index) : null;
            // When the scaler returns null, the slot, counter and list stay unchanged, and the
            // user can tap the slot again.
            String new_path = ImageUtils.createImageByScaleKG(imgPath);
            if (new_path != null)
            {
                advisePic2.setVisibility(View.VISIBLE);
                // The counter is computed before the file is stored. The first pick into slot 1
                // gives max(0, 1) = 1, so "1/4". Repicking slot 1 with three slots filled gives
                // max(3, 1) = 3, so the count does not drop.
                advisePageNum.setText(Math.max(list.size(), 1) + "/4");
                x.image().bind(advisePic1, new_path, options);
                File file = new File(new_path);
                // With an empty list the file is appended at index 0; once slot 1 holds a file,
                // that entry is overwritten in place instead.
                if (list.size() >= 1) list.set(0, file); else list.add(file);
            }
        }

        if (requestCode == IMAGE_CODE2 && resultCode == Activity.RESULT_OK)
        {
            /**对于获得的文件，可能需要进行转换，直接获得的文件是Uri格式的*/
            Uri uri = intent.getData();
            Cursor cursor = this.managedQuery(uri, new String[]
                    {
                            MediaStore.Images.Media.DATA
                    }, null, null, null);

            int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            String imgPath = index != -1 && cursor.moveToFirst() ? cursor.getString(index) : null;
            String new_path = ImageUtils.createImageByScaleKG(imgPath);

            if (new_path != null)
            {
                advisePic3.setVisibility(View.VISIBLE);
                // Example: the first slot 2 pick, with one file stored, gives max(1, 2) = 2;
                // repicking slot 2 with all four stored gives max(4, 2) = 4.
                advisePageNum.setText(Math.max(list.size(), 2) + "/4");
                x.image().bind(advisePic2, new_path, options);
                File file = new File(new_path);
                // Appending relies on slot 1 already holding index 0, so the new file lands at
                // index 1.
                if (list.size() >= 2) list.set(1, file); else list.add(file);
            }
        }

        if (requestCode == IMAGE_CODE3 && resultCode == Activity.RESULT_OK)
        {
            /**对于获得的文件，可能需要进行转换，直接获得的文件是Uri格式的*/
            Uri uri = intent.getData();
            Cursor cursor = this.managedQuery(uri, new String[]
                    {
                            MediaStore.Images.Media.DATA
                    }, null, null, null);

            int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            String imgPath = index != -1 && cursor.moveToFirst() ? cursor.getString(index) : null;
            String new_path = ImageUtils.createImageByScaleKG(imgPath);
            if (new_path != null)
            {
                advisePic4.setVisibility(View.VISIBLE);
                advisePageNum.setText(Math.max(list.size(), 3) + "/4");
                x.image().bind(advisePic3, new_path, options);
                File file = new File(new_path);
                // Size 2 means slots 1 and 2 are filled, so the append lands at index 2; size 3 or
                // more means slot 3 is being repicked.
                if (list.size() >= 3) list.set(2, file); else list.add(file);
            }
        }

        if (requestCode == IMAGE_CODE4 && resultCode == Activity.RESULT_OK)
        {
            /**对于获得的文件，可能需要进行转换，直接获得的文件是Uri格式的*/
            Uri uri = intent.getData();
            Cursor cursor = this.managedQuery(uri, new String[]
                    {
                            MediaStore.Images.Media.DATA
                    }, null, null, null);

            int index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);

            String imgPath = index != -1 && cursor.moveToFirst() ? cursor.getString(index) : null;
            String new_path = ImageUtils.createImageByScaleKG(imgPath);
            if (new_path != null)
            {
                // Last slot: there is no further ImageView to reveal, and the counter tops out at
                // 4/4.
                advisePageNum.setText(Math.max(list.size(), 4) + "/4");
                x.image().bind(advisePic4, new_path, options);
                File file = new File(new_path);
                if (list.size() >= 4) list.set(3, file); else list.add(file);
            }
        }


    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        // Only slot 1 asks for this permission, so a grant opens the picker for slot 1 straight
        // away and spares a second tap.
        if (requestCode == STORAGE_CODE)
        {   // 这里的requestCode就是申请时设置的requestCode
            // An empty grantResults, as from an interrupted request, falls into the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {  // 已获取存储权限，打开相册
                startActivityForResult(getAlbum, IMAGE_CODE1);
            }
            else
            {
                // 没有获取到权限，做特殊处理
                ToastUtil.showShort("您拒绝了权限申请");
            }
        }
    }


    /**
     * Builds an xUtils request to the user/feedback endpoint with the stored token as a Bearer
     * header. It adds only the non-empty text fields and switches to multipart only when there are
     * files. The response goes to the callback, which toasts a thank-you on success or the
     * server's message otherwise.
     */
    private void sendFeedback(String content, String contact, List<File> list)
    {
        final RequestParams params = new RequestParams(HttpUrl.getUrl("user/feedback"));
        params.addHeader("Authorization", "Bearer " + ShareData.getStringData("token"));
        // Coming from onViewClicked, content is never empty, but an empty contact is left out of
        // the request rather than sent blank.
        if (!content.equals(""))
        {
            params.addBodyParameter("content", content);
        }
        if (!contact.equals(""))
        {
            params.addBodyParameter("contact", contact);
        }
        if (list.size() > 0)
        {
            params.setMultipart(true);
            for (int i = 0; i < list.size(); i++)
            {
                // The same key is repeated once per file, in list order, so slot 1's image is sent
                // first.
                params.addBodyParameter("images[]", list.get(i));
            }

        }

        HttpUtil.http().post(params, new RequestCallBack<String>(activity)
        {
            @Override
            public void onSuccess(String result)
            {
                super.onSuccess(result);
                // isSuccess and getMess are inherited, and both work from the raw response string.
                if (AdviseActivity.this.isSuccess(result))
                {
                    ToastUtil.showShort("上传成功，感谢您的反馈!");
                }
                else
                {
                    ToastUtil.showShort(AdviseActivity.this.getMess(result));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback)
            {
                // Errors are left entirely to the base callback; no toast is shown here.
                super.onError(ex, isOnCallback);
            }
        });
    }

    /**
     * These are the same ids as the binder's click wiring, so every tap reaches this method, and
     * the switch picks the action by view id.
     */
    @OnClick({R.id.advise_pic1, R.id.advise_pic2, R.id.advise_pic3, R.id.advise_pic4, R.id.submitTextView})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.advise_pic1:
                // Only slot 1 checks WRITE_EXTERNAL_STORAGE; slots 2 to 4 open the picker
                // directly.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                {
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_CODE);
                }
                else
                {
                    startActivityForResult(getAlbum, IMAGE_CODE1);
                }
                break;
            case R.id.advise_pic2:
                startActivityForResult(getAlbum, IMAGE_CODE2);
                break;
            case R.id.advise_pic3:
                startActivityForResult(getAlbum, IMAGE_CODE3);
                break;
            case R.id.advise_pic4:
                startActivityForResult(getAlbum, IMAGE_CODE4);
                break;
            case R.id.submitTextView:
                // Only an empty string is refused; text made only of spaces passes and is sent.
                if (adviseEt.getText().toString().equals(""))
                {
                    ToastUtil.showShort("请输入您的宝贵意见。");
                }
                else
                {
                    sendFeedback(adviseEt.getText().toString(), advisePhone.getText().toString(), list);
                    // The activity closes right after the request is handed off, without waiting
                    // for the callback.
                    this.finish();
                }

                break;
        }
    }
}

package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.ImageUrl;

import java.util.ArrayList;

/**
 * 无网络或上传重试后的拍照签到页：与上传签到页相同，提交失败时转为离线签到，结果同样返回 PictureSignBean。
 */
public class MobileSignPictureActivity extends MobileSignAndUploadPictureActivity {

    public static void start(Activity activity, ArrayList<ImageUrl> imgs, int requestCode) {
        Intent intent = new Intent(activity, MobileSignPictureActivity.class);
        intent.putExtra("mobile_sign_take_picture_pic_list_key", imgs);
        activity.startActivityForResult(intent, requestCode);
    }
}

package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.renhe.yzj.R;

import java.io.InputStream;

/**
 * Full-screen preview of the workbench's top text over its image, with a button that shares the
 * text through the system share sheet.
 */
public class TopTextSharePopWindow extends PopupWindow {

    private final Activity activity;
    private final ImageView imageView;
    private final TextView textView;
    private final TextView fromView;
    private TopTextShareData shareData;

    public TopTextSharePopWindow(Activity activity, int width, int height) {
        super(width, height);
        this.activity = activity;
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        imageView = new ImageView(activity);
        textView = new TextView(activity);
        fromView = new TextView(activity);
        Button share = new Button(activity);
        share.setText(R.string.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        content.addView(imageView);
        content.addView(textView);
        content.addView(fromView);
        content.addView(share);
        setContentView(content);
        setOutsideTouchable(true);
    }

    /** Shows the image read from the stream; url names where it came from. */
    public void setImage(InputStream inputStream, String url) {
        imageView.setImageBitmap(BitmapFactory.decodeStream(inputStream));
    }

    public void loadImage(String url) {
        Glide.with(activity).load(url).into(imageView);
    }

    public void setShareData(TopTextShareData data) {
        shareData = data;
        textView.setText(data.text == null ? "" : TextUtils.join("\n", data.text));
    }

    public void setFromText(String text) {
        fromView.setText(text);
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, textView.getText() + "\n" + fromView.getText());
        activity.startActivity(Intent.createChooser(intent, null));
        dismiss();
    }
}

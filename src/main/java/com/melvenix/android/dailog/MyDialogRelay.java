/*
 * Shows a confirmation dialog with a title, a count message, either one photo or up to four
 * avatars, and up to two buttons. initViews finds the views, hides every photo slot and wires both
 * buttons to the listener fields. bindData shows the dialog and fills the text, photos and button
 * labels, then stores the listeners last. fillPhotos loads avatar thumbnails into the slots. The
 * left button always dismisses before calling its listener, and the right one dismisses only while
 * dismissOnRightClick is true.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvenix.android.image.ImageLoader;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.List;

public class MyDialogRelay extends MyDialogBase {
    protected TextView leftButton;
    protected TextView rightButton;
    protected View dividerView;
    protected ProgressBar progressBar;
    private TextView warnText;
    TextView contentText;
    ImageView[] photoViews;

    /**
     * Stays null until bindData stores it. A click before then only dismisses the dialog.
     */
    protected DialogButtonListener leftListener = null;
    protected DialogButtonListener rightListener = null;
    /**
     * When false, the right button calls its listener and leaves the dialog open.
     */
    protected boolean dismissOnRightClick = true;

    @Override
    public int getLayoutId() {
        return R.layout.mydialog_relay;
    }

    /**
     * The order of these ids sets which person goes in which slot, and the length bounds how many
     * avatars can appear.
     */
    final int[] photoIds = { R.id.message_item_iv_photo1 , R.id.message_item_iv_photo2 , R.id.message_item_iv_photo3, R.id.message_item_iv_photo4};


    public MyDialogRelay(Context context) {
        super(context);
    }

    @Override
    public void initViews() {
        // titleView is a field inherited from MyDialogBase.
        titleView = (TextView) findViewById(R.id.mydialog_title);
        photoViews = new ImageView[photoIds.length];
        // Every slot starts GONE, and bindData or fillPhotos makes the needed ones visible.
        for ( int i =0 ; i < photoIds.length ; i++ ){
            photoViews[i] = (ImageView) findViewById(photoIds[i]);
            photoViews[i].setVisibility(View.GONE);
        }
        contentText = (TextView) findViewById(R.id.confirm_content);
        leftButton = (TextView) findViewById(R.id.mydialog_btn_left);
        dividerView = findViewById(R.id.mydialog_btn_diver);
        rightButton = (TextView) findViewById(R.id.mydialog_btn_right);
        progressBar = (ProgressBar) findViewById(R.id.mydialog_progressBar);
        warnText = (TextView) findViewById(R.id.warn_content);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed before the listener runs, so the listener sees it
                // already closed.
                dismiss();

                if(leftListener != null) {
                    leftListener.onBtnClick(v);
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(dismissOnRightClick) {
                    dismiss();
                }

                if(rightListener != null) {
                    rightListener.onBtnClick(v);
                }
            }
        });
    }

    /**
     * Runs after bindData's text logic and leaves the count text it wrote.
     */
    private void fillPhotos(List<PersonDetail> details,String extInfo){
        // A null list counts as zero people, so no slot is loaded.
        int size = 0;

        if ( details != null ){
            size = details.size();
        }

        // At most four avatars are shown; six people show four photos.
        int shownCount = size;
        if ( shownCount > photoIds.length ){
            shownCount = photoIds.length;
        }

        // url 在循环外声明，详情为空时沿用上一张的地址
        String url = null;
        // A slot within shownCount is made visible and loaded. With more than one avatar shown,
        // the remaining slots become INVISIBLE and keep their space; with zero or one they are
        // GONE. For example, three people fill slots 0 to 2 and leave slot 3 invisible.
        for ( int i=0 ;i < photoIds.length ; i++ ){
            if ( i < shownCount ){
                PersonDetail pDetail = details.get(i);
                if ( pDetail != null ){
                    url = pDetail.photoUrl;
                }
                photoViews[i].setVisibility(View.VISIBLE);
                // Each url is turned into a 180-size thumbnail address before loading.
                url = ImageLoader.getThumbUrl(url, 180);
                ImageLoader.loadImage(mContext, url , photoViews[i]);
                continue;
            }

            if ( shownCount > 1 ){
                photoViews[i].setVisibility(View.INVISIBLE);
            }else{
                photoViews[i].setVisibility(View.GONE);
            }
        }
    }

    // photoUrl 一定是单张图片，若传图片列表则photoUrl请置空
    public void bindData(String title, String photoUrl, int totalCount, List<PersonDetail> list,
                         String extInfo, String leftButtonText, DialogButtonListener leftbuttonListener,
                         String rightButtonText, DialogButtonListener rightbuttonListener) {
        try {
            show();
        }catch (Exception ex){
            AppLog.logInfo("MyDialog", "mydialog info error：" + ex.getMessage());
        }
        // An empty or null title hides the title view.
        if(TextUtils.isEmpty(title)) {
            setTitleVisibility(View.GONE);
        } else {
            setTitleVisibility(View.VISIBLE);
            setTitleText(title);
        }

        // An empty extInfo leaves contentText unchanged. Otherwise the text is extInfo formatted
        // with a count, e.g. totalCount 12 uses 12 even when the list holds four people.
        if(!TextUtils.isEmpty(extInfo)) {
            String hit_string;
            // A positive totalCount wins over the list size. An empty list or no list shows
            // extInfo alone.
            if ( totalCount > 0 ){
                hit_string = mContext.getString(R.string.mydialog_relay_content, extInfo, Integer.valueOf(totalCount));
                contentText.setText(hit_string);
            }else{
                if ( list != null ){
                    if ( list.size() != 0 ){
                        hit_string = mContext.getString(R.string.mydialog_relay_content, extInfo, list.size());
                        contentText.setText(hit_string);
                    }else{
                        contentText.setText(extInfo);
                    }
                }else{
                    if ( totalCount > 0 ){
                        hit_string = mContext.getString(R.string.mydialog_relay_content, extInfo, 0);
                        contentText.setText(hit_string);
                    }else{
                        contentText.setText(extInfo);
                    }
                }
            }

        }

        // Without a single photoUrl the list path is used. The second photo row is hidden only for
        // exactly one person and is visible for null, empty or larger lists.
        if ( TextUtils.isEmpty(photoUrl) ){


            if (list != null && list.size() == 1) {
                // 单个历史人选择 隐藏第二排
                findViewById(R.id.message_item_ly_photoline2).setVisibility(View.GONE);
            } else {
                // 多个历史人选择 第二排两个默认为空
                findViewById(R.id.message_item_ly_photoline2).setVisibility(View.VISIBLE);
            }
            fillPhotos(list, extInfo);
        }else{
            // A single photo goes into the first slot with the second row hidden, and the list is
            // ignored.
            photoViews[0].setVisibility(View.VISIBLE);
            findViewById(R.id.message_item_ly_photoline2).setVisibility(View.GONE);
            ImageLoader.loadImage(mContext, photoUrl, photoViews[0]);
        }

        // Without left text the divider is hidden too, and the right button gets the single-button
        // background.
        if(TextUtils.isEmpty(leftButtonText)) {
            setLeftVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
            setRightBackground(R.drawable.selector_mydialog_btn_single);
        } else {
            setLeftVisibility(View.VISIBLE);
            setLeftText(leftButtonText);
        }

        // An empty right label hides the right button, but its listener is still stored below.
        if(TextUtils.isEmpty(rightButtonText)) {
            setRightVisibility(View.GONE);
        } else {
            setRightVisibility(View.VISIBLE);
            setRightText(rightButtonText);
        }

        this.leftListener = leftbuttonListener;
        this.rightListener = rightbuttonListener;
    }

    /**
     * The setters check for null because the buttons exist only once initViews has run.
     */
    public void setLeftText(final String text) {
        if(leftButton != null) {
            leftButton.setText(text);
        }
    }

    public void setRightText(final String text) {
        if(rightButton != null) {
            rightButton.setText(text);
        }
    }

    public void setLeftVisibility(final int vis) {
        if(leftButton != null) {
            leftButton.setVisibility(vis);
        }
    }

    public void setRightVisibility(final int vis) {
        if(rightButton != null) {
            rightButton.setVisibility(vis);
        }
    }

    public void setRightBackground(final int drawable) {
        if(rightButton != null) {
            rightButton.setBackgroundResource(drawable);
        }
    }
}

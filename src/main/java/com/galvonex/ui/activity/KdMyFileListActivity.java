/*
 * Shows a file list in one of four request types and lets the user send the files they select.
 * onCreate reads the intent extras and sets titleName and filePreviewFromPerson, which
 * initTitleBar reads, before it calls initActionBar. When a user id is given, onCreate may also
 * fill in the person and the title from Cache. It then hands the request type, file info and
 * person to a MyFileListViewHolder, which handles close, back and send. A RESULT_OK result for
 * request code 20 is passed straight back to this screen's caller.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.renhe.yzj.R;
import com.melvenix.android.ui.viewholder.MyFileListViewHolder;

public class KdMyFileListActivity extends SwipeBackActivity {

    private MyFileListViewHolder viewHolder;

    /**
     * True when the screen previews files tied to a person; it hides the send button and makes
     * getRequestType return TYPE_ALL.
     */
    private boolean filePreviewFromPerson=false;
    /**
     * Title taken from the intent, or the cached person's name when the intent gave none;
     * getRequestType also compares it against the list titles.
     */
    private String titleName;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleBgColorAndStyle(R.color.titlebar_common_background, true, true, false);
        mTitleBar.setTopTextColor(R.color.fc1);
        mTitleBar.setRightBtnTextColor(R.color.theme_fc18);
        mTitleBar.setLeftBtnIcon(R.drawable.selector_nav_btn_close);
        // In person-preview mode the send button is only made invisible; its text and listener are
        // still set below.
        if(filePreviewFromPerson) {
            mTitleBar.setRightBtnStatus(View.INVISIBLE);
        }

        mTitleBar.setTopTitle(titleName);

        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The close button passes 0, while a back press passes 1.
                viewHolder.finishWithResult(false, 0);
            }
        });

        mTitleBar.setRightBtnText(R.string.file_send);
        mTitleBar.setTopRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewHolder.sendSelectedFiles(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed results go to the base class unchanged.
        if (resultCode != RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            // Request code 20 forwards the returned data as this screen's own OK result and closes
            // it; other codes with RESULT_OK are ignored here.
            case 20:
                setResult(RESULT_OK, data);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so closing is left entirely to the view holder.
        viewHolder.finishWithResult(false, 1);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.fag_xtfile_share);
        KdFileInfo extra_file_info = null;
        PersonDetail personDetail=null;
        titleName = getIntent().getStringExtra("titleName");
        filePreviewFromPerson = getIntent().getBooleanExtra("filePreviewFromPerson", false);
        if(filePreviewFromPerson){
            // The person and file info are read only in preview mode; otherwise both stay null
            // when handed to the view holder.
            personDetail=(PersonDetail)getIntent().getSerializableExtra("filePreviewPersonInfokey");
            extra_file_info=(KdFileInfo) getIntent().getSerializableExtra("filePreviewFileInfokey");
            final String extra_wbuserid = getIntent().getStringExtra("extra_wbuserid_key");
            // The cache lookup and the title fallback run only when a user id was passed, so with
            // an empty id a missing person stays null.
            if(!TextUtils.isEmpty(extra_wbuserid)) {
                if(personDetail ==null) {
                    //如果没传入人员信息，则在缓存里面找
                    personDetail= Cache.getPersonById(extra_wbuserid);
                }

                if(TextUtils.isEmpty(titleName)&& personDetail!=null){
                    //如果传入了人员id，然后好友聊天页又没有传入titlename,则在个人缓存中找，找到则显示当前人的name
                    titleName = personDetail.name;
                }
            }
        }
        initActionBar(this);

        // The view holder must exist before onCreateView, and onDestroy and the title bar
        // listeners all call into it.
        viewHolder = new MyFileListViewHolder(this,
                getRequestType(filePreviewFromPerson,titleName),extra_file_info,personDetail);
        viewHolder.onCreateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewHolder.onDestroyView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.activityPaused();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EContactApplication.activityResumed();
    }

    /**
     * 返回索要显示的文件类型
     */
    public  MyFileListViewHolder.RequestType  getRequestType(boolean all,String titleTxt){
        // Example: all false and a titleTxt equal to the myfile_download_byme string gives
        // TYPE_DOWNLOAD, while a null or unmatched title falls through to TYPE_UPLOAD, the same as
        // the upload title.
        if(all){// 全部列表
            return MyFileListViewHolder.RequestType.TYPE_ALL;
        }else if(getResources().getString(R.string.myfile_upload_byme).equals(titleTxt)){//我上传的
            return MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }else if(getResources().getString(R.string.myfile_download_byme).equals(titleTxt)){ //我下载的
            return MyFileListViewHolder.RequestType.TYPE_DOWNLOAD;
        }else if(getResources().getString(R.string.myfile_collection_byme).equals(titleTxt)){ //我的收藏
            return MyFileListViewHolder.RequestType.TYPE_COLLECT;
        }else{
            return MyFileListViewHolder.RequestType.TYPE_UPLOAD;
        }
    }

}

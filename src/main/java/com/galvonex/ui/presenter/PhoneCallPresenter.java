/*
 * Places calls to a person from a CallView that is also an Activity, and records the call as a
 * recent contact. callPerson picks the number: a masked number containing "****" is first fetched
 * from the server. The number is then either shown in a confirm dialog when redirecting or dialed
 * through the free-call path when that feature is on. After a free call, recordCall stores the
 * person's recent time in an AsyncExecutor task and broadcasts the change. setView must be called
 * before callPerson, since the activity comes from it.
 */
package com.galvonex.ui.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.AsyncExecutor;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.ToastUtils;
import com.dornemex.eas.eclite.commons.CallUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.utils.CurrentIdHelper;
import com.renhe.yzj.R;
import com.galvonex.networksdk.network.Response;
import com.galvonex.ui.view.CallView;
import com.galvonex.utils.PhoneCallUtils;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import java.util.Date;

import io.reactivex.functions.Consumer;

public class PhoneCallPresenter {
   private Activity mAct;
   private CallView view;

   public void setView(CallView view) {
      this.view = view;
      // The view is cast to Activity, so a view that is not one fails here.
      mAct = (Activity) this.view;
   }

   public void recordCall(final Activity activity, final PersonDetail person) {
      if (person == null) {
         return;
      }
      // run stores the current time, formatted by CurrentIdHelper, as the person's recent time;
      // onSuccess sends the recent-contacts broadcast from the given activity; failures are
      // ignored.
      AsyncExecutor.RequestCallback<String> queryRunner = new AsyncExecutor.RequestCallback<String>() {

         @Override
         public void run(String arg0) throws AbsException {

            recordRecent(arg0);
         }

         public void recordRecent(String arg0) throws AbsException {
            PersonDao.getInstance().updateRecentTime(person.id, CurrentIdHelper.formatDate(new Date()));
         }

         @Override
         public void onSuccess(String arg0) {
            sendRecentBroadcast(arg0);
         }

         public void sendRecentBroadcast(String arg0) {
            activity.sendBroadcast(new Intent("com.dornemex.xt.recent_contacts"));
         }

         @Override
         public void onFailure(String arg0, AbsException arg1) {

            onError(arg0, arg1);
         }

         public void onError(String arg0, AbsException arg1) {

         }

      };
      AsyncExecutor.execute(null, queryRunner);
   }

   private void showCallDialog(final String defaultPhone) {
      // No dialog is shown once the activity is gone or finishing.
      if (mAct == null || mAct.isFinishing()) {
         return;
      }
      // The dialog shows the number with cancel and call buttons, and only the call button dials.
      DialogUtils.createShownNormalDialog(mAct, null, defaultPhone, CollectionUtils2.getString(R.string.cancel), null,
              CollectionUtils2.getString(R.string.app_expired_call), new MyDialogBase.OnButtonClickListener() {
                 @Override
                 public void onClick(View committedView) {
                    CallUtils.dial(mAct, defaultPhone);
                 }
              }, true, false);
   }

   /**
    * 拨打电话
    *
    * @param person     点击的人员
    * @param isRedirect 是否是重定向电话号码
    */
   public void callPerson(final PersonDetail person, final boolean isRedirect) {
      // person must not be null; an empty number only shows a toast.
      if (TextUtils.isEmpty(person.defaultPhone)) {
         ToastUtils.showMessage(mAct, "defaultPhone is error！");
         return;
      }
      //如果电话号码包含****
      if (person.defaultPhone.contains("****")) {
         PhoneCallUtils.fetchRealPhone(new Consumer<Response<String>>() {
            @Override
            public void accept(Response<String> objectResponse) throws Exception {
               // An unsuccessful fetch or an empty result ends the attempt without a message.
               if (objectResponse.isSuccess()) {
                  if (TextUtils.isEmpty(objectResponse.getResult())) {
                     return;
                  }
                  String defaultPhone = objectResponse.getResult();
                  // Masked and plain numbers follow the same choice: redirect shows the dialog;
                  // otherwise a free call is placed and recorded only if free calls are enabled,
                  // and nothing happens when they are not.
                  if (isRedirect) {
                     showCallDialog(defaultPhone);
                  } else {
                     if (Me.isFreeCallEnable()) {
                        PhoneCallUtils.startFreeCall(mAct, defaultPhone, person.id);
                        recordCall(mAct, person);
                     }
                  }
               }
            }
         }, person.id);
         return;
      }
      //正常的电话号码
      if (isRedirect) {
         showCallDialog(person.defaultPhone);
      } else if (Me.isFreeCallEnable()) {
         // Call events are tracked only for external friends.
         if (person.isExtFriend()) {
//          打电话事件统计
            FileTrackUtils.trackEvent("ptner_detail_call");
            FileTrackUtils.trackEvent("exfriend_detail_call");
         }
         PhoneCallUtils.startFreeCall(mAct, person.defaultPhone, person.id);
         recordCall(mAct, person);
      }
   }

}

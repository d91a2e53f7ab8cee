package com.galvonex.checkin.upload;

import com.galvonex.checkin.data.database.DASignOfflineData;
import com.galvonex.checkin.event.AttendEventMessage;
import com.galvonex.checkin.event.HomePageEvent;
import com.galvonex.checkin.homepage.DAttendUploadManager;
import com.galvonex.checkin.homepage.DailyAttendRescueActivity;
import com.galvonex.checkin.homepage.RescuePresenter;
import com.galvonex.checkin.homepage.UploadResult;
import com.galvonex.checkin.homepage.model.DAttendRescueModel;

import org.greenrobot.eventbus.EventBus;

import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 补传一条离线签到：按 clockInType 在后台补传，成功后删除本地记录，结果交给补传页并通知首页刷新
 */
public class OfflineAttendUploader {

    public static void upload(final DailyAttendRescueActivity activity, final DASignOfflineData item,
                              final RescuePresenter presenter) {
        final DAttendRescueModel model = DAttendUploadManager.getAttendRescueModel();
        Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean success;
                switch (item.clockInType) {
                    case 1:
                    case 3:
                        success = model.uploadSignIn(item);
                        break;
                    case 2:
                    case 4:
                        success = model.uploadSignOut(item);
                        break;
                    case 5:
                    case 6:
                        success = model.uploadOtherSign(item);
                        break;
                    default:
                        success = false;
                        break;
                }
                if (success) {
                    model.deleteOfflineData(item);
                }
                return success;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean success) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        presenter.notifyRescueAttendUpload(new HomePageEvent(new UploadResult(success, item)));
                        EventBus.getDefault().post(new AttendEventMessage(101));
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (!activity.isFinishing()) {
                            presenter.notifyRescueAttendUpload(new HomePageEvent(new UploadResult(false, item)));
                        }
                    }
                });
    }
}

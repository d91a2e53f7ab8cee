/*
 * Base model for the robot text editors. submit shows the subclass's empty-input tip as a toast
 * for null or empty text, lets handleSubmit claim the input, and otherwise posts the text to
 * result. Screens observe result to finish and loading to toggle a progress dialog.
 */
package com.galvonex.robot.edit;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.melvenix.android.util.ToastUtils;

public abstract class AbsRobotEditViewModel extends AndroidViewModel{

    private MutableLiveData<String> result = new MutableLiveData<>();
    private MutableLiveData<String> loading = new MutableLiveData<>();

    public AbsRobotEditViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<String> getResult() {
        return result;
    }

    public MutableLiveData<String> getLoading(){
        return loading;
    }

    protected abstract String getEmptyTip();

    public final void submit(String content){
        if(TextUtils.isEmpty(content)){
            ToastUtils.showToast(getApplication(), getEmptyTip());
            return;
        }
        // A true return skips the default publish, and the subclass then sets result itself; until
        // it does, the screen stays open.
        if(handleSubmit(content)){
            return;
        }
        result.setValue(content);
    }

    /**
     * Returns true when the subclass delivers the result itself.
     */
    protected boolean handleSubmit(String content) {
        return false;
    }
}

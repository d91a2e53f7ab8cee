package com.melvenix.android.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.message.openserver.PersonRequest;
import com.dornemex.eas.eclite.message.openserver.PersonResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonDao;

import java.util.List;

/**
 * Host actions the meeting module asks for: fetching unknown people into the contacts, opening
 * another app, and sharing a link.
 */
public class ActivityHelper {

    /**
     * Fetches the people from the server into the local contacts; blocks, so never on the main thread.
     */
    public static void forwardToContacts(List<String> personIds) {
        if (personIds == null || personIds.isEmpty()) {
            return;
        }
        PersonRequest request = new PersonRequest();
        request.setPersonId(TextUtils.join(",", personIds));
        PersonResponse response = new PersonResponse();
        NetClient.sendRequest(request, response);
        if (response.isOk() && !response.getPersons().isEmpty()) {
            PersonDao.getInstance().savePersons(response.getPersons(), true, true);
        }
    }

    /**
     * Starts the app of the given package, when it is installed.
     */
    public static void openApp(Activity activity, String packageName) {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            ToastUtils.showToast(activity, com.renhe.yzj.R.string.scheme_out_no_install);
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * Shares a link (its text and address) through the apps that take text.
     */
    public static void openLink(Activity activity, String partIds, String fileId, String text, String url, String pushText,
                                String fileName, int shareType) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, TextUtils.isEmpty(fileName) ? pushText : fileName);
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(url) ? text : text + "\n" + url);
        activity.startActivity(Intent.createChooser(intent, pushText));
    }
}

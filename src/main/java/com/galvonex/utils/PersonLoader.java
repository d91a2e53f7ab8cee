/*
 * Resolves a person id to a PersonDetail off the main thread and reports the result to a
 * PersonCallback. With a given id, loadPersonDetail tries PersonDao in an order that depends on
 * whether the id ends with ServerConfig.extSuffix. With no id, it reads the "id" query parameter
 * from the intent's data URI. Lookups leave their result in the personId and personDetail fields,
 * which onSuccess passes on, so onLoaded can receive a null detail when nothing matched.
 */
package com.galvonex.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.manager.AccountManager;

public class PersonLoader {
    private Context context;
    /**
     * Starts as the caller's id; lookups replace it with the matched person's id, or with the raw
     * URI id.
     */
    private String personId;
    private Intent intent;
    /**
     * Stays null until a lookup matches.
     */
    private PersonDetail personDetail;
    private PersonCallback callback;

    public PersonLoader(Context context, String personId, Intent intent, PersonCallback callback) {
        this.context = context;
        this.personId = personId;
        this.intent = intent;
        this.callback = callback;
    }

    /**
     * Acts only when no personId was given and the intent carries a data URI with an "id"
     * parameter; when the user is not logged in it opens the login screen and leaves both fields
     * unset.
     */
    private void resolveIntentPerson(Intent intent) {
        if (intent == null || !StringUtils2.isEmpty(personId)) {
            return;
        }

        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }

        String id = uri.getQueryParameter("id");
        if (!StringUtils2.isEmpty(id)) {

            if (!AccountManager.isLoggedIn()) {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start even from a non-Activity context.
                context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return;
            }
            String personId;
            // Example: for "p1" followed by extSuffix, the lookup key is "p1"; an id without the
            // suffix is used as is.
            if (id.endsWith(ServerConfig.extSuffix)) {
                personId = id.substring(0, id.lastIndexOf(ServerConfig.extSuffix));
            } else {
                personId = id;
            }
            // A match from getPerson with true counts only if isExtFriend, and then the suffixed
            // id is kept; otherwise a getPerson match with false supplies its own id; with no
            // match the raw id is kept and the detail is null.
            PersonDetail callerFriend = PersonDao.getInstance().getPerson(personId, true);
            if (callerFriend != null && callerFriend.isExtFriend()) {
                personDetail = callerFriend;
                this.personId = id;
            } else {
                PersonDetail callerPerson = PersonDao.getInstance().getPerson(personId, false);
                if (callerPerson != null) {
                    personDetail = callerPerson;
                    this.personId = callerPerson.id;
                } else {
                    this.personId = id;
                    personDetail = null;
                }

            }
        }
    }

    public void loadPersonDetail() {
        // onSuccess reports whatever run left in the fields; onNotFound is only reached on the
        // failure path and always receives null.
        com.melvenix.android.network.AsyncExecutor.runInBackground(null, new com.melvenix.android.network.AsyncExecutor.RequestCallback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onLoaded(personDetail, personId);
            }

            @Override
            public void onFailure(Object result, AbsException exception) {
                callback.onNotFound(null);
            }

            @Override
            public void run(Object result) throws AbsException {
               if (!StringUtils2.isEmpty(personId)) {
                    // Suffixed id: strip the suffix, then take an activated record from getPerson
                    // with false, else from getPerson with true; if neither is activated, both
                    // fields keep their values.
                    if (personId.endsWith(ServerConfig.extSuffix)) {
                        String personId = PersonLoader.this.personId.substring(0, PersonLoader.this.personId.lastIndexOf(ServerConfig.extSuffix));
                        PersonDetail callerPerson = PersonDao.getInstance().getPerson(personId, false);
                        if (callerPerson != null && callerPerson.isAcitived()) {
                            personDetail = callerPerson;
                            PersonLoader.this.personId = callerPerson.id;

                        } else {
                            PersonDetail callerFriend = PersonDao.getInstance().getPerson(personId, true);
                            if (callerFriend != null && callerFriend.isAcitived()) {
                                personDetail = callerFriend;
                                PersonLoader.this.personId = callerFriend.id;
                            }
                        }

                    } else {
                        // Plain id: findPerson first, then getPerson with false, then with true;
                        // the first non-null result wins regardless of activation.
                        PersonDetail callerPerson = PersonDao.getInstance().findPerson(personId);
                        if (callerPerson != null) {
                            personDetail = callerPerson;
                            PersonLoader.this.personId = callerPerson.id;
                        } else {
                            callerPerson = PersonDao.getInstance().getPerson(personId, false);
                            if (callerPerson != null) {
                                personDetail = callerPerson;
                                PersonLoader.this.personId = personDetail.id;
                            } else {
                                PersonDetail callerFriend = PersonDao.getInstance().getPerson(personId, true);
                                if (callerFriend != null) {
                                    personDetail = callerFriend;
                                    PersonLoader.this.personId = personDetail.id;
                                }


                            }
                        }
                    }
                } else {
                    // No id was supplied, so it is taken from the intent's URI instead.
                    resolveIntentPerson(intent);
                }
            }
        });
    }

    /**
     * Receives loadPersonDetail's outcome; onLoaded gets the resolved id even when no detail was
     * found.
     */
    public interface PersonCallback {
        void onNotFound(PersonDetail personDetail);

        void onLoaded(PersonDetail personDetail, String personId);
    }
}

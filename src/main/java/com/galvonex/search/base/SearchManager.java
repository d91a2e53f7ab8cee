package com.galvonex.search.base;

import android.content.Context;
import android.os.Bundle;
import android.util.Pair;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.search.ingroup.event.GroupMemberEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Entry to the search helpers. selectGroupMember opens the one-member picker of a group
 * (SelectOneGroupMemberActivity, route cloudhub://group/selectOneMember) and posts the chosen member as a
 * GroupMemberEvent.
 */
public class SearchManager {
    private static final SearchManager INSTANCE = new SearchManager();

    public static SearchManager getInstance() {
        return INSTANCE;
    }

    public void selectGroupMember(Context context, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        Router.build(context, "cloudhub://group/selectOneMember").withExtras(bundle).navigate(new RouterCallback() {
            @Override
            public void onResult(boolean isSuccess, Object res) {
                if (isSuccess && res instanceof Pair && ((Pair) res).second instanceof PersonDetail) {
                    PersonDetail person = (PersonDetail) ((Pair) res).second;
                    EventBus.getDefault().post(new GroupMemberEvent(person.name, person.id));
                }
            }
        });
    }
}

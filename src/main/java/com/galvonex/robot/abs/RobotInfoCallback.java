/*
 * Request callback for one group's robot info: on a successful, non-empty response it stores the
 * first robot for the group through ConversationDao and then passes it to onRobotLoaded, after the
 * parent's success handling has run.
 */
package com.galvonex.robot.abs;

import com.melvenix.android.dao.ConversationDao;
import com.galvonex.meeting.common.request.FinishingCallback;
import com.galvonex.robot.request.bean.RobotCtoModel;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public abstract class RobotInfoCallback extends FinishingCallback<List<RobotCtoModel>> {

    private String groupId;

    public RobotInfoCallback(String groupId) {
        this.groupId = groupId;
    }

    protected abstract void onRobotLoaded(RobotCtoModel model);

    @Override
    protected void onSuccess(List<RobotCtoModel> models) {
        super.onSuccess(models);
        // A null or empty list skips both the save and onRobotLoaded.
        if (CollectionUtils.isNotEmpty(models)) {
            RobotCtoModel model = models.get(0);
            ConversationDao.updateRobot(groupId, model);
            onRobotLoaded(model);
        }
    }
}

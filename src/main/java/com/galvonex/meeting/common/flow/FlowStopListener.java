/*
 * Lets a flow screen end itself when the network guard stops the flow.
 */
package com.galvonex.meeting.common.flow;

public interface FlowStopListener {

    void onFlowStop();
}

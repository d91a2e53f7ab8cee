package com.zennoria.meeting.app.ui.adapter;

import java.util.Map;

/**
 * Lets an adapter receive the latest volume map keyed by uid; UserListController forwards volumes
 * only to adapters that implement it.
 */
public interface VolumeListener {
    void updateVolumes(Map<String, Integer> volumes);
}

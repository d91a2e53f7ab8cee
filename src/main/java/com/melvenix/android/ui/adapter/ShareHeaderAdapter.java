package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.image.ImageLoader;

import java.util.List;

/**
 * Avatars of the persons a file was shared with, one grid cell each.
 */
public class ShareHeaderAdapter extends BaseAdapter {
    private final Activity activity;
    private List<PersonDetail> persons;

    public ShareHeaderAdapter(Activity activity, List<PersonDetail> persons) {
        this.activity = activity;
        this.persons = persons;
    }

    public void setPersons(List<PersonDetail> persons) {
        this.persons = persons;
    }

    @Override
    public int getCount() {
        return persons == null ? 0 : persons.size();
    }

    @Override
    public Object getItem(int position) {
        return persons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView avatar = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
        int size = (int) (40 * activity.getResources().getDisplayMetrics().density);
        avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
        avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage(activity, persons.get(position).photoUrl, avatar);
        return avatar;
    }
}

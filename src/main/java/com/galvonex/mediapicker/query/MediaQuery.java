package com.galvonex.mediapicker.query;

import android.database.Cursor;
import android.net.Uri;

import com.melvenix.android.config.MelvenixApplication;

import java.util.ArrayList;

/**
 * Template for a content-provider query. Subclasses supply the URI, projection, selection,
 * arguments, sort order and a row parser. query2 runs the query through the application context's
 * resolver and collects each non-null parsed row in cursor order.
 */
public abstract class MediaQuery<T> {

    MediaQuery() {
    }

    protected abstract String getSelection();
    protected abstract String[] getProjection();
    protected abstract Uri getContentUri();
    protected abstract String[] getSelectionArgs();
    protected abstract String getSortOrder();
    protected abstract T parseCursor(Cursor cursor);

    public ArrayList<T> query2(){
        ArrayList<T> items=new ArrayList<>();
        Cursor cursor = MelvenixApplication.getContext().getContentResolver().query(getContentUri(), getProjection(), getSelection(), getSelectionArgs(), getSortOrder());
        // A null cursor yields an empty list, not null.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                T bean = parseCursor(cursor);
                if (bean!=null){
                    items.add(bean);
                }
            }
            cursor.close();
        }
        return items;
    }

}

// Stands in for the JSON viewer library's JsonRecyclerView (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.yuyh.jsonviewer.library.adapter.JsonViewerAdapter;

import org.json.JSONObject;

/**
 * Shows a JSON object as a tree of lines whose objects and arrays open and close on tap.
 */
public class JsonRecyclerView extends RecyclerView {

    public JsonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
    }

    public void bindJson(JSONObject json) {
        setAdapter(new JsonViewerAdapter(json));
    }
}

package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.data.cache.EmotionCache;
import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.ui.SwipeBackActivity;

import java.util.List;

/**
 * The user's collected stickers; a long press removes one, which makes room for new ones.
 */
public class EmotionEditActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<EmotionData> stickers = EmotionCache.getInstance().getCollected().getEmotions();
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        for (EmotionData data : stickers) {
            adapter.add(data.getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                stickers.remove(position);
                adapter.clear();
                for (EmotionData data : stickers) {
                    adapter.add(data.getName());
                }
                return true;
            }
        });
        setContentView(list);
    }
}

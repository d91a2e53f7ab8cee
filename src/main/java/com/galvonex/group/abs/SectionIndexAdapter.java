/*
 * Adapter that supplies side-index jump positions. getSectionPosition looks up the first item
 * index for a section letter and shifts it by headerOffset to skip rows shown above the list. It
 * returns -1 when no map is set or the letter is absent; for example, "B" at index 2 with one
 * header gives 3.
 */
package com.galvonex.group.abs;

import android.content.Context;

import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.decoration.index.SideIndexProvider;

import java.util.List;
import java.util.Map;

public abstract class SectionIndexAdapter<T> extends CommonAdapter<T> implements SideIndexProvider {
    private Map<String,Integer> indexMap;
    private int headerOffset=0;

    public SectionIndexAdapter(Context context, int layoutId, List<T> list) {
        super(context, layoutId, list);
    }

    public void setHeaderOffset(int header){
        this.headerOffset=header;
    }

    public void setIndexMap(Map<String, Integer> indexMap) {
        this.indexMap = indexMap;
    }

    @Override
    public int getSectionPosition(int index, String key) {
        if(indexMap==null){
            return -1;
        }
        Integer i=indexMap.get(key);
        if(i==null||i<0){
            return -1;
        }
        return headerOffset+i;
    }

}

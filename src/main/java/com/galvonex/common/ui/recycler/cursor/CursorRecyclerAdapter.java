package com.galvonex.common.ui.recycler.cursor;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * RecyclerView adapter over the rows of a cursor. With FLAG_REGISTER_CONTENT_OBSERVER, changes of the
 * cursor's content are reported to onContentChanged. When the adapter is wrapped (headers), clicks are
 * mapped back through the wrapper's header count.
 */
public abstract class CursorRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int FLAG_REGISTER_CONTENT_OBSERVER = 2;

    public interface OnItemClickListener {
        void onClick(Cursor cursor);
    }

    protected Context mContext;
    private Cursor cursor;
    private final boolean observeContent;
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            onContentChanged();
        }
    };
    private RecyclerView.Adapter wrapperAdapter;
    private OnItemClickListener onItemClickListener;

    public CursorRecyclerAdapter(Context context, Cursor cursor, int flags) {
        this.mContext = context;
        this.observeContent = (flags & FLAG_REGISTER_CONTENT_OBSERVER) != 0;
        swapCursor(cursor);
    }

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType);

    protected abstract void onContentChanged();

    public abstract void onBindCursor(RecyclerView.ViewHolder holder, Cursor cursor);

    public void setWrapperAdapter(RecyclerView.Adapter wrapperAdapter) {
        this.wrapperAdapter = wrapperAdapter;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Cursor getCursor() {
        return cursor;
    }

    /**
     * Replaces the cursor and returns the old one, which is not closed.
     */
    public Cursor swapCursor(Cursor newCursor) {
        Cursor old = cursor;
        if (old == newCursor) {
            return null;
        }
        if (old != null && observeContent) {
            old.unregisterContentObserver(observer);
        }
        cursor = newCursor;
        if (newCursor != null && observeContent) {
            newCursor.registerContentObserver(observer);
        }
        notifyDataSetChanged();
        if (wrapperAdapter != null) {
            wrapperAdapter.notifyDataSetChanged();
        }
        return old;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final RecyclerView.ViewHolder holder = onCreateItemViewHolder(parent, viewType);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (wrapperAdapter instanceof com.galvonex.common.ui.recycler.wrapper.headerfooter.HeaderFooterAdapter) {
                    position -= ((com.galvonex.common.ui.recycler.wrapper.headerfooter.HeaderFooterAdapter) wrapperAdapter).getHeadersCount();
                }
                if (onItemClickListener != null && cursor != null && cursor.moveToPosition(position)) {
                    onItemClickListener.onClick(cursor);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (cursor != null && cursor.moveToPosition(position)) {
            onBindCursor(holder, cursor);
        }
    }

    @Override
    public int getItemCount() {
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }
}

package com.galvonex.im.forward;

import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

import com.galvonex.common.ui.recycler.cursor.CursorRecyclerAdapter;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;

/**
 * Loads the recent chats of an XTMessageDataHelper (cursor type 6) in the background and hands the
 * cursor to the list adapter.
 */
public class ForwardLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private final XTMessageDataHelper cursorHelper;
    private final CursorRecyclerAdapter adapter;

    public ForwardLoaderCallbacks(XTMessageDataHelper cursorHelper, CursorRecyclerAdapter adapter) {
        this.cursorHelper = cursorHelper;
        this.adapter = adapter;
    }

    @NonNull
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return new AsyncTaskLoader<Cursor>(MelvenixApplication.getContext()) {
            @Override
            protected void onStartLoading() {
                forceLoad();
            }

            @Override
            public Cursor loadInBackground() {
                return cursorHelper.query();
            }
        };
    }

    public void onCursorLoaded(@NonNull Loader<Cursor> loader, Cursor cursor) {
        Cursor old = adapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onLoadFinished(@NonNull Loader loader, Object data) {
        onCursorLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        adapter.swapCursor(null);
    }
}

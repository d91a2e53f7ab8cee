/*
 * Binds each Portal to a row showing its display title and a selection mark. Rows with an empty
 * buName show only the title. Other rows show the title and buName through the portal_format_bu
 * resource, with the title part and the remainder in two colours. The selection mark appears on
 * the row whose id equals selectedId.
 */
package com.galvonex.portal;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.widget.TextView;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;
import com.text.spans.SpannableHelper;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.portal.js.Portal;

import java.util.ArrayList;

public class PortalAdapter extends CommonAdapter<Portal> {
    /**
     * Id compared against each row's portal id in convert; setting it does not refresh the rows by
     * itself.
     */
    private String selectedId;

    public PortalAdapter(Context context) {
        super(context, R.layout.item_portal, new ArrayList<Portal>());
    }

    @Override
    protected void convert(ItemViewHolder holder, Portal portal, int position) {
        TextView textView = holder.getView(R.id.item_portal_name);
        if (TextUtils.isEmpty(portal.getBuName())) {
            textView.setText(portal.getShowTitle());
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.fc1));
        } else {
            String content = CollectionUtils2.formatString(R.string.portal_format_bu, portal.getShowTitle(), portal.getBuName());
            // Colours the first getShowTitle().length() characters fc1 and the rest fc2, so the
            // split only lines up when the formatted text begins with the title.
            SpannableHelper.with(textView, content)
                    .foregroundColor(R.color.fc1, 0, portal.getShowTitle().length())
                    .foregroundColor(R.color.fc2, portal.getShowTitle().length(), content.length())
                    .apply();
        }
        holder.setVisible(R.id.item_portal_selected, TextUtils.equals(selectedId, portal.getId()));
    }

    /**
     * Callers must call notifyDataSetChanged afterwards for the new mark to be drawn.
     */
    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
    }
}

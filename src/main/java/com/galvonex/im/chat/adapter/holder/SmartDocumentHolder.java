/*
 * Shows a document message row with the title, the app name in the second text line, and an icon
 * chosen from the title's file extension; a tap on the layout goes to the SmartDocumentClick
 * callback with the bound entity.
 */
package com.galvonex.im.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.renhe.yzj.R;
import com.galvonex.im.chat.adapter.click.SmartDocumentClick;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.entity.SmartDocumentEntity;

import org.apache.commons.io.FilenameUtils;

public class SmartDocumentHolder extends BaseMsgViewHolder {

    private Context context;
    private TextView titleView;
    private TextView sizeView;
    private ImageView iconView;
    private View layout;

    private SmartDocumentClick.Callback clickListener;

    public SmartDocumentHolder(View view, SmartDocumentClick.Callback clickListener) {
        super(view);
        context = view.getContext();
        titleView = (TextView) view.findViewById(R.id.fileName);
        sizeView = (TextView) view.findViewById(R.id.fileSize);
        iconView = (ImageView) view.findViewById(R.id.fileIcon);
        layout = view.findViewById(R.id.layout);

        this.clickListener = clickListener;
    }

    public void bind(final SmartDocumentEntity entity) {
        titleView.setText(entity.title);
        sizeView.setText(entity.appName);
        // FilenameUtils.getExtension returns the text after the last dot, such as "pdf" for
        // "report.pdf", and an empty string when the title has no dot.
        String extension = FilenameUtils.getExtension(entity.title);
        iconView.setImageResource(ImageUitls.getFileIconRes(extension, true, false, true));

        // The callback given to the constructor is called directly, so it must be non-null, as
        // must the entity.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onClick(view, entity);
            }
        });
    }


}

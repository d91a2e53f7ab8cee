/*
 * Binds each PersonDetail to a row holding one CommonListItem. The row's accessory is hidden once
 * when its holder is created. convert then fills the title, job subtitle, external marker and
 * avatar every time a row is bound to a person.
 */
package com.galvonex.meeting.audio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.CollectionUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.config.AppConfig;
import com.galvonex.common.ui.adapter.recycler.CommonAdapter;
import com.galvonex.common.ui.adapter.recycler.base.ItemViewHolder;
import com.galvonex.meeting.audio.R;
import com.galvonex.ui.common.CommonListItem;
import com.galvonex.ui.common.ContactInfoHolder;

import java.util.List;

public class RemindPersonAdapter extends CommonAdapter<PersonDetail> {
    public RemindPersonAdapter(Context ctx, List<PersonDetail> items) {
        super(ctx, R.layout.meeting_audio_item_remind, items);
    }

    @Override
    public void onViewHolderCreated(ItemViewHolder holder, View itemView) {
        super.onViewHolderCreated(holder, itemView);
        CommonListItem personCli = (CommonListItem) holder.getView(R.id.meeting_audio_item_remind_cli);
        ContactInfoHolder contactInfoHolder = personCli.getContactInfoHolder();
        contactInfoHolder.setAccessoryVisibility(View.GONE);
    }

    @Override
    protected void convert(ItemViewHolder viewHolder, PersonDetail person, int position) {
        CommonListItem personCli = (CommonListItem) viewHolder.getView(R.id.meeting_audio_item_remind_cli);
        ContactInfoHolder contactInfoHolder = personCli.getContactInfoHolder();
        contactInfoHolder.setTitle(person.name);
        // A null or empty job title falls back to a localized placeholder, so the subtitle is
        // never blank.
        String jobTilte = TextUtils.isEmpty(person.jobTitle) ? CollectionUtils2.getString(R.string.meeting_audio_jobtitle_undefine) : person.jobTitle;
        contactInfoHolder.setSubtitle(jobTilte);

        // Visibility is set both ways so that a recycled row never keeps the marker from a
        // previous external person.
        contactInfoHolder.setExtPersonVisibility(person.isExtPerson() ? View.VISIBLE : View.GONE);
        // Asks ImageLoader for a 180-sized variant of the photo URL before loading it into the
        // avatar view.
        String photoUrl = ImageLoader.getSizedUrl(person.photoUrl, 180);
        ImageLoader.loadImage(AppConfig.getApplication(), photoUrl, contactInfoHolder.getAvatarView());
    }
}

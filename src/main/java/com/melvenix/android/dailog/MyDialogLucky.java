/*
 * Shows a red-packet popup whose visible widgets depend on the packet's status and on how the
 * dialog was built. The type given to the constructor picks one of two layouts, where 5 selects
 * the reward layout. initViews looks up the shared widgets plus only the widgets of the chosen
 * layout. bindData shows the dialog, fills in the sender's avatar and name, then switches on
 * rp.status to decide which texts, amounts and buttons appear. The open button either posts a
 * random thanks message for "reward" packets or hands off to RedPacketUtils.openRedPacket, and the
 * check text opens the packet's detail page.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.melvenix.android.domain.FillInMsgEvent;
import com.melvenix.android.domain.RedPacket;
import com.melvenix.android.image.ImageLoader;
import com.melvenix.android.util.ClickUtils;
import com.melvenix.android.util.CollectionUtils2;
import com.melvenix.android.util.EventBus;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.RedPacketUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.helper.PersonHelper;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.WebLauncher;

import java.text.DecimalFormat;
import java.util.List;

public class MyDialogLucky extends MyDialogBase {
    private TextView contentText;
    private Button openButton;
    private TextView tipsOverText;
    private TextView tipsExpireText;
    private ImageView avatarImage;
    private ImageView closeImage;
    private TextView nameText;
    private View amountLayout;
    private TextView amountText;
    private TextView checkText;
    private View backgroundView;
    private TextView redPacketContentText;
    private TextView totalAmountText;
    private TextView preAmountText;
    private TextView totalAmountUnitText;
    private TextView personNameText;
    private TextView rewardFromText;

    private String redpkgTemplateId;
    private String redpkgExtType;
    /**
     * Set only by the four-argument constructor and read by getLayoutId, initViews and bindData; 5
     * selects the reward layout and its reward widgets.
     */
    private int type;

    @Override
    public int getLayoutId() {
        // A dialog built with the one-argument constructor keeps type 0 and so always uses
        // mydialog_lucky.
        return type == 5 ? R.layout.reward_red_packet_dialog : R.layout.mydialog_lucky;
    }

    /**
     * Leaves type at 0 and redpkgTemplateId null, so the standard layout is used and the template
     * background is never chosen.
     */
    public MyDialogLucky(Context context) {
        super(context);
    }

    /**
     * sessionId is not stored here; bindData receives it again and passes it to
     * RedPacketUtils.openRedPacket.
     */
    public MyDialogLucky(Context context, String sessionId, final int type, String redpkgTemplateId) {
        super(context);
        this.type = type;
        this.redpkgTemplateId = redpkgTemplateId;
    }

    @Override
    public void initViews() {
        closeImage = (ImageView) findViewById(R.id.mydialog_lucky_close);
        avatarImage = (ImageView) findViewById(R.id.mydialog_lucky_avatar);
        nameText = (TextView) findViewById(R.id.mydialog_lucky_name);
        redPacketContentText = (TextView) findViewById(R.id.red_packet_content);
        totalAmountText = (TextView) findViewById(R.id.total_amount);
        totalAmountUnitText = (TextView) findViewById(R.id.total_amount_unit);
        openButton = (Button) findViewById(R.id.mydialog_lucky_open);
        checkText = (TextView) findViewById(R.id.mydialog_lucky_check);
        amountLayout = findViewById(R.id.amount_layout);
        amountText = (TextView) findViewById(R.id.amount);

        // Widgets that exist in only one layout are looked up for that layout alone, and the rest
        // stay null; this is why bindData null-checks preAmountText, personNameText,
        // rewardFromText and backgroundView before hiding them.
        if (type == 5) {
            rewardFromText = (TextView) findViewById(R.id.reward_from);
        } else {
            tipsOverText = (TextView) findViewById(R.id.mydialog_lucky_tips_over);
            tipsExpireText = (TextView) findViewById(R.id.mydialog_lucky_tips_expire);
            contentText = (TextView) findViewById(R.id.mydialog_lucky_content);
            backgroundView = findViewById(R.id.redpacketBg);
            preAmountText = (TextView) findViewById(R.id.pre_amount);
            personNameText = (TextView) findViewById(R.id.person_name);
        }

        // redpkgExtType is written by bindData, so the close tracking event fires only after
        // bindData ran with extType "reward".
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(redpkgExtType, "reward")) {
                    FileTrackUtils.trackEvent("redpacket_reward_close_session");
                }

                dismiss();
            }
        });

    }

    /**
     * A null rp returns before anything is shown. Otherwise the dialog is shown first and every
     * widget is then filled from detail, rp and list. The click listeners are attached again on
     * each call and capture this call's arguments.
     */
    public void bindData(final String sessionId, PersonDetail detail,
                         final RedPacket rp, final RecMessageItem item, final List<ExclusiveRedPacketPerson> list,
                         final String extType) {

        if (rp == null) {
            return;
        }
        // If show() throws, the message is logged and binding still goes on with the views found
        // by initViews.
        try {
            show();
        } catch (Exception ex) {
            AppLog.logInfo("MyDialog", "mydialog info error：" + ex.getMessage());
        }

        redpkgExtType = extType;
        String content = null;
        String photoUrl = null;
        if (detail != null) {
            photoUrl = PersonHelper.getPersonAvatar(detail);
        }

        // photoUrl stays null when detail is null, and common_img_people is passed as the default
        // image.
        ImageLoader.loadImageWithDefault(mContext, photoUrl, avatarImage,
                R.drawable.common_img_people, false, mContext.getResources()
                        .getDimensionPixelSize(R.dimen.my_dialog_lucky_avatar));
        if (detail != null && detail.name != null) {
            // On the reward layout the whole name is coloured, e.g. a 4-character name gets a span
            // from 0 to 4.
            if (type == 5) {
                // 群奖励红包
                SpannableStringBuilder style = new SpannableStringBuilder(detail.name);
                int colorId = nameText.getContext().getResources()
                        .getColor(R.color.red_package_yellow);
                style.setSpan(new ForegroundColorSpan(colorId), 0,
                        detail.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText.setText(style);

            } else {
                // The name is placed in the ext_6 format together with the typeName phrase. The
                // colour span starts at index 3 and runs for the name's length, so a 4-character
                // name colours indexes 3 to 6 (end 7, exclusive).
                String de = String.format(MelvenixApplication.getContext().getString(R.string.de_im), rp.typeName);
                String tempStr = String.format(CollectionUtils2.getString(R.string.ext_6),
                        detail.name, de);
                SpannableStringBuilder style = new SpannableStringBuilder(tempStr);

                int colorId = nameText.getContext().getResources()
                        .getColor(R.color.red_package_yellow);
                style.setSpan(new ForegroundColorSpan(colorId), 3,
                        detail.name.length() + 3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText.setText(style);
            }
        } else {
            nameText.setText("");
        }


        if (rp.message != null) {
            content = rp.message;
        }

        // The template id has priority: a non-empty redpkgTemplateId gives the template skin, then
        // "exclusive" gives the exclusive background, and anything else gives the default.
        // backgroundView exists only on the standard layout.
        if (backgroundView != null) {
            if (!TextUtils.isEmpty(redpkgTemplateId))
                backgroundView.setBackgroundResource(R.drawable.new_year_redpacket_skin);
            else if (TextUtils.equals(extType, "exclusive")) {
                backgroundView.setBackgroundResource(R.drawable.lucky_img_popup_exclusive_bg);
            } else {
                backgroundView.setBackgroundResource(R.drawable.lucky_img_popup_bg);
            }
        }

        // All amount and reward widgets are hidden before the switch, so each case shows only what
        // it needs and nothing is left over from an earlier bind.
        totalAmountText.setVisibility(View.GONE);
        if (preAmountText != null) {
            preAmountText.setVisibility(View.GONE);
        }
        if (personNameText != null) {
            personNameText.setVisibility(View.GONE);
        }
        totalAmountUnitText.setVisibility(View.GONE);
        if (rewardFromText != null) {
            rewardFromText.setVisibility(View.GONE);
        }
        if (nameText != null) {
            nameText.setVisibility(View.VISIBLE);
        }

        // Status 0 shows the open button, 1 and 2 show tipsExpireText or an amount, 4 shows the
        // total and per-person share, and 5 shows the reward widgets. Status 3 changes nothing
        // after the reset above, and any other value shows tipsOverText.
        switch (rp.status) {
            case 0:
                checkText.setVisibility(View.GONE);
                openButton.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                tipsOverText.setVisibility(View.GONE);
                tipsExpireText.setVisibility(View.GONE);

                // An empty message with extType "exclusive" falls back to redpacket_tips_im.
                // Otherwise contentText keeps the text it already had.
                if (!TextUtils.isEmpty(content)) {
                    contentText.setText(content);
                } else {
                    if (TextUtils.equals(extType, "exclusive")) {
                        contentText.setText(R.string.redpacket_tips_im);
                    }
                }

                redPacketContentText.setVisibility(View.GONE);
                if (TextUtils.equals(extType, "exclusive")) {
                    openButton.setBackgroundResource(R.drawable.selector_btn_exclusive_lucky_grab);
                } else {
                    openButton.setBackgroundResource(R.drawable.selector_btn_lucky_grab);
                }

                break;
            case 1:
                // getDimension returns pixels, so the size is applied with COMPLEX_UNIT_PX rather
                // than as sp.
                tipsExpireText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MelvenixApplication.getContext().getResources().getDimension(
                        R.dimen.common_font_fs4_dp));

                checkText.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                tipsOverText.setVisibility(View.GONE);
                tipsExpireText.setVisibility(View.VISIBLE);
                // The cast needs tipsExpireText's parent to be a RelativeLayout. The
                // bottom-alignment rule stays on these params afterwards.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipsExpireText
                        .getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                tipsExpireText.setLayoutParams(params);
                redPacketContentText.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(content)) {
                    // The message is shown with a trailing newline appended.
                    tipsExpireText.setText(String.format("%s\n", content));
                }
                break;
            case 2:
                tipsExpireText.setTextSize(TypedValue.COMPLEX_UNIT_PX, MelvenixApplication.getContext().getResources().getDimension(
                        R.dimen.common_font_fs2_dp));

                checkText.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                tipsOverText.setVisibility(View.GONE);
                tipsExpireText.setVisibility(View.VISIBLE);
                redPacketContentText.setVisibility(View.GONE);
                // rp.amount is parsed as a double, and a non-numeric string throws
                // NumberFormatException. It is shown in the unit it arrives in, formatted to two
                // decimals, e.g. "12.5" becomes "12.50". A value of zero or below leaves
                // amountText unchanged.
                if (!TextUtils.isEmpty(rp.amount)) {
                    tipsExpireText.setVisibility(View.GONE);
                    amountLayout.setVisibility(View.VISIBLE);
                    double amount = Double.valueOf(rp.amount);
                    if (amount > 0) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        amount = amount / 1.0;
                        String amountString = "" + df.format(amount);
                        amountText.setText(amountString);
                    }
                } else {
                    if (!TextUtils.isEmpty(content)) {
                        tipsExpireText.setText(content);
                    } else {
                        tipsExpireText.setText("");
                    }
                }

                // The check text uses rp.button as its label when present and is visible in this
                // case either way.
                if (!TextUtils.isEmpty(rp.button)) {
                    checkText.setText(rp.button);
                }
                checkText.setVisibility(View.VISIBLE);
                break;
            // Nothing is changed here, so the views keep the state set by the reset above and by
            // the layout.
            case 3:
                break;
            case 4:
                tipsOverText.setVisibility(View.GONE);
                checkText.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                tipsExpireText.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);

                preAmountText.setVisibility(View.VISIBLE);
                personNameText.setVisibility(View.VISIBLE);
                redPacketContentText.setVisibility(View.VISIBLE);

                // totalAmount is parsed as an int, so a decimal or non-numeric string throws. The
                // value is divided by 100 for display, e.g. 1234 becomes "12.34".
                if (!TextUtils.isEmpty(rp.totalAmount)) {
                    totalAmountText.setVisibility(View.VISIBLE);
                    totalAmountUnitText.setVisibility(View.VISIBLE);

                    double amount = Integer.valueOf(rp.totalAmount);
                    if (amount > 0) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        String sAmount = "" + df.format(amount / 100.0);
                        totalAmountText.setText(sAmount);
                    }

                    // The share is total / 100 / number of people. For example, 1000 among 3 gives
                    // 3.333…, shown as "3.33". The colour span starts at index 7 and covers sPer's
                    // length, so "3.33" colours indexes 7 to 10.
                    if (list != null && list.size() > 0) {
                        String pre = MelvenixApplication.getContext().getString(R.string.
                                redpacket_friend_im);
                        if (amount > 0 && list.size() > 0) {
                            double per = amount / 100.0 / list.size();
                            DecimalFormat df = new DecimalFormat("0.00");
                            String sPer = "" + df.format(per);

                            String tempString = pre + sPer
                                    + MelvenixApplication.getContext().getString(R.string.redpacket_unit_im);
                            SpannableStringBuilder style = new SpannableStringBuilder(tempString);
                            int colorId = preAmountText.getContext().getResources()
                                    .getColor(R.color.red_package_yellow);
                            style.setSpan(
                                    new ForegroundColorSpan(colorId),
                                    7,
                                    String.valueOf(sPer).length() + 7,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            preAmountText.setText(style);
                        }
                    }
                } else {
                    totalAmountText.setVisibility(View.INVISIBLE);
                    totalAmountUnitText.setVisibility(View.GONE);
                }

                // Names are joined with "、", e.g. three people give "A、B、C", and an empty list
                // gives an empty text.
                if (list != null) {
                    String tempString = "";
                    for (int i = 0; i < list.size(); i++) {
                        if (i == 0) {
                            tempString = tempString + list.get(i).getName();
                        } else {
                            tempString = tempString + "、" + list.get(i).getName();
                        }
                    }
                    personNameText.setText(tempString);
                }

                if (!TextUtils.isEmpty(content)) {
                    redPacketContentText.setText(content);
                }

                break;
            // rewardFromText is looked up only when type is 5, so this case expects a dialog built
            // with type 5.
            case 5:
                // 奖励红包中
                checkText.setVisibility(View.VISIBLE);
                openButton.setVisibility(View.VISIBLE);
                redPacketContentText.setVisibility(View.VISIBLE);

                if (!TextUtils.isEmpty(rp.totalAmount)) {
                    totalAmountText.setVisibility(View.VISIBLE);
                    totalAmountUnitText.setVisibility(View.VISIBLE);
                    // Same hundredths conversion as status 4, e.g. 500 is shown as "5.00".
                    double amount = Integer.valueOf(rp.totalAmount);
                    if (amount > 0) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        amount = amount / 100.0;
                        String sAmount = "" + df.format(amount);
                        totalAmountText.setText(sAmount);
                    }
                } else {
                    totalAmountText.setVisibility(View.INVISIBLE);
                    totalAmountUnitText.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(content)) {
                    redPacketContentText.setText(content);
                }
                // 群奖励红包
                rewardFromText.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rp.content)) {
                    rewardFromText.setText(rp.content);
                }

                break;

            default:
                checkText.setVisibility(View.GONE);
                openButton.setVisibility(View.GONE);
                contentText.setVisibility(View.GONE);
                tipsOverText.setVisibility(View.VISIBLE);
                tipsExpireText.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(content)) {
                    tipsOverText.setText(content);
                }

                break;
        }

        // Each bindData call replaces this listener, so it always uses the latest rp, list and
        // extType.
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap that ClickUtils judges too soon after the previous one is ignored.
                if (ClickUtils.isFastDoubleClick(v)) {
                    return; // 通用方法判断过快点击
                }

                // "reward" packets never call openRedPacket. They post a random thanks text as a
                // FillInMsgEvent and then close. All other packets cast mContext to Activity, so
                // the dialog must have been built with an Activity context.
                if (TextUtils.equals(extType, "reward")) {
                    // Index lies in 0..length-1, as Math.random() is below 1 and the cast
                    // truncates.
                    int randomIndex = (int) (Math.random() * RedPacketUtils.thanksMessages.length);
                    String message = RedPacketUtils.thanksMessages[randomIndex];
                    FileTrackUtils.trackEvent("redpacket_reward_thanku_session");
                    EventBus.post(new FillInMsgEvent(message));
                    dismiss();
                } else {
                    RedPacketUtils.openRedPacket((Activity) mContext, 1,
                            sessionId, rp.redId, item, MyDialogLucky.this, list, extType, redpkgTemplateId);
                }


            }
        });
        // The check text is wired on every status, even where it is hidden.
        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dismiss comes before the fast-click check, so even a fast second tap closes
                // the dialog; only the detail page is skipped.
                dismiss();

                if (ClickUtils.isFastDoubleClick(v)) {
                    return; // 通用方法判断过快点击
                }
                if (TextUtils.equals(extType, "reward")) {
                    FileTrackUtils.trackEvent("redpacket_reward_detail_session");
                }

                WebLauncher.startUrl(getContext(), RedPacketUtils.getDetailUrl(rp.redId));
            }
        });
    }

    /**
     * The base createDialog is called with false before the zoom window animation is set.
     */
    @Override
    protected void onCreate(Bundle paramBundle) {
        super.createDialog(paramBundle, false);
        getWindow().setWindowAnimations(R.style.dialog_zoom);
    }
}

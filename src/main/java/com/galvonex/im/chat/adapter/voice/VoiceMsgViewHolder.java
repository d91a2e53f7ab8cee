/*
 * Renders one voice message row: an optional transcript, play and pause buttons, a scrubbable time
 * bar and a seconds label, and it sizes the bubble from the message length and the transcript
 * width. bind calls bindRecognizedText first, because that call sets textWidth, which the width
 * choice then reads. bind then fills the progress, installs the scrub listener and wires the click
 * handlers, which all hand playback to the shared AudioPlayerManager. updateProgress repeats only
 * the progress and button part of bind, for refreshes while audio plays. Pausing is allowed only
 * when msg.msgId equals the manager's current message id.
 */
package com.galvonex.im.chat.adapter.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.TimeBar;
import com.melvenix.android.ui.view.ClickableTextSpan;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.CameraUtil;
import com.melvenix.android.util.DensityUtils;
import com.renhe.yzj.R;
import com.galvonex.euterpelib.util.EuterpeLog;
import com.galvonex.euterpelib.exoplayer.DefaultTimeBarV2;
import com.galvonex.im.chat.adapter.click.AudioPlayerManager;
import com.galvonex.im.chat.adapter.state.BaseMsgViewHolder;
import com.galvonex.im.chat.adapter.state.ChatItemModel;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.text.ChatTextUtils;
import com.galvonex.im.chat.ui.FixVoiceMsgActivity;
import com.galvonex.im.chat.view.YZJTextView;

public class VoiceMsgViewHolder extends BaseMsgViewHolder {

    private View voiceItemView;
    private YZJTextView contentText;
    private ImageView playButton;
    private ImageView pauseButton;
    private DefaultTimeBarV2 timeBar;
    private TextView durationText;
    /**
     * Shared player manager. Every pause path first checks that this message's msgId equals
     * getCurrentMsgId(), so a row cannot pause audio that belongs to another message.
     */
    private AudioPlayerManager actionListener;

    private Activity mActivity;

    //转写修正按钮的字号
    private int mSize;

    /**
     * Widths in pixels. shortWidth and longWidth are fixed in the constructor. textWidth is
     * written by bindRecognizedText on every bind and set to 0 when there is no transcript, so a
     * reused holder never keeps a stale width.
     */
    private int shortWidth;
    private int longWidth;
    private int textWidth;
    private int textPadding;


    /**
     * Converts each dp size to pixels once, for reuse on every bind. For example, at density 2 the
     * values are 300, 400 and 48 px.
     */
    public VoiceMsgViewHolder(Activity activity, View itemView, AudioPlayerManager actionListener) {
        super(itemView);
        mActivity = activity;
        this.actionListener = actionListener;

        voiceItemView = itemView.findViewById(R.id.chatting_msg_item_voice);
        contentText = (YZJTextView) itemView.findViewById(R.id.transfer_content);
        playButton = (ImageView) itemView.findViewById(R.id.voice_play);
        pauseButton = (ImageView) itemView.findViewById(R.id.voice_pause);
        timeBar = (DefaultTimeBarV2) itemView.findViewById(R.id.exo_progress);
        durationText = (TextView) itemView.findViewById(R.id.voice_duration);

        //初始化宽度尺寸
        mSize = CameraUtil.dip2px(activity, 13);

        shortWidth = DensityUtils.dip2px(activity, 150);
        longWidth = DensityUtils.dip2px(activity, 200);
        textPadding = DensityUtils.dip2px(activity, 24);
    }

    //绑定语音转文字
    private void bindRecognizedText(final VoiceMsgEntity msg, ChatItemModel itemModel) {
        if (!TextUtils.isEmpty(msg.recognizedText)) {
            contentText.setText(msg.recognizedText);
            contentText.setVisibility(View.VISIBLE);

            // The message is stored as the tag because the double-click callback reads it back
            // from the view rather than from the captured msg.
            contentText.setTag(msg);
            contentText.setOnLongClickListener(itemModel.longClickListener);
            contentText.setOnTouchListener(itemModel.touchListener);
            // Tapping the transcript behaves like tapping the bubble: it pauses only when the
            // message is playing and current, and otherwise starts playback.
            contentText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        if (msg.status == 4) {  //播放中才显示暂停按钮，点击时暂停
                            if (msg.msgId.equals(actionListener.getCurrentMsgId())) {  //当前消息才能暂停
                                actionListener.onPause();
                            }
                        } else {
                            actionListener.playAudioMessage(msg);
                        }
                    }
                }
            });
            //自己发出的可修正转写结果，追加修正入口
            if (!msg.isLeftShow() && msg.isCanFix() && msg.status != 5 && !itemModel.isExpanded) {
                // The trailing space matters. The span below ends at length - 1, so the clickable
                // range covers the label but not the space. For example, with the text "hi" and a
                // label of 4 characters plus a space, the string has 7 characters and the span
                // covers 2 to 6.
                final String whole = mActivity.getString(R.string.fix_voice_transfer)+" ";
                SpannableString spanString = new SpannableString(msg.recognizedText + whole);

                Object span = null;
                // On API M and above, the span is built with the mSize font size and an extra
                // boolean. Older versions use the shorter constructor with the same color and
                // listener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    span = new ClickableTextSpan(
                            whole,
                            mActivity.getResources().getColor(R.color.fc32),
                            new ClickableTextSpan.SpanClickListener() {
                                @Override
                                public void onClick(String s) {
                                    // Clicks are ignored while the status is 5 or 3. Otherwise the
                                    // event is tracked and FixVoiceMsgActivity is started for
                                    // result with request code 18, carrying the message as the
                                    // "msg" extra.
                                    if (msg.status != 5 && msg.status != 3) {
                                        FileTrackUtils.trackEvent("voitransfer_correct");
                                        Intent intent = new Intent(mActivity, FixVoiceMsgActivity.class);
                                        intent.putExtra("msg", msg);
                                        mActivity.startActivityForResult(intent, 18);
                                    }
                                }
                            }, false, mSize,false);
                } else {
                    span = new ClickableTextSpan(
                            whole,
                            mActivity.getResources().getColor(R.color.fc32),
                            new ClickableTextSpan.SpanClickListener() {
                                @Override
                                public void onClick(String s) {
                                    if (msg.status != 5 && msg.status != 3) {
                                        FileTrackUtils.trackEvent("voitransfer_correct");
                                        Intent intent = new Intent(mActivity, FixVoiceMsgActivity.class);
                                        intent.putExtra("msg", msg);
                                        mActivity.startActivityForResult(intent, 18);
                                    }
                                }
                            }, false
                    );
                }
                spanString.setSpan(span,
                        msg.recognizedText.length(),
                        spanString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                contentText.setText(spanString);
                contentText.requestLayout();
            }
            contentText.setYZJMovementMethod(YZJTextView.YZJMovementMethod.getInstance());
            contentText.setDoubleClickCallBack(new YZJTextView.DoubleClickListener() {
                @Override
                public void onDoubleClick(View view) {
                    // Reads the message from the tag and returns early on an empty transcript
                    // before the formatted text is shown as a hint.
                    VoiceMsgEntity voice = (VoiceMsgEntity)view.getTag();
                    if (TextUtils.isEmpty(voice.recognizedText))return;
                    actionListener.showActivityHint(ChatTextUtils.formatText(voice.recognizedText));
                }
            });
            // Measures the whole displayed string, including any appended fix label, and adds
            // textPadding. For example, a measured 250 px plus 48 px of padding gives 298 px.
            textWidth = (int) (contentText.getPaint().measureText(contentText.getText().toString())) + textPadding;
        } else {
            contentText.setVisibility(View.GONE);
            textWidth = 0;
        }
    }

    //更新进度
    public void updateProgress(VoiceMsgEntity msg, int currentPosition) {
        // The currentPosition argument is not read; position always comes from the message fields.
        if (timeBar == null) {
            return;
        }
        // With no recorded position or duration, the bar shows the full length. For example,
        // msgLen 12 gives a duration of 12000 ms and the label 12".
        if (msg.curPositionTime == 0 || msg.durationTime == 0) {
            timeBar.setPosition(0);
            timeBar.setDuration(msg.msgLen * 1000);
            durationText.setText(msg.msgLen + "\"");
        } else {
            timeBar.setPosition(msg.curPositionTime);
            timeBar.setDuration(msg.durationTime);
            // Converts milliseconds to whole seconds, so 7400 becomes 7. When the value exceeds
            // msgLen, the label keeps its previous text.
            int time = (int) msg.curPositionTime / 1000;

            if (time <= msg.msgLen) {//控制后面结果
                durationText.setText(time + "\"");
            }
        }
        // Status 4 means playing: the pause button is shown and the play button is hidden.
        boolean playing = (msg.status == 4);
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    public void bind(final VoiceMsgEntity msg, ChatItemModel itemModel, int itemType) {

        //语音转文字
        bindRecognizedText(msg, itemModel);

        // Chooses the base width: msgLen up to 10 uses shortWidth, up to 30 uses longWidth, and
        // anything longer leaves 0, which means full width. A wider transcript then widens the
        // bubble to longWidth, or to full width once it exceeds longWidth. For example, at density
        // 2, msgLen 8 with textWidth 350 goes from 300 to 400. When the base is 0 and textWidth is
        // between 1 and longWidth, the result becomes longWidth.
        int pw = 0;
        if (msg.msgLen <= 10) {
            pw = shortWidth;
        } else if (msg.msgLen <= 30) {
            pw = longWidth;
        }
        if (textWidth > pw){  //语音转文字，取与转出文本宽度的最大值
            if (textWidth > longWidth){
                pw = 0;  //占领整行
            }else {
                pw = longWidth;
            }
        }
        ViewGroup.LayoutParams gllp = voiceItemView.getLayoutParams();
        gllp.width = pw==0 ? ViewGroup.LayoutParams.MATCH_PARENT : pw;  //需要复用，match模式也要重置
        voiceItemView.setLayoutParams(gllp);


        //进度条更新时间
        if (msg.curPositionTime == 0 || msg.durationTime == 0) {
            timeBar.setPosition(0);
            timeBar.setDuration(msg.msgLen * 1000);
            durationText.setText(msg.msgLen + "\"");
        } else {
            timeBar.setPosition(msg.curPositionTime);
            timeBar.setDuration(msg.durationTime);
            int time = (int) msg.curPositionTime / 1000;
            if (time <= msg.msgLen) {//控制后面结果
                durationText.setText(time + "\"");
            }
        }
        // The listener is replaced on every bind and captures this msg, so scrubbing always acts
        // on the currently bound message.
        timeBar.setListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                EuterpeLog.debug("DefaultTimeBarV2: onScrubStart ---- " + position);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                EuterpeLog.debug("DefaultTimeBarV2: onScrubStop ---- " + position);
                if (actionListener != null) {
                    // For the current message, the bar is moved and the player seeks directly. For
                    // any other message, the pending seek is recorded before playback starts, so
                    // the player can apply it once this message begins.
                    if (msg.msgId.equals(actionListener.getCurrentMsgId())) {
                        timeBar.setPosition(position);
                        actionListener.seekTo(position);
                    } else {  //不是当前播放消息，播放并跳到播放位置
                        actionListener.setPendingSeek(msg.msgId, position);
                        actionListener.playAudioMessage(msg);
                    }
                }
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                EuterpeLog.debug("DefaultTimeBarV2: onScrubMove = " + position);

                //更新控制区时间
                if (durationText != null) {
                    // While the message is not playing, the label follows the finger using the
                    // same seconds conversion and msgLen cap.
                    if (msg.status != 4) {  //未在播放时
                        int time = (int) position / 1000;

                        if (time <= msg.msgLen) {//控制后面结果
                            durationText.setText(time + "\"");
                        }
                    }
                    // Moving the thumb on a row that is not the current message pauses whatever
                    // the manager is playing.
                    if (!msg.msgId.equals(actionListener.getCurrentMsgId())){
                        actionListener.onPause();
                    }
                }
            }
        });
        boolean playing = (msg.status == 4);
        playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
        pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);

        // Play always delegates to the manager, which decides what starting this message does to
        // other playback.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListener.playAudioMessage(msg);
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msg.msgId.equals(actionListener.getCurrentMsgId())){  //当前消息才能暂停
                    actionListener.onPause();
                }
            }
        });

        voiceItemView.setTag(msg);  //绑定整个message
        // Bubble tap uses the same pause-or-play rule as the transcript tap.
        voiceItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null){
                    if (msg.status == 4){  //播放中才显示暂停按钮，点击时暂停
                        if (msg.msgId.equals(actionListener.getCurrentMsgId())){  //当前消息才能暂停
                            actionListener.onPause();
                        }
                    }else {
                        actionListener.playAudioMessage(msg);
                    }
                }
            }
        });
    }

}

/*
 * Hosts a full-screen message composer. It slides up over a transparent window, loads and saves a
 * per-group draft, and returns the typed text with its mark blocks to the caller. onCreate sets up
 * a global-layout keyboard observer, the text watchers and the enter animation. The keyboard
 * callbacks, onClickExpr and the expression panel helpers share keyboardShown, keyboardHeight and
 * pendingExprShow, so the keyboard and the emotion pager can take turns in the same space. Every
 * exit goes through saveAndClose, which writes the draft on the database thread when a groupId is
 * present and then runs the exit animation that ends in finish. MarkBlockHelper reads and replaces
 * markBlocks and selectedPersons through the MentionHost methods.
 */
package com.galvonex.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.OnApplyWindowInsetsListener;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.WindowInsetsCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.emotion.EmojiItem;
import com.melvenix.android.data.entity.EmotionData;
import com.melvenix.android.ui.view.emotion.EmotionItemClickListener;
import com.melvenix.android.ui.view.emotion.EmotionPackageViewPager;
import com.melvenix.android.util.ActionLogger;
import com.melvenix.android.util.EmojiHelper;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.MarkBlockHelper;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.recentemoji.RecentEmojiManager;
import com.galvonex.imsdk.util.IMSdkUtils;
import com.galvonex.ui.view.DragLayout;
import com.galvonex.utils.StatusBarHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FullScreenInputActivity extends AppCompatActivity implements MarkBlockHelper.MentionHost {

    private String groupId;
    private int groupType;
    /**
     * Mark blocks for the current text. Draft loading, state restore and MarkBlockHelper (via
     * setMarkBlocks) replace the whole list. It may be null, and then send and onSaveInstanceState
     * leave it out.
     */
    private List<MarkBlock> markBlocks;

    /**
     * Compiled once in onCreate and passed to EmojiHelper after every edit. It matches a bracketed
     * run with no whitespace, lazily, so "[ab][cd]" gives two matches and "[a b]" gives none.
     */
    private Pattern bracketPattern;
    /**
     * Only animateOut sets this. Once it is true, saveAndClose returns at once, so the exit
     * animation and finish are not started twice.
     */
    private boolean closing;
    private DragLayout rootLayout;
    private View slideView;
    private View backgroundView;
    private EditText inputEditText;
    private ViewGroup exprContainer;
    private ImageView exprButton;
    /**
     * Last height change reported by the keyboard observer, set by both the shown and hidden
     * callbacks. While it is 0, showExprPanel does nothing, so the panel cannot open until the
     * keyboard has appeared once.
     */
    private int keyboardHeight;
    private boolean keyboardShown;
    /**
     * onClickExpr clears this just before hiding the keyboard. The next hidden callback then keeps
     * the expression panel open instead of collapsing it, and sets the flag back to true.
     */
    private boolean pendingExprShow = true;
    EmotionPackageViewPager emotionPager;
    private List<PersonDetail> selectedPersons;


    class EmotionClickListener implements EmotionItemClickListener {

        @Override
        public void onClick(View view, int itemPos, int position, EmotionData data) {
            // Any item type other than -2 inserts its info text at the cursor.
            if (data.getType() != -2) {
                String str = data.getInfo();
                if (str == null) {
                    str = "";
                }

                // The selection start can lie after the end when text is selected backwards, so
                // min and max put the bounds in order. With a plain cursor, start equals end and
                // replace just inserts; a null info becomes "" and only deletes the selection.
                int start = Math.min(inputEditText.getSelectionStart(), inputEditText.getSelectionEnd());
                int end = Math.max(inputEditText.getSelectionStart(), inputEditText.getSelectionEnd());
                inputEditText.getText().replace(start, end, str);
                // Emoji items are also recorded as recent for the current user. The save runs on
                // the io scheduler and no result or error callbacks are attached.
                if (data instanceof EmojiItem) {
                    final String info = data.getInfo();
                    RecentEmojiManager.getInstance().saveRecentEmoji(
                            Me.get().userId,
                            info
                    ).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe();
                }
            } else {
                // Items of type -2 insert nothing; instead key event 67 is sent through
                // ActionLogger.
                ActionLogger.sendKeyEvent(67);
            }
        }
    }

    // Reports keyboard show/hide by comparing successive visible frame heights of the content view
    private static void observeKeyboard(final Activity activity, final ValueCallback<Integer> onKeyboardShown, final ValueCallback<Integer> onKeyboardHidden) {
        // The listener is attached to the first child of the content frame, and that child's tag
        // is used to store state between layouts.
        View contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        contentView.getWindowVisibleDisplayFrame(rect);
                        int visibleHeight = rect.bottom - rect.top;
                        // With a translucent status bar the content extends under it, so the
                        // frame's top offset is added back to compare like with like.
                        if (StatusBarHelper.isStatusBarTranslucent(activity)) {
                            visibleHeight += rect.top;
                        }
                        int rootHeight = contentView.getHeight();
                        // The tag holds the visible height from the previous layout. The first run
                        // has no tag and compares against the view's own height.
                        if (contentView.getTag() != null && contentView.getTag() instanceof Integer) {
                            rootHeight = ((Integer) contentView.getTag()).intValue();
                        }
                        contentView.setTag(visibleHeight);
                        ValueCallback<Integer> callback;
                        // Example: with a previous value of 1800, a visible height of 1100 reports
                        // shown with 700. Another layout at 1100 returns without a callback, and
                        // 1800 afterwards reports hidden with 700.
                        if (visibleHeight > rootHeight) {
                            callback = onKeyboardHidden;
                        } else if (visibleHeight < rootHeight) {
                            callback = onKeyboardShown;
                        } else {
                            return;
                        }
                        callback.onReceiveValue(Math.abs(visibleHeight - rootHeight));
                    }
                }
        );
    }

    private void showExprPanel() {
        if (keyboardHeight > 0) {
            ViewGroup.LayoutParams layoutParams = exprContainer.getLayoutParams();
            layoutParams.height = keyboardHeight;
            exprContainer.setLayoutParams(layoutParams);
            // Posting lets updateExprIcon read the container height after layout has applied the
            // new params; the same applies in hideExprPanel.
            exprContainer.post(new Runnable() {
                @Override
                public void run() {
                    updateExprIcon();
                }
            });
        }
    }

    private void hideExprPanel() {
        ViewGroup.LayoutParams layoutParams = exprContainer.getLayoutParams();
        layoutParams.height = 0;
        exprContainer.setLayoutParams(layoutParams);
        exprContainer.post(new Runnable() {
            @Override
            public void run() {
                updateExprIcon();
            }
        });
    }

    private void updateExprIcon() {
        // The smile icon shows as selected, and the pager is shown, only when the container has
        // height and the keyboard is not up. While the keyboard is shown, the container may keep
        // its height but the pager stays hidden.
        boolean showingExpr = exprContainer.getHeight() > 0;
        if (keyboardShown || !showingExpr) {
            exprButton.setImageResource(R.drawable.message_btn_smile_normal);
            hideEmotionPager();
        } else {
            exprButton.setImageResource(R.drawable.message_btn_smile_select);
            showEmotionPager();
        }
    }

    private void animateOut() {
        // Set before anything else so that saveAndClose calls made during the 300 ms animation are
        // ignored.
        closing = true;
        hideKeyboard();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 1f, 0f).setDuration(300);
        // Slides the panel down by the full screen height while the background fades, the reverse
        // of the enter animation in onCreate; finish runs when both end.
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(slideView, "translationY", 0f, (float) getResources().getDisplayMetrics().heightPixels).setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finish();
            }
        });
        set.playTogether(alphaAnim, slideAnim);
        set.start();
    }


    private void showEmotionPager() {
        emotionPager.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(emotionPager, "alpha", 0f, 1f).setDuration(200);
        animator.start();
    }

    private void hideEmotionPager() {
        final ObjectAnimator animator = ObjectAnimator.ofFloat(emotionPager, "alpha", 1f, 0f).setDuration(200);
        animator.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is restored after hiding, so the next showEmotionPager fade starts from a
                // view that is fully opaque once visible.
                emotionPager.setAlpha(1f);
                emotionPager.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * onCreate reads these extras. defaultContent becomes the input hint, not the initial text.
     */
    public static Intent newIntent(Context context, String groupId, int groupType, String defaultContent) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("defaultHint", defaultContent);
        return intent;
    }

    private static int dp2px(Context context, int dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 48 dp at density 3 gives 48 * 3 + 0.5 = 144.5, which
        // truncates to 144.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Sets the text first, then applies mark spans over the new editable, so the offsets in
     * markBlockList refer to draftText. The list is stored as given, including null.
     */
    private void setDraftText(String draftText, List<MarkBlock> markBlockList) {
        ChatActivity.setInputText(inputEditText, draftText);
        markBlocks = markBlockList;
        MarkBlockHelper.applyMarkSpans(getResources(), inputEditText.getText(), markBlockList);
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public List<PersonDetail> getMentionDetails() {
        return selectedPersons;
    }

    @Override
    public Resources getHostResources() {
        return getResources();
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public void setMentionDetails(List<PersonDetail> details) {
        selectedPersons = details;
    }

    abstract class EmptyAnimatorListener implements Animator.AnimatorListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
    }

    public void showKeyboard() {
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void collapseExprPanel() {
        if (exprContainer.getHeight() > 0) {
            hideExprPanel();
        }
    }

    public void saveAndClose() {
        // The closing flag is only set when animateOut starts, so this guard covers calls made
        // during the exit animation.
        if (closing) {
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            animateOut();
        } else {
            // The draft is written off the UI thread, and animateOut is posted back to the UI
            // thread only after the write returns, so the activity does not finish before the
            // draft is stored.
            IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    XTMessageDataHelper.saveDraft(groupId, inputEditText.getText().toString(), markBlocks);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animateOut();
                        }
                    });
                }
            });
        }
    }


    @Override
    public void finish() {
        super.finish();
        // The exit animation has already played, so the window transition is switched off.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is used both by onClickAt and by the "@" text watcher.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                MarkBlockHelper.insertMentionsFromIntent(inputEditText, this, data);
            }
            // The keyboard is shown again whether or not the picker returned a result, after a 50
            // ms delay.
            inputEditText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard();
                }
            }, 50);
        }
    }

    @Override
    public void onBackPressed() {
        saveAndClose();
    }

    public void onClickAt(View view) {
        // The member picker opens only when groupType is 2, the same condition under which
        // onCreate shows the at button.
        if (groupType == 2) {
            startActivityForResult(AtMemberActivity.createIntent(this, groupId), 1);
        }
    }

    public void onClickBg(View view) {
        saveAndClose();
    }

    public void onClickClose(View view) {
        saveAndClose();
    }

    /**
     * Keyboard up: hide it and keep the panel at keyboard height via pendingExprShow. Panel open:
     * bring the keyboard back. Neither: open the panel at the last known keyboard height.
     */
    public void onClickExpr(View view) {
        if (keyboardShown) {
            hideKeyboard();
            pendingExprShow = false;
            return;
        }
        boolean exprVisible = exprContainer.getHeight() > 0;
        if (exprVisible) {
            showKeyboard();
        } else {
            showExprPanel();
        }
    }

    public void onClickSend(View view) {
        // Empty text sends nothing.
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        CharSequence text = inputEditText.getText();
        // The limit counts CharSequence length, so a text of 2001 chars shows the toast and stays
        // in the editor.
        if (text.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("text", text.toString());
        if (markBlocks != null) {
            // A copy goes into the result, so later changes to markBlocks do not affect the
            // intent.
            intent.putParcelableArrayListExtra("mark_blocks", new ArrayList<>(markBlocks));
        }
        setResult(Activity.RESULT_OK, intent);
        // Clearing before saveAndClose means the draft saved for groupId is the empty text,
        // replacing whatever was stored before.
        inputEditText.setText("");
        saveAndClose();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A transparent window background lets the previous screen show behind backgroundView
        // while it fades in.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_fullscreen_input);
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getIntExtra("groupType", -1);
        bracketPattern = Pattern.compile("\\[\\S*?\\]", Pattern.CASE_INSENSITIVE);

        observeKeyboard(this,
                new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer height) {
                        // While the keyboard is up, the container is resized to the keyboard
                        // height, and updateExprIcon keeps the pager hidden because keyboardShown
                        // is true.
                        keyboardHeight = height;
                        keyboardShown = true;
                        updateExprIcon();
                        showExprPanel();
                    }
                },
                new ValueCallback<Integer>() {
                    @Override
                    public void onReceiveValue(Integer height) {
                        keyboardHeight = height;
                        keyboardShown = false;
                        updateExprIcon();
                        // In the normal case, hiding the keyboard also collapses the panel. After
                        // onClickExpr the panel is kept open once and the flag is reset.
                        if (pendingExprShow) {
                            collapseExprPanel();
                        } else {
                            pendingExprShow = true;
                        }
                    }
                });
        StatusBarHelper statusBarHelper = new StatusBarHelper();
        statusBarHelper.setStatusBarMode(1);
        statusBarHelper.setStatusBarColor(android.R.color.transparent);
        statusBarHelper.setTranslucent(true);
        statusBarHelper.setFitSystemWindows(false);
        statusBarHelper.apply(this);
        final View sendButton = findViewById(R.id.v_send);
        View atButton = findViewById(R.id.fl_at);
        rootLayout = findViewById(R.id.fl_root);
        slideView = findViewById(R.id.ll_1);
        backgroundView = findViewById(R.id.v_bg_color);
        exprContainer = findViewById(R.id.vg_expr_container);
        emotionPager = findViewById(R.id.expr_pager);
        inputEditText = findViewById(R.id.et);
        exprButton = findViewById(R.id.iv_expr);
        emotionPager.setItemClickListener(new EmotionClickListener());
        atButton.setVisibility(groupType == 2 ? View.VISIBLE : View.GONE);
        // The button starts disabled, and the text watcher enables it whenever the text is
        // non-empty.
        sendButton.setEnabled(false);
        String defaultHint = getIntent().getStringExtra("defaultHint");
        inputEditText.setHint(defaultHint);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendButton.setEnabled(s.length() > 0);
                // Opens the picker only when exactly one character was inserted, it is "@", and
                // groupType is 2. Pasting "@ab" has count 3 and does not open it.
                if (count == 1 && s.toString().substring(start).startsWith("@") && groupType == 2) {
                    Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
                    intent.putExtra("isEnterAtByHand", true);
                    startActivityForResult(intent, 1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emoji spans are rebuilt over the whole editable after every change, using
                // bracketPattern.
                EmojiHelper.resetEmojiSpans(FullScreenInputActivity.this, s, bracketPattern);
            }
        });
        // Added after the local watcher, so both run on each edit.
        MarkBlockHelper.addMentionWatcher(inputEditText, this);
        TypedValue typedValue = new TypedValue();
        int actionBarSize = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(
                    typedValue.data,
                    getResources().getDisplayMetrics()
            );
        }
        // Falls back to 48 dp when the theme does not resolve actionBarSize or resolves it to 0.
        final int toolbarHeight = actionBarSize == 0 ? dp2px(this, 48) : actionBarSize;
        ViewCompat.setOnApplyWindowInsetsListener(rootLayout,
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        // The top margin is the toolbar height plus the status bar inset. For
                        // example, 144 + 72 places the panel 216 px below the top edge.
                        int systemWindowInsetTop = toolbarHeight + insets.getSystemWindowInsetTop();
                        rootLayout.setTopMargin(systemWindowInsetTop);
                        return insets;
                    }
                }
        );
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(backgroundView, "alpha", 0f, 1f).setDuration(300);
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(slideView, "translationY", (float) getResources().getDisplayMetrics().heightPixels, 0f).setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.addListener(new EmptyAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The keyboard is requested only after the slide-in finishes, so its layout change
                // does not interrupt the animation.
                showKeyboard();
            }
        });
        set.playTogether(alphaAnim, slideAnim);
        set.start();
        if (!TextUtils.isEmpty(groupId)) {
            IMSdkUtils.getDbThreadPool().submit(new Runnable() {
                @Override
                public void run() {
                    // draft[0] is the text and draft[1] is the mark-block JSON for
                    // MarkBlockHelper.fromJSONString. Nothing is applied when the text is empty,
                    // so the hint stays.
                    final String[] draft = XTMessageDataHelper.getDraft(groupId);
                    if (!TextUtils.isEmpty(draft[0])) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setDraftText(draft[0], MarkBlockHelper.fromJSONString(draft[1]));
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Guards against the state being saved before onCreate has bound the views.
        if (inputEditText != null) {
            outState.putString("draft", inputEditText.getText().toString());
            if (markBlocks != null) {
                outState.putParcelableArrayList("markblocks", new ArrayList<>(markBlocks));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        String draft = savedInstanceState.getString("draft");
        // Restores the text and mark blocks through setDraftText, which also re-applies the spans.
        if (draft != null && inputEditText != null) {
            setDraftText(draft, savedInstanceState.<MarkBlock>getParcelableArrayList("markblocks"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}

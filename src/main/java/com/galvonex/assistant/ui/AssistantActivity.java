package com.galvonex.assistant.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.galvonex.assistant.AssistantController;
import com.galvonex.assistant.adaptivecard.CardItemBinder;
import com.galvonex.assistant.business.AssistantHost;
import com.galvonex.assistant.business.RequestSender;
import com.galvonex.assistant.idle.IdleTimer;
import com.galvonex.assistant.net.SVoiceAssistantRequestV2;
import com.galvonex.assistant.net.SVoiceNewSessionRequest;
import com.galvonex.assistant.net.item.CardItemModel;
import com.galvonex.assistant.net.model.ButtonClick;
import com.galvonex.assistant.net.model.SMultiVoiceModel;
import com.galvonex.assistant.net.model.SRobotUserModel;
import com.galvonex.assistant.net.model.SVoiceModel;
import com.galvonex.assistant.net.request.AssistantRequest;
import com.galvonex.assistant.speech.SpeechCallback;
import com.galvonex.assistant.speech.SpeechEngine;
import com.galvonex.assistant.speech.iflytek.IflytekEngine;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.adaptivecards.objectmodel.HostConfig;
import yzj.multitype.MultiTypeAdapter;

/**
 * The voice assistant's screen, opened from the workbench. It opens a session with the assistant's
 * server, hears the user through the speech engine, sends what was said or tapped and shows the
 * answers as card pages; after a silence the idle timer sends the IDLE command.
 */
public class AssistantActivity extends SwipeBackActivity implements AssistantHost, AssistantController,
        RequestSender, SpeechCallback {

    private final List<CardItemModel> answers = new ArrayList<>();
    private final Map<AssistantRequest, Integer> tasks = new HashMap<>();
    private final HostConfig hostConfig = new HostConfig();
    private MultiTypeAdapter adapter;
    private RecyclerView answerList;
    private TextView textView;
    private SpeechEngine speechEngine;
    private IdleTimer idleTimer;
    private SRobotUserModel robotUser;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AssistantActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_assistant);
        initActionBar(this);
        textView = (TextView) findViewById(R.id.tv_assistant_text);
        answerList = (RecyclerView) findViewById(R.id.rv_assistant_cards);
        answerList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MultiTypeAdapter();
        adapter.register(CardItemModel.class, new CardItemBinder(this));
        adapter.setItems(answers);
        answerList.setAdapter(adapter);

        speechEngine = new IflytekEngine(this, this);
        idleTimer = new IdleTimer(this);
        findViewById(R.id.iv_assistant_voice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (speechEngine.isListening()) {
                    speechEngine.stopListening();
                } else {
                    speechEngine.startListening();
                }
            }
        });
        NetworkManager.getInstance().enqueue(new SVoiceNewSessionRequest(new Response.ResponseCallback<SRobotUserModel>() {
            @Override
            protected void onSuccess(SRobotUserModel result) {
                if (result != null && !isFinishing()) {
                    showUser(result);
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        idleTimer.onDestroy();
        speechEngine.destroy();
        super.onDestroy();
    }

    // RequestSender

    @Override
    public int submit(AssistantRequest request) {
        return send(request, null);
    }

    @Override
    public int submitText(String text, @NonNull String entrance, ResponseCallback callback) {
        return send(new AssistantRequest(text, null), callback);
    }

    @Override
    public int cancel(AssistantRequest request) {
        Integer id = tasks.remove(request);
        if (id == null) {
            return -1;
        }
        NetworkManager.getInstance().cancel(id);
        return id;
    }

    private int send(final AssistantRequest request, final ResponseCallback callback) {
        idleTimer.cancelTimeout(4);
        SVoiceAssistantRequestV2 voiceRequest = new SVoiceAssistantRequestV2(new Response.ResponseCallback<SMultiVoiceModel>() {
            @Override
            protected void onSuccess(SMultiVoiceModel result) {
                tasks.remove(request);
                if (result != null && result.getDataList() != null) {
                    for (SVoiceModel model : result.getDataList()) {
                        answers.add(new CardItemModel(model));
                    }
                    adapter.notifyDataSetChanged();
                    answerList.scrollToPosition(Math.max(0, answers.size() - 1));
                }
                finished(callback);
            }

            @Override
            protected void onError(NetworkException exception) {
                tasks.remove(request);
                finished(callback);
            }
        });
        voiceRequest.setSentence(request.getSentence());
        voiceRequest.setPerformBtnClick(request.getButtonClick());
        int id = NetworkManager.getInstance().enqueue(voiceRequest);
        tasks.put(request, id);
        return id;
    }

    private void finished(ResponseCallback callback) {
        if (callback != null) {
            callback.onFinished();
        }
        if (!isFinishing()) {
            idleTimer.resetTimeout(4);
        }
    }

    // AssistantHost and AssistantController

    @Override
    public AssistantActivity getActivity() {
        return this;
    }

    @Override
    public HostConfig getHostConfig() {
        return hostConfig;
    }

    @Override
    public void performClick(ButtonClick buttonClick) {
        submit(new AssistantRequest(null, buttonClick));
    }

    @Override
    public void sendCommand(ButtonClick buttonClick) {
        submit(new AssistantRequest(null, buttonClick));
    }

    @Override
    public void sendClick(boolean serverSide, ButtonClick buttonClick, String displayText) {
        showText(displayText);
        if (serverSide) {
            sendCommand(buttonClick);
        }
    }

    @Override
    public void sendButtonClick(ButtonClick click) {
        sendCommand(click);
    }

    @Override
    public boolean isIdleEnabled() {
        return robotUser != null;
    }

    @Override
    public void showText(String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
        }
    }

    @Override
    public void showUser(SRobotUserModel srobotUser) {
        robotUser = srobotUser;
        if (mTitleBar != null) {
            mTitleBar.setTopTitle(srobotUser.getRobotName());
        }
        showText(srobotUser.getWelcome());
        idleTimer.resetTimeout(4);
    }

    /**
     * A card action that echoes its choice: the choice is shown as what the user said, then sent.
     */
    @Override
    public void postRunnable(String tag, Runnable runnable) {
        showText(tag);
        textView.post(runnable);
    }

    // SpeechCallback

    @Override
    public void onVolumeChanged(float percent) {
        findViewById(R.id.iv_assistant_voice).setAlpha(0.5f + Math.min(percent, 1f) / 2);
    }

    @Override
    public void onBeginOfSpeech() {
        idleTimer.cancelIdleTimers();
        idleTimer.cancelTimeout(4);
    }

    @Override
    public void onEndOfSpeech() {
        findViewById(R.id.iv_assistant_voice).setAlpha(1f);
    }

    @Override
    public void onResult(String tag, boolean isLast, String content) {
        showText(content);
        if (isLast) {
            submitText(content, "voice", null);
        }
    }

    @Override
    public void onError(String code, String description) {
        showText(description);
    }
}

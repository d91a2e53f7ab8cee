/*
 * Builds the long-press popup menu for one chat message and wires each entry to its action. The
 * caller sets the group, the message and the list position with setters before calling one of the
 * three show methods. Each show method clears the shared itemList, adds ShareItems made by
 * createMenuItem, hands the list to PopupWindowGrid and, when the host is a ChatActivity, stores
 * the popup in its menuPopup field. Click listeners read the recMsg, group and index fields when
 * clicked, not when built, so changing them while a menu is open changes what a later click acts
 * on. Most actions run only when the host activity is a ChatActivity.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow;

import com.melvenix.android.config.ServerConfig;
import com.melvenix.android.dailog.ShareOtherDialog.ShareItem;
import com.melvenix.android.data.settings.TeamConfig;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.ui.model.TagViewModel;
import com.melvenix.android.util.FileTrackUtils;
import com.melvenix.android.util.MessageActions;
import com.melvenix.android.util.collector.MessageCollector;
import com.dornemex.eas.eclite.AppRuntime;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.rules.MessageRules;
import com.dornemex.eas.eclite.ui.utils.FileNavigator;
import com.renhe.yzj.R;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.im.forward.ChatMessageForwarder;
import com.galvonex.im.chat.ChatManager;
import com.galvonex.im.chat.text.ChatTextUtils;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.ui.activity.DebugShowLongTextActivity;
import com.galvonex.ui.fragment.MessageToScheduleDialogFragment;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息长按菜单显示
 *
 */
public class ChatMessageMenu {
	/**
	 * 聊天界面
	 */
	private Activity mAct;
	/**
	 * 当前聊天的群组
	 */
	private Group group;
	/**
	 * 当前长按的消息
	 */
	private RecMessageItem recMsg;
	/**
	 * List position of the long-pressed message, passed on only to the forward action; it stays 0
	 * until setIndex is called.
	 */
	private int index;

	/**
	 * Shared by all show methods and cleared at the start of each, so only the most recently shown
	 * menu's items are held here; the order of adds is the order handed to the popup.
	 */
	protected List<ShareItem> itemList = new ArrayList<ShareItem>();;

	/**
	 * Sorts the given list in place by ascending sendTime and returns that same list, not a copy.
	 * A null or empty list yields null rather than an empty list.
	 */
	public static List<SendMessageItem> sortBySendTime(
			List<SendMessageItem> msgList) {
		if (msgList == null || msgList.size() <= 0) {
			return null;
		}
		// Uses sendTime's own compareTo, so the order follows that type's natural ordering.
		Collections.sort(msgList, new Comparator<SendMessageItem>() {
			@Override
			public int compare(SendMessageItem lhs, SendMessageItem rhs) {
				return lhs.sendTime.compareTo(rhs.sendTime);
			}
		});
		return msgList;
	}

    /**
     * The activity is used to show popups, resolve strings and start screens; ChatActivity-only
     * actions check its type on each use.
     */
    public ChatMessageMenu( Activity act ){
        mAct = act;
    }

	public void setGroup(Group group) {
		this.group = group;
	}

	/**
	 * Must be set before a show method, which otherwise returns without showing anything.
	 */
	public void setRecMsg(RecMessageItem recMsg) {
		this.recMsg = recMsg;
	}

	/**
	 * 显示更多功能菜单面板
	 */
	public void showWorkPlanMenu( View v ) {
		// Without a message there is nothing to act on, so no popup is shown.
		if (recMsg == null) {
			return;
		}
		// Drops entries left over from the previous menu.
		itemList.clear();
		ShareItem item = createMenuItem(R.string.longclick_menu_work_plan);
		itemList.add(item);

        // A single-entry menu offering only the schedule action.
        PopupWindow mPopupWindow = new PopupWindowGrid(mAct).showPopup(v, itemList);

        if (mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).menuPopup = mPopupWindow;
        }
	}

	/**
	 * 显示更多功能菜单面板
	 */
	public void showDeleteMenu( View v ) {
		if (recMsg == null) {
			return;
		}
		itemList.clear();

		ShareItem item = createMenuItem(R.string.longclick_menu_delete);
		itemList.add(item);

		// A single-entry menu offering only deletion.
		PopupWindow mPopupWindow = new PopupWindowGrid(mAct).showPopup(v, itemList);

        if (mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).menuPopup = mPopupWindow;
        }
	}

	/**
	 * 显示更多功能菜单面板
	 */
	public void showMessageMenu(View v) {
		if (recMsg == null) {
			return;
		}
		// Builds the full menu; each rule below is checked separately, so a message can collect
		// many entries in this fixed order.
		itemList.clear();
		// 此状态下只提供删除
		if (recMsg.direction == 1 && recMsg.status == 5) {
			// Reached only for direction 1 with status 5: deletion is the sole entry and none of
			// the rules below are checked.
			ShareItem item = createMenuItem(R.string.longclick_menu_delete);
			itemList.add(item);
		}else {

			// 视频 专用
			if (recMsg.isVideoMsg()) {
				// Offered for every video message, with no other condition.
				ShareItem item = createMenuItem(R.string.longclick_close_sound_play);
				itemList.add(item);
			}

			// 视频或语音的转化
			if (MessageRules.isShowVoiceTrans(recMsg)) {
				ShareItem item = createMenuItem(R.string.voice_trans_text);
				itemList.add(item);
			}

			// 文本消息、带格式的消息或格式转化过的语音才能复制
			if (recMsg.msgType == 2 || MessageRules.isVoiceCanCopy(recMsg)) {
				ShareItem item = createMenuItem(R.string.longclick_menu_copy);
				itemList.add(item);
			}
			// 收藏带格式的表情
			if (mAct instanceof ChatActivity &&
			        ((ChatActivity) mAct).isChatNormal() &&
                    MessageRules.isOriginalEmoji(recMsg) &&
					!new EmotionEditModel().hasEmotion(new FileMsgEntity(recMsg).fileId)) {
				// Added only if the emoji's file id is not already among the user's saved
				// emotions, so an emoji that is already saved gets no collect entry.
				ShareItem item = createMenuItem(R.string.longclick_menu_collect_emotion);
				itemList.add(item);
			}
            // 引用回复
			if (mAct instanceof ChatActivity &&
                    ((ChatActivity) mAct).isChatNormal() &&
			        MessageRules.isSupportReply(recMsg) && recMsg.isLeftShow() &&
                    canReplyTo(recMsg)) {
				ShareItem item = createMenuItem(R.string.longclick_menu_reply);
				itemList.add(item);
			}
			// The cloud-disk entry appears here for left-shown messages and again further down for
			// the others; as the two tests on isLeftShow are opposite, at most one cloud-disk
			// entry is added.
			if (recMsg.isLeftShow() && recMsg.isShowCloudDisk()) { // 如果为他人发的消息需要判断消息的属性是否应该推送到云盘
				ShareItem item = createMenuItem(R.string.longclick_menu_cloud_disk);
				itemList.add(item);
			}
			if (recMsg.ifCanMark()) {
				ShareItem item = createMenuItem(R.string.longclick_menu_mark);
				itemList.add(item);
			}

			// Forwarding needs a ChatActivity that allows selecting this message and the relay
			// rule.
			if (mAct instanceof ChatActivity &&
			        ((ChatActivity) mAct).canSelectMessage(recMsg) &&
					MessageRules.ifCanRelay(recMsg)) {// 判断能否转发
				ShareItem item = createMenuItem(R.string.longclick_menu_relay);
				itemList.add(item);
			}
			if (!recMsg.isLeftShow() && recMsg.isShowCloudDisk()) { // 如果为自己发的消息需要判断消息的属性是否应该推送到云盘
				ShareItem item = createMenuItem(R.string.longclick_menu_cloud_disk);
				itemList.add(item);
			}

			// 归档功能
			if (group != null &&
                    !group.isPublicAccount() &&
					MessageRules.isCanMoveFile(recMsg) &&
                    (group.isGroupManagerIsMe() || !recMsg.isLeftShow())) {
				// Archiving needs a group that is not a public account, a movable message, and
				// either being the group manager or the message not being left-shown.
				ShareItem item = createMenuItem(R.string.longclick_menu_move_file);
				itemList.add(item);
			}

			// 添加日程功能

			if (MessageRules.isShowWorkPlan(recMsg)) {
				ShareItem item = createMenuItem(R.string.longclick_menu_work_plan);
				itemList.add(item);
			}

			// Withdraw needs a normal chat, a message not shown on the left or a group managed by
			// the user, the time rule with the server poll interval, and either no group, an
			// unbanned group, or a banned group managed by the user. For example, in a banned
			// group a non-manager gets no withdraw entry even for their own message.
			if (mAct instanceof ChatActivity &&
			        ((ChatActivity) mAct).isChatNormal() &&
					(!recMsg.isLeftShow() ||
							(group != null
                                    && group.isGroupManagerIsMe()
                            )
                    )
					&&
					MessageRules.ifMsgCanWithdraw(recMsg,
							ServerConfig.getPollInterval())
					&& (group == null ||
							(!group.isGroupBanned() ||
									(group.isGroupBanned() && group
											.isGroupManagerIsMe())))) {
				ShareItem item = createMenuItem(R.string.longclick_menu_withdraw);
				itemList.add(item);
			}

			// Translate and hide-translation are mutually exclusive: translationState 2 picks
			// hide, any other state picks translate, and both need translation enabled and msgType
			// 2.
			if (TeamConfig.isTranslationEnabled()
					&& recMsg.msgType == 2
					&& recMsg.translationState != 2) {
				ShareItem item = createMenuItem(R.string.longclick_menu_translate);
				itemList.add(item);
			}

			if (TeamConfig.isTranslationEnabled()
					&& recMsg.msgType == 2
					&& recMsg.translationState == 2) {
				ShareItem item = createMenuItem(R.string.longclick_menu_hide_translate);
				itemList.add(item);
			}

			// Collection needs only a non-null group plus the message rule, not a ChatActivity
			// host.
			if (group!=null
					&& MessageRules.isCanCollection(recMsg)) {// 判断当前类型消息和当前应用是否支持收藏
				ShareItem item = createMenuItem(R.string.longclick_menu_collection);
				itemList.add(item);
			}

			if (mAct instanceof ChatActivity &&
					((ChatActivity) mAct).isChatNormal() &&
					MessageRules.ifCanShare(recMsg)) {
				ShareItem item = createMenuItem(R.string.longclick_menu_sharetostatus);
				itemList.add(item);
			}

			// Delete is added in every path of this branch, after all the optional entries.
			ShareItem item = createMenuItem(R.string.longclick_menu_delete);
			itemList.add(item);
			// The multi-select entry comes last, and only when the group type allows merging and
			// the ChatActivity has no menu showing.
			if (group != null &&
					recMsg.isCanMerge(group.groupType) &&
                    mAct instanceof ChatActivity &&
                    !((ChatActivity) mAct).isMenuShowing()
				){
				item = createMenuItem(R.string.longclick_menu_more);
				itemList.add(item);
			}
		}
		PopupWindow mPopupWindow = new PopupWindowGrid(mAct).showPopup(v, itemList);
        // Keeps a reference to the popup on the activity whenever the host is a ChatActivity.
        if (mAct instanceof ChatActivity) {
            ((ChatActivity) mAct).menuPopup = mPopupWindow;
        }
	}
	/**
	 * Returns a ShareItem for a title resource with its icon and click listener; an id without a
	 * case gets only the title.
	 */
	private ShareItem createMenuItem(int menuId) {
		ShareItem item = new ShareItem();
		item.titleRes = menuId;
		// Runs on every item created, so a menu with several entries can refresh the chat list
		// several times while it is built.
		if (AppRuntime.needsRefresh() && mAct instanceof ChatActivity) {
			((ChatActivity)mAct).notifyDataSetChanged();
		}
		switch (menuId) {
		case R.string.voice_trans_text:// 语音转文字
			item.iconRes = R.drawable.chat_msg_long_click_to_text;
			item.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					VoiceMsgEntity msgEntity = new VoiceMsgEntity(recMsg);
					MessageActions.showVoiceText(mAct, recMsg.msgId,
							msgEntity.recognizedText);
				}
			};
			break;
		case R.string.longclick_close_sound_play:// 关闭静音已播放
			item.iconRes = R.drawable.chat_msg_long_click_mute_play;	
			item.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoMsgEntity msgEntity = new VideoMsgEntity(recMsg);
					KdFileInfo info = new KdFileInfo();
					info.setFileId(msgEntity.fileId);
					info.setFileName(msgEntity.name);
					info.setFileExt(msgEntity.ext);
					// An empty size gives length 0; a size that fails to parse leaves the length
					// as KdFileInfo set it.
					if (!TextUtils.isEmpty(msgEntity.size)) {
						try {
							info.setFileLength(Long
									.parseLong(msgEntity.size));
						} catch (Exception e) {
						}
					} else {
						info.setFileLength(0);
					}
					// Starts the player with the duration as a string, the raw size, a W280
					// download URL for the file id, and true as the last flag.
					CompleteVideoActivity.start(mAct, info, msgEntity.msgLen + "",
							msgEntity.size,
							YzjRemoteUrlAssembler.buildDownloadUrl(msgEntity.fileId, YzjRemoteUrlAssembler.DownloadType.W280),
							true);
				}
			};
			break;
		case R.string.longclick_menu_copy:
			item.iconRes = R.drawable.chat_msg_long_click_copy;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copying needs a ChatActivity host; otherwise the click does nothing.
                    if( !(mAct instanceof ChatActivity) ) return;

                    // Stays null when neither the msgType 2 test nor the voice-copy rule matches;
                    // copyText is then called with null.
                    String content = null;
                    if( recMsg.msgType == 2 ){
                        content = MessageRules.getMsgContentForShowing(recMsg);
                    }
                    else if( MessageRules.isVoiceCanCopy(recMsg) ){
                        VoiceMsgEntity entity = new VoiceMsgEntity(recMsg);
                        content = entity.recognizedText;
                    }

                    // Only non-empty text is converted to plain text, so an empty or null value
                    // reaches copyText unchanged.
                    if( !TextUtils.isEmpty(content) ){
                        content = ChatTextUtils.toPlainText(content);
                    }
                    ((ChatActivity)mAct).copyText(content);
                }
            };
			break;
		case R.string.longclick_menu_collect_emotion:
			item.iconRes = R.drawable.chat_msg_long_click_sticker;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity) mAct).collectEmotion( recMsg );
                    }
                }
            };
			break;
		case R.string.longclick_menu_reply:
			item.iconRes = R.drawable.chat_msg_long_click_reply;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity) mAct).replyToMessage( recMsg );
                    }
                }
            };
			break;
		case R.string.longclick_menu_cloud_disk:
			item.iconRes = R.drawable.chat_msg_long_click_cloud_disk;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds the same file info as the video case, with the same size parsing,
                    // before saving it to the cloud disk.
                    FileMsgEntity msgEntity = new FileMsgEntity(recMsg);
                    KdFileInfo info = new KdFileInfo();
                    info.setFileId(msgEntity.fileId);
                    info.setFileName(msgEntity.name);
                    info.setFileExt(msgEntity.ext);
                    if (!TextUtils.isEmpty(msgEntity.size)) {
                        try {
                            info.setFileLength(Long
                                    .parseLong(msgEntity.size));
                        } catch (Exception e) {
                        }
                    } else {
                        info.setFileLength(0);
                    }

                    FileNavigator.saveToCloudDisk(info);
                }
            };
			break;
		case R.string.longclick_menu_mark:
			item.iconRes = R.drawable.chat_msg_long_click_later;
			item.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
                    // The bottom tag is shown before marking, and only on a ChatActivity host;
                    // marking itself runs for any host.
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity)mAct).showBottomTag(mAct.getString(R.string.longclick_menu_mark), null);
                    }
                    // Fills in a missing group id from the current group so that markMessage
                    // receives it; this changes the message object itself.
                    if (TextUtils.isEmpty(recMsg.groupId)
                            && null != group) {
                        recMsg.groupId = group.groupId;
                    }
                    TagViewModel.markMessage(mAct, recMsg, false);
					FileTrackUtils.traceEvent(
							"mark_longpress", "msg");
				}
			};
			break;
		case R.string.longclick_menu_relay:
			item.iconRes = R.drawable.chat_msg_long_click_forward;
			item.clickListener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					// True only when a group is set and it is not an external group; with no group
					// it is false.
					boolean bIsExt = (group != null
							&& !group.isExtGroup());
					MessageActions.forwardMessage(mAct, recMsg,
							index, group, bIsExt);
					FileTrackUtils.trackEvent("msg_forward");
				}
			};
			break;
		case R.string.longclick_menu_move_file:
			item.iconRes = R.drawable.chat_msg_long_click_archive;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity) mAct).openMessage(recMsg);
                    }
                }
            };
			break;
		case R.string.longclick_menu_withdraw:
			item.iconRes = R.drawable.chat_msg_long_click_withdraw;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For a left-shown message, reachable only as group manager given the menu
                    // rules, a confirmation dialog comes first; an own message is withdrawn at
                    // once.
                    if (recMsg.isLeftShow()) {
                        DialogUtils.createTwoButtonDialog(mAct, null,
                                mAct.getString(R.string.msg_withdraw_by_manager_tip),
                                mAct.getString(android.R.string.cancel), null,
                                mAct.getString(R.string.longclick_menu_withdraw),
                                new MyDialogBase.DialogButtonListener() {
                                    @Override
                                    public void onBtnClick(View btn) {
                                        if( mAct instanceof ChatActivity ){
                                            ((ChatActivity)mAct).withdrawMessage(recMsg, false);
                                        }
                                    }
                                });
                    } else {
                        if( mAct instanceof ChatActivity ){
                            ((ChatActivity)mAct).withdrawMessage(recMsg, false);
                        }
                    }
                }
            };
			break;
		case R.string.longclick_menu_show_source_code:
			item.iconRes = R.drawable.chat_msg_long_click_copy;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shows the message's toString output in a long-text screen through the "text"
                    // extra.
                    String content = recMsg.toString();
                    Intent intent = new Intent(mAct,
                            DebugShowLongTextActivity.class);
                    intent.putExtra("text", content);
                    mAct.startActivity(intent);
                }
            };
			break;
		case R.string.longclick_menu_shareto:
			item.iconRes = R.drawable.chat_msg_long_click_share;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            };
			break;
		case R.string.longclick_menu_sharetostatus:
			item.iconRes = R.drawable.chat_msg_long_click_share;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares with 0 as the third argument, unlike forwarding, which passes the
                    // stored index.
                    if (recMsg != null) {
                        MessageActions.shareToStatus(mAct, recMsg, 0, group);
                    }
                }
            };
			break;
		case R.string.longclick_menu_collection:
			item.iconRes = R.drawable.chat_msg_long_click_favor;

			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The collect event is tracked before the request is made, so it is counted
                    // whether or not collecting succeeds.
                    MessageCollector.trackCollect(recMsg);
                    ChatMessageForwarder.collect(mAct, recMsg, new ChatMessageForwarder.ForwardCallback() {
                        @Override
                        public void onForwardSuccess() {
                            // Only a ChatActivity host shows the success notice; other hosts get
                            // no feedback.
                            if (mAct instanceof ChatActivity){
                                ((ChatActivity) mAct).showCollectionSuccess();
                            }
                        }
                    });
                }
            };
			break;

		case R.string.longclick_menu_translate:
            item.iconRes = R.drawable.chat_msg_long_click_translate;

            item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Translation is requested with the message's own group id, id and content,
                    // not the group field.
                    if( mAct instanceof ChatActivity ){
                        ChatManager.getInstance()
                                .translate(recMsg.groupId, recMsg.msgId, recMsg.content);
                    }
                }
            };
            break;

		case R.string.longclick_menu_hide_translate:
            item.iconRes = R.drawable.chat_msg_long_click_original;
            item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ChatManager.getInstance()
                                .hideTranslation(recMsg.groupId, recMsg.msgId);
                    }
                }
            };
            break;
		case R.string.longclick_menu_more:// 更多
		    // Tracked when the item is built, not when it is clicked, so each menu that offers
		    // multi-select counts once.
		    FileTrackUtils.trackEvent("msg_more");
			item.iconRes = R.drawable.chat_msg_long_click_select;
            item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity)mAct).toggleMultiSelect( recMsg, true );
                    }
                }
            };
			break;
		case R.string.longclick_menu_relaytotask://转发日程
            item.iconRes = R.drawable.chat_msg_long_click_schedule;
            item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageActions.relayToTask(mAct, recMsg);
                    FileTrackUtils.trackEvent("msg_totask");
                }
            };
            break;
		case R.string.longclick_menu_work_plan://转发日程
			item.iconRes = R.drawable.chat_msg_long_click_schedule;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tracks the schedule event with the long-press source before opening the
                    // dialog, so the event is counted even if the host is not a ChatActivity.
                    Map<String, String> params = new HashMap<>();
                    params.put("source", "长按消息");
                    FileTrackUtils.trackEventWithParams("msg_totask", params);

                    if( mAct instanceof ChatActivity ){
                        // Uses the current group's id when set, else the message's own group id.
                        MessageToScheduleDialogFragment
                                .newInstance(group != null ? group.groupId : recMsg.groupId, recMsg.msgId)
                                .show(
                                        ((ChatActivity)mAct).getSupportFragmentManager(),
                                        null
                                );
                    }
                }
            };
			break;
		case R.string.longclick_menu_resend:
			item.iconRes = R.drawable.chat_msg_long_click_reply;
			item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity)mAct).resendMessage(recMsg);
                    }
                }
            };
			break;
		case R.string.longclick_menu_delete:
            item.iconRes = R.drawable.chat_msg_long_click_delete;
            item.clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if( mAct instanceof ChatActivity ){
                        ((ChatActivity)mAct).deleteMessage( recMsg );
                    }
                }
            };
            break;
		// Unhandled ids keep no icon and no listener.
		default:
			break;
		}
		return item;
	}

	/**
	 * 判断当前消息是否可以引用回复
	 */

	private boolean canReplyTo(RecMessageItem recMeg){
		// In a banned group only the manager may reply.
		if((group != null && group.isGroupBanned()) && !group.isGroupManagerIsMe())
			return false;
        // A missing message or sender id does not block replying.
        if(recMeg == null || TextUtils.isEmpty(recMeg.fromUserId))
            return true;
        // A sender id ending with the external suffix needs a cached person with a non-empty name;
        // an unknown or nameless external user cannot be replied to.
        if(recMeg.fromUserId.endsWith(ServerConfig.extSuffix)){//如果是外部人员，并且为空壳号，是不能引用了。
           PersonDetail p = Cache.getPersonByCode(recMeg.fromUserId);
           if(p == null || TextUtils.isEmpty(p.name))
               return false;
        }
        return true;
    }

	/**
	 * Read by the forward action when clicked, so it must match the message set through setRecMsg.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

}

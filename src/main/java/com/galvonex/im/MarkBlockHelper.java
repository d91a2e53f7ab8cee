/*
 * Keeps a list of marked text ranges in step with the edits made in an EditText, and highlights
 * those ranges. Callers register a MentionWatcher through addMentionWatcher, then insert mentions
 * with insertMentions or its wrappers. Those methods first store the chosen people on the
 * MentionHost and then replace the selection with "@name " text. The watcher's onTextChanged reads
 * that shared host state: it shifts blocks that follow an edit, drops blocks the edit touches,
 * queues their leftover text for deletion and turns pending people into "at" blocks.
 * afterTextChanged then deletes the queued leftovers and repaints every block with a colour span,
 * while the remaining static methods convert block lists to and from JSON.
 */
package com.galvonex.im;

import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.EditText;

import com.melvenix.android.util.TransferDataHolder;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.renhe.yzj.R;
import com.galvonex.logsdk.AppLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarkBlockHelper {

    /**
     * apply spans for MarkBlocks
     */
    public static void applyMarkSpans(Resources res, Spannable spanned, @Nullable List<MarkBlock> markBlocks) {
        // A null list and null entries are skipped. Each block gets a new span object, because
        // setting an already attached span again would move it rather than add a second one.
        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); i++) {
                MarkBlock entry = markBlocks.get(i);
                if (entry != null) {
                    ForegroundColorSpan spans = new ForegroundColorSpan(res.getColor(R.color.fc32));
                    try {
                        // The span covers start up to start+length, so start 4 and length 5 cover
                        // chars 4 to 8. A block lying outside the text throws; the exception is
                        // logged and that block stays unhighlighted.
                        spanned.setSpan(spans, entry.getStart(), entry.getStart() + entry.getLength(), Spanned
                                .SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLog.debugReport("yzj-im", Log.getStackTraceString(e), true);
                    }
                }
            }
        }
    }

    /**
     * 插入@all
     *
     * @param mentionHost 持有@相关的上下文的对象
     */
    public static void insertAllMention(EditText et, MentionHost mentionHost) {
        // The literal "all" serves as both name and user id, so the inserted text is "@all " and
        // the resulting "at" block carries the data "all".
        PersonDetail personDetail = new PersonDetail();
        personDetail.name = "all";
        personDetail.wbUserId = "all";
        List<PersonDetail> personList = new ArrayList<>(1);
        personList.add(personDetail);
        insertMentions(et, mentionHost, personList);
    }

    /**
     * 插入@
     *
     * @param mentionHost         持有@相关的上下文的对象
     */
    public static void insertMentionsFromIntent(EditText et, MentionHost mentionHost, Intent
            mentionDetailIntent) {

        //选人器界面传过来的结果，如果是打出@回车选人，多删一个@字符
        if (mentionDetailIntent.getBooleanExtra("isEnterAtByHand", false)) {
            // Removes the one character just before the cursor. The watcher sees this deletion
            // like any other edit.
            Editable editable = et.getText();
            editable.replace(et.getSelectionEnd() - 1, et.getSelectionEnd(), "");
        }
        //选择atAll的情况
        if (mentionDetailIntent.getBooleanExtra("at_all", false)) {
            insertAllMention(et, mentionHost);
        } else {
            // 选人结果
            List<PersonDetail> personList = (List<PersonDetail>) mentionDetailIntent.getSerializableExtra("reply_contact_result");

            //Intent中没有时，从暂存处取选人结果并清空
            if (personList == null) {
                // Falls back to the singleton holder when the list is not in the intent. The
                // holder is cleared afterwards so the same people are not picked up again.
                personList = (List<PersonDetail>) TransferDataHolder.getInstance().getData();
                TransferDataHolder.getInstance().setData(null);
            }

            if (personList != null && personList.size() > 0) {
                insertMentions(et, mentionHost, personList);
            }
        }
    }

    public static void insertMentions(EditText et, MentionHost mentionHost, List<PersonDetail> personList) {

        if (personList == null || personList.size() == 0) return;

        // The people must be stored on the host before the text changes. The replace below fires
        // onTextChanged, which turns them into "at" blocks starting at the replaced position and
        // drops any block the replaced selection touched.
        mentionHost.setMentionDetails(personList);

        StringBuilder mentionsBuilder = new StringBuilder();

        for (int i = 0; i < personList.size(); i++) {
            PersonDetail personDetail = personList.get(i);
            if (personDetail != null) {
                // Each person becomes "@" + name + " ", with "null" in place of an empty name; for
                // example, Ann and Bo give "@Ann @Bo ". Null entries add nothing, and the watcher
                // skips them too, so text and blocks stay aligned.
                mentionsBuilder.append("@")
                        .append(TextUtils.isEmpty(personDetail.name) ? "null" : personDetail.name)
                        .append(" ");
            }
        }

        //用@文本替换当前选中的区域
        int start = Math.min(et.getSelectionStart(), et.getSelectionEnd());
        // The two selection ends are ordered because the start can lie past the end when text is
        // selected backwards. With no selection both ends are equal and the text is simply
        // inserted.
        int end = Math.max(et.getSelectionStart(), et.getSelectionEnd());
        et.getText().replace(start, end, mentionsBuilder.toString());
    }

    public static void addMentionWatcher(EditText et, MentionHost mentionHost) {
        // Must be registered before any mention is inserted, since "at" blocks are only created
        // inside the watcher's onTextChanged.
        et.addTextChangedListener(new MentionWatcher(mentionHost));
    }

    /**
     * Owns the state that the watcher shares with the insert methods. The block list is sorted and
     * edited in place by the watcher. The people awaiting insertion are cleared by the watcher
     * once they have become blocks.
     */
    public interface MentionHost {
        /**
         * 拿出文本中所有的{@link MarkBlock}
         */
        List<MarkBlock> getMarkBlocks();

        void setMarkBlocks(List<MarkBlock> markBlocks);

        /**
         * 拿出待添加为@的{@link PersonDetail}
         */
        List<PersonDetail> getMentionDetails();

        void setMentionDetails(List<PersonDetail> personList);

        Resources getHostResources();
    }

    /**
     * 主要监听@内容在改变输入时发生的变化，当在@内容里进行插入和删除时，再删掉整个@，
     * 并根据改变的位置调整其余MarkBlock的偏移
     */
    public static class MentionWatcher implements TextWatcher {

        private MentionHost host;

        //afterTextChanged中自己删除文本时会再次触发回调，用此标记跳过
        private boolean selfCall = false;

        MentionWatcher(MentionHost host) {
            this.host = host;
        }

        //需要延迟删除的文本内容，连续删除多段时需要用这种方式来实现
        private List<MarkBlock> pendingDeleteBlocks;


        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            AppLog.debugReportQuiet("edmund", String.format(Locale.US, "oTC, selfCall = %s, start = %d, before = %d, count = %d", selfCall, start, before, count));

            int firstDestroyed;//第一段要被销毁的片段
            int lastDestroyed;//要被销毁的片段里面的最后一段
            int firstOffset;//第一段要被偏移的片段

            // With no blocks, all three indexes stay -1, so the only work left below is adding
            // pending mentions.
            if (host.getMarkBlocks() == null || host.getMarkBlocks().size() <= 0) {
                firstDestroyed = -1;
                lastDestroyed = -1;
                firstOffset = -1;
            } else {
                //需要被销毁/断开/变更属性的片段
                Collections.sort(host.getMarkBlocks());

                // The sort above works in place on the host's list. It lets this loop find the
                // destroyed blocks as one contiguous index range, and the followers as every index
                // from firstOffset to the end.
                int localFirstDestroyed = -1;
                int localLastDestroyed = -1;
                int localFirstFollow = -1;

                for (int i = 0; i < host.getMarkBlocks().size(); i++) {
                    MarkBlock mb = host.getMarkBlocks().get(i);
                    //有交叠便扣掉，相接着不扣掉
                    if (mb.getStart() + mb.getLength() > start && mb.getStart() < start + before) {
                        if (localFirstDestroyed == -1) {
                            localFirstDestroyed = i;
                        }
                        localLastDestroyed = i;
                    }

                    // Finds the first block starting at or after the end of the replaced range.
                    // Because the list is sorted, every later block also follows the edit.
                    if (mb.getStart() >= start + before && localFirstFollow == -1) {
                        localFirstFollow = i;
                    }
                }

                firstDestroyed = localFirstDestroyed;
                lastDestroyed = localLastDestroyed;
                firstOffset = localFirstFollow;
            }

            AppLog.debugReportQuiet("edmund", String.format(Locale.US, "oTC, firstDestroyed = %d, lastDestroyed = " +
                            "%d, firstOffset = %d",
                    firstDestroyed, lastDestroyed, firstOffset));

            //由于新增/删除而要被偏移的部分，要根据新增/删除了多少字符来定
            int offset = count - before;

            // Followers move by count - before, so typing 2 chars over 1 shifts them right by 1.
            // Destroyed blocks start before start+before, so this loop never shifts them.
            if (firstOffset != -1) {
                for (int i = firstOffset; i < host.getMarkBlocks().size(); i++) {
                    MarkBlock mb = host.getMarkBlocks().get(i);
                    mb.setStart(mb.getStart() + offset);
                }
            }

            //第一段被销毁的片段若只被剪掉后半部分，剩余的前半部分记为待删除
            if (firstDestroyed != -1) {
                MarkBlock mb = host.getMarkBlocks().get(firstDestroyed);
                // The part of the block before the edit stays in the text and is queued. For block
                // start 3 length 4 and an edit at 5, that is start 3 length 2. The type string is
                // not read when the queue is processed.
                if (mb.getStart() < start) {
                    MarkBlock tmb = new MarkBlock();
                    tmb.setStart(mb.getStart());
                    tmb.setLength(start - mb.getStart());
                    tmb.setType("cut tail remaining");

                    if (pendingDeleteBlocks == null) {
                        pendingDeleteBlocks = new ArrayList<>();
                    }

                    pendingDeleteBlocks.add(tmb);
                }
            }

            //最后一段被销毁的片段若只被剪掉前半部分，剩余的后半部分记为待删除
            if (lastDestroyed != -1) {
                MarkBlock mb = host.getMarkBlocks().get(lastDestroyed);
                // The part after the edit now begins at start + count in the new text. In the same
                // example with before 1 and count 0, it is start 5 and length 7 - 5 - 1 = 1.
                if (mb.getStart() + mb.getLength() > start + before) {
                    MarkBlock tmb = new MarkBlock();
                    tmb.setStart(start + count);
                    tmb.setLength(mb.getStart() + mb.getLength() - start - before);
                    tmb.setType("cut head remaining");

                    if (pendingDeleteBlocks == null) {
                        pendingDeleteBlocks = new ArrayList<>();
                    }

                    pendingDeleteBlocks.add(tmb);
                }
            }

            //可以安全删除被销毁的片段们
            if (firstDestroyed != -1) {
                // Removal waits until both leftovers are computed, because those steps read the
                // first and last destroyed entries by index. Clearing the subList removes the
                // whole contiguous range at once.
                host.getMarkBlocks().subList(firstDestroyed, lastDestroyed + 1).clear();
            }
            AppLog.debugReportQuiet("edmund", "oTC, pendingDeleteTexts = " + (pendingDeleteBlocks == null ? "null" :
                    Arrays.toString(pendingDeleteBlocks.toArray())));
            AppLog.debugReportQuiet("edmund", "oTC, destroyed blocks deleted, dp.getMarkBlocks = " + (host
                    .getMarkBlocks() == null ? "null" :
                    Arrays.toString(host.getMarkBlocks().toArray())));


            //如果有需要新增MarkBlock，添加
            if (host.getMentionDetails() != null && host.getMentionDetails().size() > 0) {
                // Pending people are consumed by the first text change after they are set;
                // insertMentions makes that change its own replace.
                if (host.getMarkBlocks() == null) {
                    host.setMarkBlocks(new ArrayList<MarkBlock>());
                }

                int localOffset = 0;
                for (int i = 0; i < host.getMentionDetails().size(); i++) {
                    PersonDetail p = host.getMentionDetails().get(i);
                    if (p != null) {
                        // The length counts "@", the name (or "null") and the trailing space,
                        // matching the text built in insertMentions; "Ann" gives 5. Blocks are
                        // laid back to back, so Ann then Bo start at start and start+5, with
                        // lengths 5 and 4.
                        int newLength = (TextUtils.isEmpty(p.name) ? "null" : p.name).length() + 1 + 1;

                        MarkBlock tmb = new MarkBlock();
                        tmb.setStart(start + localOffset);
                        tmb.setLength(newLength);
                        tmb.setType("at");
                        tmb.setData(p.wbUserId);

                        // Appended at the end; start order is restored by the sort on the next
                        // change.
                        host.getMarkBlocks().add(tmb);

                        localOffset += newLength;
                    }
                }

                // Cleared so that the next edit does not add the same people again.
                host.setMentionDetails(null);

                AppLog.debugReportQuiet("edmund", "oTC, new mark blocks added, dp.getMarkBlocks = " + (host
                        .getMarkBlocks() == null ? "null" :
                        Arrays.toString(host.getMarkBlocks().toArray())));
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            AppLog.debugReportQuiet("edmund", "aTC start, selfCall = " + selfCall);
            // The deletions below fire the watcher again. The nested afterTextChanged returns
            // here, while the nested onTextChanged still runs and shifts the remaining blocks for
            // each deletion.
            if (selfCall) {
                AppLog.debugReportQuiet("edmund", "aTC is selfCall, return");
                return;
            }

            selfCall = true;
            if (pendingDeleteBlocks != null && pendingDeleteBlocks.size() > 0) {

                //删除第一段残余文本
                MarkBlock first = pendingDeleteBlocks.get(0);
                // A change queues at most two leftovers: a cut tail, queued before a cut head. The
                // first queued leftover therefore lies before the second.
                editable.delete(first.getStart(), first.getStart() + first.getLength());

                if (pendingDeleteBlocks.size() > 1) {
                    // Deleting the first leftover moves the second one left by the first's length.
                    // Tail start 3 length 2 and head start 5 length 1 delete [3,5) and then [3,4).
                    MarkBlock second = pendingDeleteBlocks.get(1);
                    //删完第一段后，再删第二段，这里需要校正一下第二段的start，因为删了第一段后，他的位置前移了
                    editable.delete(second.getStart() - first.getLength(), second.getStart() - first.getLength() + second.getLength());
                }

                // The list object is kept and reused for later edits; clearing it makes each
                // leftover deleted only once.
                pendingDeleteBlocks.clear();
            }
            AppLog.debugReportQuiet("edmund", "aTC 1");
            selfCall = false;

            //去除所有高亮span
            ForegroundColorSpan[] fcss = editable.getSpans(0, editable.length(), ForegroundColorSpan.class);
            // Every ForegroundColorSpan in the text is removed, not only those added here. One
            // span is then reapplied per current block, so the colours follow the shifted offsets.
            if (fcss != null) {
                for (ForegroundColorSpan fcs : fcss) {
                    if (fcs != null) {
                        try {
                            editable.removeSpan(fcs);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLog.debugReport("yzj-im", Log.getStackTraceString(e), true);
                        }
                    }
                }
            }

            applyMarkSpans(host.getHostResources(), editable, host.getMarkBlocks());
            AppLog.debugReportQuiet("edmund", "aTC 2");
        }
    }

    /**
     * 将marker列表转成json array
     */
    public static JSONArray toJSONArray(@Nullable List<MarkBlock> markBlocks) {
        // A null or empty list gives null rather than an empty array, and null entries are
        // skipped.
        if (markBlocks == null || markBlocks.size() == 0) {
            return null;
        }
        JSONArray jsonArray = new JSONArray();
        for (MarkBlock block : markBlocks) {
            if (block != null) {
                jsonArray.put(block.toJSONObject());
            }
        }
        return jsonArray;
    }

    /**
     * 将marker列表转成jsonstring
     */
    public static String toJSONString(@Nullable List<MarkBlock> markBlocks) {
        JSONArray jsonArray = toJSONArray(markBlocks);
        // A null or empty list gives a null string rather than "[]".
        return jsonArray == null ? null : jsonArray.toString();
    }

    /**
     * jsonarray转markerlist
     */
    public static List<MarkBlock> fromJSONArray(@Nullable JSONArray jsonArray) {
        // Null or empty input gives null. Elements that are not JSON objects are skipped, and
        // missing keys give an empty type or data string and a start or length of 0.
        if (jsonArray == null || jsonArray.length() == 0) {
            return null;
        }
        List<MarkBlock> result = new ArrayList<>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = null;
            try {
                jsonObject = jsonArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (jsonObject != null) {
                MarkBlock markBlock = new MarkBlock();
                markBlock.setType(jsonObject.optString("type"));
                markBlock.setData(jsonObject.optString("data"));
                markBlock.setStart(jsonObject.optInt("start"));
                markBlock.setLength(jsonObject.optInt("length"));

                result.add(markBlock);
            }
        }
        return result;
    }

    /**
     * jsonstring转markerlist
     */
    public static List<MarkBlock> fromJSONString(@Nullable String jsonStringObject) {
        if (TextUtils.isEmpty(jsonStringObject)) {
            return null;
        }

        JSONArray jsonArray = null;
        try {
            // An unparsable string leaves jsonArray null, so fromJSONArray returns null, as it
            // does for empty input.
            jsonArray = new JSONArray(jsonStringObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return fromJSONArray(jsonArray);
    }

    public static boolean isMentionType(String type) {
        // True only for the exact strings "at" and "link"; null gives false.
        return "at".equals(type) || "link".equals(type);
    }

}

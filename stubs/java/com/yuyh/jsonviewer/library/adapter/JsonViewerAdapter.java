// Stands in for the JSON viewer library's JsonViewerAdapter (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.yuyh.jsonviewer.library.view.JsonItemView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Row 0 shows the opening bracket and the last row the closing one. Each row in between shows one
 * top-level entry, so the count is entries plus 2.
 */
public class JsonViewerAdapter extends com.yuyh.jsonviewer.library.adapter.BaseJsonViewerAdapter
{

    private JSONObject mJSONObject;

    private JSONArray mJSONArray;


    public JsonViewerAdapter(JSONObject jsonObject)
    {
        this.mJSONObject = jsonObject;
        if (this.mJSONObject == null)
        {
            throw new IllegalArgumentException("jsonObject can not be null.");
        }
    }

    private void handleJsonArray(Object object, JsonItemView itemView, boolean comma, final int depth)
    {
        // Indent prefix for this depth first, then the value text is handled by handleValue.
        itemView.showLeft(
                new SpannableStringBuilder(com.yuyh.jsonviewer.library.utils.Utils
                        .getHierarchyStr(depth)));
        handleValue(object, itemView, comma, depth);
    }


    private void handleJsonObject(String rightText, Object object, JsonItemView itemView, boolean comma, final int depth)
    {
        SpannableStringBuilder keyBuilder = new SpannableStringBuilder(
                com.yuyh.jsonviewer.library.utils.Utils.getHierarchyStr(depth));
        keyBuilder.append("\"").append(rightText).append("\"").append(":");
        // The key color covers the indent, quotes and key but stops before the trailing colon,
        // which is always the last character.
        keyBuilder.setSpan(new ForegroundColorSpan(KEY_COLOR), 0, keyBuilder.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        keyBuilder.setSpan(new ForegroundColorSpan(BRACES_COLOR), keyBuilder.length() - 1, keyBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//冒号使用括号颜色
        itemView.showLeft(keyBuilder);
        handleValue(object, itemView, comma, depth);
    }


    private void handleValue(Object object, JsonItemView itemView, boolean comma, final int depth) {
        SpannableStringBuilder valueBuilder = new SpannableStringBuilder();

        if (object instanceof Number) {
            valueBuilder.append(object.toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(NUMBER_COLOR);
            valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (object instanceof Boolean) {
            valueBuilder.append(object.toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(BOOLEAN_COLOR);
            valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (object instanceof JSONObject) {
            itemView.showIcon(true);
            valueBuilder.append("Object{...}");
            valueBuilder.setSpan(new ForegroundColorSpan(BRACES_COLOR), 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Children are built one level deeper than this row. The closing bracket later uses
            // depth minus one, which is this row's indent.
            itemView.setIconClickListener(new JsonItemClickListener(object, itemView, comma, depth + 1));
        } else if (object instanceof JSONArray) {
            itemView.showIcon(true);

            JSONArray array = (JSONArray) object;
            valueBuilder.append("Array[").append(String.valueOf(array.length())).append("]");
            int tmp = valueBuilder.length();
            // "Array[" is exactly 6 characters, so 0..6 is the bracket color, the count digits run
            // to tmp-1, and the final "]" is the last character. For "Array[12]" (length 9), the
            // digits are 6..8.
            valueBuilder.setSpan(new ForegroundColorSpan(BRACES_COLOR), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueBuilder.setSpan(new ForegroundColorSpan(NUMBER_COLOR), 6, tmp - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueBuilder.setSpan(new ForegroundColorSpan(BRACES_COLOR), tmp - 1, tmp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemView.setIconClickListener(new JsonItemClickListener(object, itemView, comma, depth + 1));
        } else if (object instanceof String) {
            itemView.hideIcon();
            valueBuilder.append("\"").append(object.toString()).append("\"");

            // Only the inner text gets URL_COLOR when the check passes; both quotes keep the plain
            // string color.
            if (com.yuyh.jsonviewer.library.utils.Utils.isUrl(object.toString())) {
                valueBuilder.setSpan(new ForegroundColorSpan(TEXT_COLOR), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueBuilder.setSpan(new ForegroundColorSpan(URL_COLOR), 1, valueBuilder.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueBuilder.setSpan(new ForegroundColorSpan(TEXT_COLOR), valueBuilder.length() - 1, valueBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(TEXT_COLOR);
                valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (valueBuilder.length() == 0 || object == null) {
            itemView.hideIcon();
            valueBuilder.append("null");

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(NULL_COLOR);
            valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appended after the spans, and exclusive spans do not grow, so the comma stays uncolored.
        if (comma) {
            valueBuilder.append(",");
        }
        itemView.showRight(valueBuilder);
    }

    class JsonItemClickListener implements View.OnClickListener
    {

        private Object value;
        private int hierarchy;
        private boolean appendComma;
        private JsonItemView itemView;
        private boolean isJsonArray;
        private boolean isCollapsed = true;// 是否处于收起状态


        /**
         * Comma and depth are kept to build the closing bracket row on first expand.
         */
        JsonItemClickListener(Object value, JsonItemView itemView, boolean comma, int depth) {
            this.value = value;
            this.itemView = itemView;
            this.appendComma = comma;
            this.hierarchy = depth;

            isJsonArray = (value != null && value instanceof JSONArray);
        }

        @Override
        public void onClick(View v) {
            // A single child means only the header row exists, so the children are built once.
            // Later clicks only toggle visibility of children 1 and up.
            if (itemView.getChildCount() == 1) {// 收起 ---> 展开
                isCollapsed = false;

                itemView.showIcon(false);
                // The tag and the header text are swapped on every toggle, so each holds the other
                // state's text.
                itemView.setTag(itemView.getRightText());// 在展开之前，设置收起时的内容
                itemView.showRight(isJsonArray ? "[" : "{");// 展开时，覆盖收起时的内容

                // names() is null for an empty object; the loop guard then adds no children and
                // only the closing bracket appears.
                JSONArray keys = isJsonArray ? (JSONArray) value : ((JSONObject) value).names();
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    JsonItemView childItemView = new JsonItemView(itemView.getContext());
                    childItemView.setTextSize(TEXT_SIZE_DP);
                    childItemView.setRightColor(BRACES_COLOR);
                    Object childObject = keys.opt(i);
                    if (isJsonArray) {
                        // Every child except the last gets a trailing comma.
                        handleJsonArray(childObject, childItemView, i < keys.length() - 1, hierarchy);
                    } else {
                        handleJsonObject((String) childObject, ((JSONObject) value).opt((String) childObject), childItemView, i < keys.length() - 1, hierarchy);
                    }
                    itemView.addLineBelow(childItemView);
                }
                JsonItemView endItemView = new JsonItemView(itemView.getContext());
                endItemView.setTextSize(TEXT_SIZE_DP);
                endItemView.setRightColor(BRACES_COLOR);
                // Closing bracket at the parent's indent, with the parent's own comma if it was
                // not last.
                endItemView.showRight((com.yuyh.jsonviewer.library.utils.Utils.getHierarchyStr(hierarchy - 1)) + (isJsonArray ? "]" : "}") + (appendComma ? "," : ""));
                itemView.addLineBelow(endItemView);
                itemView.requestLayout();
                itemView.invalidate();
            } else {// 展开 ---> 收起

                CharSequence text = itemView.getRightText();
                itemView.showRight((CharSequence) itemView.getTag());// 收起的时候，显示收起时的内容
                itemView.setTag(text);// 收起之后，置为展开时的内容
                itemView.showIcon(!isCollapsed);

                // Child 0 is the header row, so it stays visible.
                for (int i = 1; i < itemView.getChildCount(); i++) {
                    itemView.getChildAt(i).setVisibility(isCollapsed ? View.VISIBLE : View.GONE);
                }
                // isCollapsed flips on every collapse or re-expand click, so the next click applies the
                // opposite visibility.
                isCollapsed = !isCollapsed;
            }
        }
    }

    public JsonItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new JsonItemViewHolder(new JsonItemView(parent.getContext()));
    }

    public void bindItemViewHolder(JsonItemViewHolder holder, int position) {

        JsonItemView itemView = holder.itemView;
        itemView.setTextSize(TEXT_SIZE_DP);
        itemView.setRightColor(BRACES_COLOR);

        if (mJSONObject != null) {
            if (position == 0) {// 显示"{"
                itemView.hideLeft();
                itemView.hideIcon();
                itemView.showRight("{");
                return;
            } else if (position == getItemCount() - 1) {// 显示"}"
                itemView.hideLeft();
                itemView.hideIcon();
                itemView.showRight("}");
                return;
            }

            // An empty object has no names; only the two bracket rows have content.
            if (mJSONObject.names() == null) {
                return;
            }

            // Rows are shifted by one for the opening bracket, so row 1 maps to names index 0.
            String key = mJSONObject.names().optString(position - 1);
            Object value = mJSONObject.opt(key);

            // The last entry sits at getItemCount()-2, just before the closing bracket, and gets
            // no comma.
            handleJsonObject(key, value, itemView, position < getItemCount() - 2, 1);
        }

        if (mJSONArray == null) {
            return;
        }

        if (position == 0) {
            itemView.hideLeft();
            itemView.hideIcon();
            itemView.showRight("[");
            return;
        }
        if (position == getItemCount() - 1) {
            itemView.hideLeft();
            itemView.hideIcon();
            itemView.showRight("]");
            return;
        }

        Object value = mJSONArray.opt(position - 1);
        if (position < getItemCount() - 2) {
            handleJsonArray(value, itemView, true, 1);
        } else {
            handleJsonArray(value, itemView, false, 1);
        }
    }

    /**
     * Json ViewHolder
     */
    class JsonItemViewHolder extends RecyclerView.ViewHolder
    {
        JsonItemView itemView;

        JsonItemViewHolder(JsonItemView itemView)
        {
            super(itemView);
            // Each item view carries its own expand state and click listener, so it is not reused
            // for another position.
            this.setIsRecyclable(false);
            this.itemView = itemView;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemViewHolder((JsonItemViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {

        if (mJSONObject != null) {
            // Empty object: just the two bracket rows.
            return mJSONObject.names() == null ? 2 : mJSONObject.names().length() + 2;
        }
        if (mJSONArray != null) {
            return mJSONArray.length() + 2;
        }
        return 0;
    }
}

// Stands in for the JSON viewer library's b (com.yuyh.jsonviewer, not served): only the members the app calls.
package com.yuyh.jsonviewer.library.a;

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
public class b extends com.yuyh.jsonviewer.library.a.a_2
{

    private JSONObject fXG;

    private JSONArray fXH;


    public b(JSONObject jsonObject)
    {
        this.fXG = jsonObject;
        if (this.fXG == null)
        {
            throw new IllegalArgumentException("jsonObject can not be null.");
        }
    }

    private void a(Object object, JsonItemView itemView, boolean comma, final int depth)
    {
        // Indent prefix for this depth first, then the value text is handled by b.
        itemView.m(
                new SpannableStringBuilder(com.yuyh.jsonviewer.library.b.a_2
                        .uu(depth)));
        b(object, itemView, comma, depth);
    }


    private void a(String rightText, Object object, JsonItemView itemView, boolean comma, final int depth)
    {
        SpannableStringBuilder keyBuilder = new SpannableStringBuilder(
                com.yuyh.jsonviewer.library.b.a_2.uu(depth));
        keyBuilder.append("\"").append(rightText).append("\"").append(":");
        // The key color covers the indent, quotes and key but stops before the trailing colon,
        // which is always the last character.
        keyBuilder.setSpan(new ForegroundColorSpan(fXy), 0, keyBuilder.length() - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        keyBuilder.setSpan(new ForegroundColorSpan(fXE), keyBuilder.length() - 1, keyBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//冒号使用括号颜色
        itemView.m(keyBuilder);
        b(object, itemView, comma, depth);
    }


    private void b(Object object, JsonItemView itemView, boolean comma, final int depth) {
        SpannableStringBuilder valueBuilder = new SpannableStringBuilder();

        if (object instanceof Number) {
            valueBuilder.append(object.toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(fXA);
            valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (object instanceof Boolean) {
            valueBuilder.append(object.toString());
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(fXB);
            valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (object instanceof JSONObject) {
            itemView.oI(true);
            valueBuilder.append("Object{...}");
            valueBuilder.setSpan(new ForegroundColorSpan(fXE), 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Children are built one level deeper than this row. The closing bracket later uses
            // depth minus one, which is this row's indent.
            itemView.setIconClickListener(new a_2(object, itemView, comma, depth + 1));
        } else if (object instanceof JSONArray) {
            itemView.oI(true);

            JSONArray array = (JSONArray) object;
            valueBuilder.append("Array[").append(String.valueOf(array.length())).append("]");
            int tmp = valueBuilder.length();
            // "Array[" is exactly 6 characters, so 0..6 is the bracket color, the count digits run
            // to tmp-1, and the final "]" is the last character. For "Array[12]" (length 9), the
            // digits are 6..8.
            valueBuilder.setSpan(new ForegroundColorSpan(fXE), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueBuilder.setSpan(new ForegroundColorSpan(fXA), 6, tmp - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            valueBuilder.setSpan(new ForegroundColorSpan(fXE), tmp - 1, tmp, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            itemView.setIconClickListener(new a_2(object, itemView, comma, depth + 1));
        } else if (object instanceof String) {
            itemView.boM();
            valueBuilder.append("\"").append(object.toString()).append("\"");

            // Only the inner text gets fXC when the check passes; both quotes keep the plain
            // string color.
            if (com.yuyh.jsonviewer.library.b.a_2.BO(object.toString())) {
                valueBuilder.setSpan(new ForegroundColorSpan(fXz), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueBuilder.setSpan(new ForegroundColorSpan(fXC), 1, valueBuilder.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                valueBuilder.setSpan(new ForegroundColorSpan(fXz), valueBuilder.length() - 1, valueBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(fXz);
                valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else if (valueBuilder.length() == 0 || object == null) {
            itemView.boM();
            valueBuilder.append("null");

            ForegroundColorSpan colorSpan = new ForegroundColorSpan(fXD);
            valueBuilder.setSpan(colorSpan, 0, valueBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Appended after the spans, and exclusive spans do not grow, so the comma stays uncolored.
        if (comma) {
            valueBuilder.append(",");
        }
        itemView.n(valueBuilder);
    }

    class a_2 implements View.OnClickListener
    {

        private Object value;
        private int fXK;
        private boolean fXJ;
        private JsonItemView fXI;
        private boolean fXM;
        private boolean fXL = true;// 是否处于收起状态


        /**
         * Comma and depth are kept to build the closing bracket row on first expand.
         */
        a_2(Object value, JsonItemView itemView, boolean comma, int depth) {
            this.value = value;
            this.fXI = itemView;
            this.fXJ = comma;
            this.fXK = depth;

            fXM = (value != null && value instanceof JSONArray);
        }

        @Override
        public void onClick(View v) {
            // A single child means only the header row exists, so the children are built once.
            // Later clicks only toggle visibility of children 1 and up.
            if (fXI.getChildCount() == 1) {// 收起 ---> 展开
                fXL = false;

                fXI.oI(false);
                // The tag and the header text are swapped on every toggle, so each holds the other
                // state's text.
                fXI.setTag(fXI.getRightText());// 在展开之前，设置收起时的内容
                fXI.n(fXM ? "[" : "{");// 展开时，覆盖收起时的内容

                // names() is null for an empty object; the loop guard then adds no children and
                // only the closing bracket appears.
                JSONArray keys = fXM ? (JSONArray) value : ((JSONObject) value).names();
                for (int i = 0; keys != null && i < keys.length(); i++) {
                    JsonItemView childItemView = new JsonItemView(fXI.getContext());
                    childItemView.setTextSize(fXF);
                    childItemView.setRightColor(fXE);
                    Object childObject = keys.opt(i);
                    if (fXM) {
                        // Every child except the last gets a trailing comma.
                        a(childObject, childItemView, i < keys.length() - 1, fXK);
                    } else {
                        a((String) childObject, ((JSONObject) value).opt((String) childObject), childItemView, i < keys.length() - 1, fXK);
                    }
                    fXI.bl(childItemView);
                }
                JsonItemView endItemView = new JsonItemView(fXI.getContext());
                endItemView.setTextSize(fXF);
                endItemView.setRightColor(fXE);
                // Closing bracket at the parent's indent, with the parent's own comma if it was
                // not last.
                endItemView.n((com.yuyh.jsonviewer.library.b.a_2.uu(fXK - 1)) + (fXM ? "]" : "}") + (fXJ ? "," : ""));
                fXI.bl(endItemView);
                fXI.requestLayout();
                fXI.invalidate();
            } else {// 展开 ---> 收起

                CharSequence text = fXI.getRightText();
                fXI.n((CharSequence) fXI.getTag());// 收起的时候，显示收起时的内容
                fXI.setTag(text);// 收起之后，置为展开时的内容
                fXI.oI(!fXL);

                // Child 0 is the header row, so it stays visible.
                for (int i = 1; i < fXI.getChildCount(); i++) {
                    fXI.getChildAt(i).setVisibility(fXL ? View.VISIBLE : View.GONE);
                }
                // fXL flips on every collapse or re-expand click, so the next click applies the
                // opposite visibility.
                fXL = !fXL;
            }
        }
    }

    public b_2 ad(ViewGroup parent, int viewType) {
        return new b_2(new JsonItemView(parent.getContext()));
    }

    public void a(b_2 holder, int position) {

        JsonItemView itemView = holder.fXI;
        itemView.setTextSize(fXF);
        itemView.setRightColor(fXE);

        if (fXG != null) {
            if (position == 0) {// 显示"{"
                itemView.boL();
                itemView.boM();
                itemView.n("{");
                return;
            } else if (position == getItemCount() - 1) {// 显示"}"
                itemView.boL();
                itemView.boM();
                itemView.n("}");
                return;
            }

            // An empty object has no names; only the two bracket rows have content.
            if (fXG.names() == null) {
                return;
            }

            // Rows are shifted by one for the opening bracket, so row 1 maps to names index 0.
            String key = fXG.names().optString(position - 1);
            Object value = fXG.opt(key);

            // The last entry sits at getItemCount()-2, just before the closing bracket, and gets
            // no comma.
            a(key, value, itemView, position < getItemCount() - 2, 1);
        }

        if (fXH == null) {
            return;
        }

        if (position == 0) {
            itemView.boL();
            itemView.boM();
            itemView.n("[");
            return;
        }
        if (position == getItemCount() - 1) {
            itemView.boL();
            itemView.boM();
            itemView.n("]");
            return;
        }

        Object value = fXH.opt(position - 1);
        if (position < getItemCount() - 2) {
            a(value, itemView, true, 1);
        } else {
            a(value, itemView, false, 1);
        }
    }

    /**
     * Json ViewHolder
     */
    class b_2 extends RecyclerView.ViewHolder
    {
        JsonItemView fXI;

        b_2(JsonItemView itemView)
        {
            super(itemView);
            // Each item view carries its own expand state and click listener, so it is not reused
            // for another position.
            this.setIsRecyclable(false);
            this.fXI = itemView;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return ad(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        a((b_2) holder, position);
    }

    @Override
    public int getItemCount() {

        if (fXG != null) {
            // Empty object: just the two bracket rows.
            return fXG.names() == null ? 2 : fXG.names().length() + 2;
        }
        if (fXH != null) {
            return fXH.length() + 2;
        }
        return 0;
    }
}

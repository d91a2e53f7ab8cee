/*
 * Lets the user pick a share channel from a grid dialog and hands the content to SharedUtil.
 * Channel visibility flags are set beforehand, directly or through applyExcludeFilter.
 * showShareItems then shows the dialog, rebuilds itemList from those flags and refreshes the
 * adapter, or shares at once when only one channel is left. Tapping an item dismisses the dialog
 * and runs the item's own listener or performShare, which sets the ShareInfo target, tells the
 * ShareListener for most channels, and shares. itemList, the adapter and the views are created in
 * onCreate, so every show method calls super.show() before touching them.
 */
package com.melvenix.android.dailog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.domain.ShareInfo;
import com.melvenix.android.util.SharedUtil;
import com.renhe.yzj.R;

import java.util.ArrayList;
import java.util.List;

public class ShareOtherDialog extends KdBaseDialog {
    protected GridView gridView;
    protected TextView titleView;
    protected View cancelView;

    protected List<ShareItem> itemList = null;
    protected ShareItemAdapter itemAdapter;

    protected SharedUtil sharedUtil = null;
    private ShareListener shareListener;
    private ShareInfo shareInfo = null;

    private boolean hideMessage = false;
    private boolean hideQq = false;
    private boolean hideWeibo = false;
    private boolean hideWechat = false;
    private boolean hideMoments = false;
    private boolean hideColleague = false;
    /**
     * Unlike the other flags, the sign message channel starts hidden and needs
     * setHideSignMsg(false) to appear.
     */
    private boolean hideSignMsg = true;

    /**
     * Also used by PopupWindowGrid, where clickListener is required; here it is optional.
     */
    public static class ShareItem {
        public int iconRes;
        public int titleRes;
        public View.OnClickListener clickListener;
    }

    /**
     * Rows reuse views through a holder kept in the view's tag, and the item id is the position.
     */
    protected class ShareItemAdapter extends BaseAdapter {
        private List<ShareItem> items = null;

        public ShareItemAdapter(List<ShareItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int index) {
            return items.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        public View getView(int index, View convertView, ViewGroup arg2) {
            ShareItemHolder holder = null;

            // A new view stores its holder as its tag, so recycled views skip the findViewById
            // calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_img_word, null);
                holder = new ShareItemHolder(convertView);
                convertView.setTag(holder);

            } else {
                holder = (ShareItemHolder) convertView.getTag();
            }

            holder.icon.setImageResource(items.get(index).iconRes);
            holder.nameView.setText(items.get(index).titleRes);

            return convertView;
        }

    }

    public ShareOtherDialog(Context context) {
        super(context);
    }

    public void setShareListener(ShareListener iConListener) {
        this.shareListener = iConListener;
    }

    public void showShareItems(ShareInfo shareInfo) {
        // Showing first triggers onCreate on the first call, which creates itemList and the
        // adapter used below.
        super.show();

        this.shareInfo = shareInfo;
        itemList.clear();

        // Channels are added in a fixed order: sign message, colleague, message, WeChat, Moments,
        // QQ, Weibo.
        ShareItem item = null;
        if (!hideSignMsg) {
            item = new ShareItem();

            item.iconRes = R.drawable.me_icon_msg;
            item.titleRes = R.string.sign_share_msg;
            itemList.add(item);
        }
        if (!hideColleague) {
            item = new ShareItem();
            item.iconRes = R.drawable.share_colleaue_icon;
            item.titleRes = R.string.invite_link_share_colleague;
            itemList.add(item);
        }
        if (!hideMessage) {
            item = new ShareItem();

            item.iconRes = R.drawable.me_icon_message;
            item.titleRes = R.string.invite_link_share_msg;
            itemList.add(item);
        }

        if (!hideWechat) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_wechat;
            item.titleRes = R.string.invite_link_share_wx;
            itemList.add(item);
        }

        if (!hideMoments) {
            item = new ShareItem();

            item.iconRes = R.drawable.me_icon_friend;
            item.titleRes = R.string.invite_link_share_wxcircle;
            itemList.add(item);
        }

        if (!hideQq) {
            item = new ShareItem();

            item.iconRes = R.drawable.me_icon_qq;
            item.titleRes = R.string.invite_link_share_qq;
            itemList.add(item);
        }

        if (!hideWeibo) {
            item = new ShareItem();
            item.iconRes = R.drawable.me_icon_weibo;
            item.titleRes = R.string.invite_link_share_wb;
            itemList.add(item);
        }


        // With exactly one channel, item still refers to the only one created, so it is shared
        // straight away and the dialog closed without a choice.
        if (itemList.size() == 1) {
            performShare(item);
            dismiss();
        } else {
            itemAdapter.notifyDataSetChanged();
        }
    }

    public void setHideMessage(boolean hide) {
        this.hideMessage = hide;
    }

    public void setHideQq(boolean hide) {
        this.hideQq = hide;
    }

    public void setHideWeibo(boolean hide) {
        this.hideWeibo = hide;
    }

    public void setHideWechat(boolean hide) {
        this.hideWechat = hide;
    }

    public void setHideColleague(boolean hide) {
        this.hideColleague = hide;
    }

    public void setHideSignMsg(boolean hide) {
        this.hideSignMsg = hide;
    }

    public void setHideMoments(boolean hide) {
        this.hideMoments = hide;
    }

    /**
     * Each channel named in the filter is shown and the rest hidden, by substring match:
     * "qq,wechat" keeps QQ and WeChat and hides SMS, Weibo, Moments and colleague. The sign
     * message channel is always hidden, and a null filter leaves the other flags unchanged.
     */
    public void applyExcludeFilter(String filter) {
        setHideSignMsg(true);
        if (filter != null) {
            setHideQq(!filter.contains("qq"));
            setHideWechat(!filter.contains("wechat"));
            setHideMessage(!filter.contains("sms"));
            setHideWeibo(!filter.contains("weibo"));
            setHideMoments(!filter.contains("moments"));
            setHideColleague(!filter.contains("buluo"));
        }
    }

    public void showTitleText(String title) {
        // Showing first ensures onCreate has run and titleView exists; showTitleRes relies on the
        // same order.
        super.show();

        titleView.setText(title);
    }

    public void showTitleRes(int res) {
        super.show();
        titleView.setText(res);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_other);
        sharedUtil = new SharedUtil(mContext);

        titleView = (TextView) findViewById(R.id.share_other_title);

        gridView = (GridView) findViewById(R.id.share_other_grid);

        cancelView = (View) findViewById(R.id.share_other_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        itemList = new ArrayList<ShareItem>();
        itemAdapter = new ShareItemAdapter(itemList);

        gridView.setAdapter(itemAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before acting, so the dialog closes whichever branch runs.
                dismiss();

                ShareItem item = itemList.get(position);
                // A custom listener takes precedence; items built by showShareItems leave it null
                // and fall through to performShare.
                if (item.clickListener != null) {
                    item.clickListener.onClick(view);
                    return;
                }

                // Without a ShareInfo from showShareItems there is nothing to share.
                if (shareInfo == null) {
                    return;
                }

                performShare(item);
            }
        });
    }

    private void performShare(ShareItem item) {
        // Keys on the title resource: each case sets a numeric shareTarget and, if a listener is
        // set, reports a channel name such as "qq". The colleague case sets target 5 without
        // notifying the listener, and only the two WeChat cases set isShareToFriendCircle.
        switch (item.titleRes) {
            case R.string.sign_share_msg: {
                shareInfo.shareTarget = 6;

                if (shareListener != null) {
                    shareListener.onShareTarget("msg");
                }
            }
            break;
            case R.string.invite_link_share_colleague: {
                shareInfo.shareTarget = 5;
            }
            break;
            case R.string.invite_link_share_msg: {
                shareInfo.shareTarget = 4;

                if (shareListener != null) {
                    shareListener.onShareTarget("sms");
                }
            }

            break;
            case R.string.invite_link_share_qq: {
                shareInfo.shareTarget = 1;

                if (shareListener != null) {
                    shareListener.onShareTarget("qq");
                }

            }
            break;
            case R.string.invite_link_share_wb: {
                shareInfo.shareTarget = 3;

                if (shareListener != null) {
                    shareListener.onShareTarget("weibo");
                }
            }
            break;
            case R.string.invite_link_share_wx: {
                shareInfo.shareTarget = 2;
                shareInfo.isShareToFriendCircle = false;

                if (shareListener != null) {
                    shareListener.onShareTarget("wechat");
                }
            }
            break;
            case R.string.invite_link_share_wxcircle: {
                shareInfo.shareTarget = 7;
                shareInfo.isShareToFriendCircle = true;

                if (shareListener != null) {
                    shareListener.onShareTarget("moments");
                }

            }
            break;
            default:
                break;
        }

        // Runs for every item, including one matching no case, which keeps the previous
        // shareTarget.
        sharedUtil.share(shareInfo);
    }

    public interface ShareListener {
        public void onShareTarget(String shareInTarget);
    }

    private class ShareItemHolder {
        private ImageView icon;
        private TextView nameView;

        public ShareItemHolder(View convertView) {
            icon = (ImageView) convertView.findViewById(R.id.iv_img);
            nameView = (TextView) convertView.findViewById(R.id.tv_mid_1st_name);
        }
    }
}

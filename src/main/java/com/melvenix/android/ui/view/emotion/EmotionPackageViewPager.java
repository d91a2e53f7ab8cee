/*
 * Shows emotion packages as pages of an EmojiViewPager, with a horizontal RecyclerView strip of
 * package indicators kept in step. The type attribute picks the package list, the alternate one
 * only when type is 1, and the same list feeds both adapters at construction and on each
 * EmotionChangeEvent received while attached. Tapping an indicator pages the pager and paging
 * highlights and scrolls the indicator. An asynchronous recent-emoji count decides whether both
 * adapters are marked as having recent items and which page opens first.
 */
package com.melvenix.android.ui.view.emotion;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.Subscribe;
import com.melvenix.android.data.emotion.EmotionPackageManager;
import com.melvenix.android.event.EmotionChangeEvent;
import com.melvenix.android.ui.adapter.PacketIndicatorAdapter;
import com.melvenix.android.ui.view.EmojiViewPager;
import com.melvenix.android.ui.view.emotion.adapter.EmotionPackageAdapter;
import com.melvenix.android.util.EventBus;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.im.recentemoji.RecentEmojiManager;

public class EmotionPackageViewPager extends FrameLayout
{
    /**
     * Read from the first styleable attribute; 1 selects the alternate packages, any other value,
     * including the default 0, the default packages.
     */
    private int type;

    private Context mContext;

    private EmojiViewPager emojiViewPager;
    private EmotionPackageAdapter emotionAdapter;

    private RecyclerView indicatorView;
    private PacketIndicatorAdapter packetAdapter;

    /**
     * 表情实体的点击监听
     */
    private EmotionItemClickListener itemClickListener;

    public EmotionPackageViewPager(Context context)
    {
        this(context, null);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public EmotionPackageViewPager(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        // type must be set before init, because initView uses it to choose the package list.
        if (attrs != null)
        {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.EmotionPackageViewPager);
            type = typedArray.getInt(0, 0);
            typedArray.recycle();
        }
        init(context);
    }

    private void findViews()
    {
        emojiViewPager = (EmojiViewPager) findViewById(com.renhe.yzj.R.id.vp_emotion_packet);
        indicatorView = (RecyclerView) findViewById(com.renhe.yzj.R.id.rv_emotion_packet_indicator);
    }

    /**
     * Must run after initView, since every listener here uses the adapters it creates. The
     * no-scroll callback lets the pager adapter lock pager swiping.
     */
    private void bindListeners()
    {
        packetAdapter.setOnPacketSelectListener(new PacketIndicatorAdapter.OnPacketSelectListener()
        {
            @Override
            public void onPacketSelect(int selectIndex)
            {
                packetAdapter.setSelectIndex(selectIndex);
                packetAdapter.notifyDataSetChanged();
                emojiViewPager.setCurrentItem(selectIndex, true);
            }
        });

        // One scroller is reused for every page change, with its target reset each time.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(mContext)
        {
            @Override
            protected int getVerticalSnapPreference()
            {
                return SNAP_TO_START;
            }
        };

        emojiViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                smoothScroller.setTargetPosition(position);
                indicatorView.getLayoutManager().startSmoothScroll(smoothScroller);
                packetAdapter.setSelectIndex(position);
                packetAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int i)
            {

            }
        });

        emotionAdapter.setAdapterListener(new EmotionAdapterListener()
        {
            @Override
            public void onNoScrollChanged(boolean bool)
            {
                emojiViewPager.setNoScroll(bool);
            }
        });
    }

    /**
     * Views are looked up after inflation, adapters built next, and listeners bound last because
     * they use both.
     */
    private void init(Context context)
    {
        mContext = context;
        LayoutInflater.from(mContext).inflate(com.renhe.yzj.R.layout.emotion_package_view_pager_layout, this);
        findViews();
        initView();
        bindListeners();
    }

    private void initView()
    {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        indicatorView.setLayoutManager(linearLayoutManager);
        indicatorView.setHasFixedSize(true);

        packetAdapter = new PacketIndicatorAdapter();
        // The condition is the same as type != 1.
        packetAdapter.setData((type == 0 || type != 1) ? EmotionPackageManager.getInstance().getDefaultPackages() : EmotionPackageManager.getInstance().getAlternatePackages());
        packetAdapter.setSelectIndex(0);
        indicatorView.setAdapter(packetAdapter);

        emotionAdapter = new EmotionPackageAdapter(mContext);
        emotionAdapter.setDataList((type == 0 || type != 1) ? EmotionPackageManager.getInstance().getDefaultPackages() : EmotionPackageManager.getInstance().getAlternatePackages());
        emojiViewPager.setAdapter(emotionAdapter);
        // Page 0 shows until the recent count arrives and may move it.
        emojiViewPager.setCurrentItem(0, false);

        // The query runs on the io scheduler and delivers on the main thread, where the adapters
        // and views are changed.
        RecentEmojiManager.getInstance().queryRecentCount(Me.get().userId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Integer>()
                {
                    @Override
                    public void accept(Integer integer) throws Exception
                    {
                        // With no recent emoji yet, a LiveData observer waits for a nonzero count;
                        // the view's context must be a LifecycleOwner or the cast throws.
                        if (integer == 0)
                        {
                            // 暂无最近使用的表情，等待数量变化后再显示
                            RecentEmojiManager.getInstance().observeRecentCount(Me.get().userId)
                                    .observe(((LifecycleOwner) EmotionPackageViewPager.this.getContext()),
                                            new Observer<Integer>()
                                            {
                                                @Override
                                                public void onChanged(@Nullable Integer integer)
                                                {
                                                    // The hasRecent test makes this run only once, even
                                                    // if the count changes again.
                                                    if (integer != null && integer != 0 && !emotionAdapter.hasRecent())
                                                    {
                                                        emotionAdapter.setHasRecent(true);
                                                        emotionAdapter.notifyDataSetChanged();
                                                        emojiViewPager.setCurrentItem(1, false);

                                                        packetAdapter.setHasRecent(true);
                                                        packetAdapter.setSelectIndex(1);
                                                        // The indicator gets an insertion at 0 rather than a
                                                        // full refresh.
                                                        packetAdapter.notifyItemInserted(0);
                                                    }
                                                }
                                            });
                        }
                        else
                        {
                            int index = 1;
                            // Six or more recent emoji open index 0, fewer open index 1; a count
                            // of 3 selects index 1 on pager and indicator.
                            if (integer >= 6)
                            {
                                index = 0;
                            }

                            emotionAdapter.setHasRecent(true);
                            emotionAdapter.notifyDataSetChanged();
                            emojiViewPager.setCurrentItem(index, false);

                            packetAdapter.setHasRecent(true);
                            packetAdapter.setSelectIndex(index);
                            packetAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // Events are received only while attached; detaching unregisters.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        EventBus.getInstance().unregister(this);
    }

    @Subscribe
    public void onEmotionChange(EmotionChangeEvent event)
    {
        // Reloads both adapters with the current list for the same type.
        if (emotionAdapter != null)
        {
            emotionAdapter.setDataList((type == 0 || type != 1) ? EmotionPackageManager.getInstance().getDefaultPackages() : EmotionPackageManager.getInstance().getAlternatePackages());

            emotionAdapter.notifyDataSetChanged();

            packetAdapter.setData((type == 0 || type != 1) ? EmotionPackageManager.getInstance().getDefaultPackages() : EmotionPackageManager.getInstance().getAlternatePackages());
            packetAdapter.notifyDataSetChanged();
        }
    }

    public void setItemClickListener(EmotionItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
        // The pager adapter exists from construction, so this can be called any time after it.
        emotionAdapter.setItemClickListener(this.itemClickListener);
    }
}

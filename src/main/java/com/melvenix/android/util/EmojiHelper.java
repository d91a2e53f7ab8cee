/*
 * Turns emoji code strings inside message text into inline pictures. Two lookup maps, built once
 * when the class loads, tie each code string read from string resources to a drawable id. Two
 * parallel arrays list the same codes and pictures by position. Text enters through
 * toEmojiSpannable, which builds a fresh SpannableString, or resetEmojiSpans, which works on an
 * Editable in place; both hand off to addEmojiSpans. That method scans with a caller-supplied
 * regex and puts an EmojiImageSpan over each match that is a key of emojiDrawableMap. All state is
 * static and shared by every caller, and the static fields are filled in textual order the first
 * time any member of the class is touched.
 */
package com.melvenix.android.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;

import com.renhe.yzj.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static and no instance state exists. The tables are public and not final, so a
 * caller that reassigns or edits them changes the result of every later span pass, on every screen
 * that uses this class.
 */
public class EmojiHelper {
    /**
     * Filled by createEmojiMap during class initialization, before the arrays below. addEmojiSpans
     * reads only this table, so a code string gets a picture only if it is a key here. The keys
     * come from ResourceUtils.getString, so the first access to any static member of this class
     * starts over a hundred string lookups.
     */
    public static HashMap<String, Integer> emojiDrawableMap = createEmojiMap();
    /**
     * Holds every key and drawable of emojiDrawableMap plus two more codes that map to status
     * drawables. No method in this class reads it, so a key added only here never gets a span
     * through addEmojiSpans.
     */
    public static HashMap<String, Integer> statusDrawableMap = createStatusMap();

    /**
     * Holds the code strings in display order, one entry for each of emj_1 to emj_107, 107 in all.
     * The extra strings emj_1_hehe, emj_67_good2, emj_75_ainiyo2 and emj_81_rose2, which the maps
     * accept, are not listed here. Position i pairs with position i in emojiDrawables, so any
     * entry inserted or removed here needs the same change at the same index there.
     */
    public static String[] emojiTexts = new String[]{
            ResourceUtils.getString(R.string.emj_1_hehe2), // 0
            ResourceUtils.getString(R.string.emj_2_xixi),
            ResourceUtils.getString(R.string.emj_3_haha),
            ResourceUtils.getString(R.string.emj_4_keai), // 4
            ResourceUtils.getString(R.string.emj_5_aini),
            ResourceUtils.getString(R.string.emj_6_qinqin),
            ResourceUtils.getString(R.string.emj_7_taikaixin),
            ResourceUtils.getString(R.string.emj_8_guzhang), // 8
            ResourceUtils.getString(R.string.emj_9_xiaokule),
            ResourceUtils.getString(R.string.emj_10_huaixiao),
            ResourceUtils.getString(R.string.emj_11_jizhi),
            ResourceUtils.getString(R.string.emj_12_wulian), // 12
            ResourceUtils.getString(R.string.emj_13_touxiao),
            ResourceUtils.getString(R.string.emj_14_zuoguilian),
            ResourceUtils.getString(R.string.emj_15_haixiu),
            ResourceUtils.getString(R.string.emj_16_ku), // 16
            ResourceUtils.getString(R.string.emj_17_huaxin),
            ResourceUtils.getString(R.string.emj_18_qian),
            ResourceUtils.getString(R.string.emj_19_fendou),
            ResourceUtils.getString(R.string.emj_20_chijing), // 20
            ResourceUtils.getString(R.string.emj_21_fanbaiyan),
            ResourceUtils.getString(R.string.emj_22_chanzui),
            ResourceUtils.getString(R.string.emj_23_landelini),
            ResourceUtils.getString(R.string.emj_24_sikao), // 24
            ResourceUtils.getString(R.string.emj_25_biequ),
            ResourceUtils.getString(R.string.emj_26_faleng),
            ResourceUtils.getString(R.string.emj_27_kewang),
            ResourceUtils.getString(R.string.emj_28_xingfen), // 28
            ResourceUtils.getString(R.string.emj_29_xu),
            ResourceUtils.getString(R.string.emj_30_yiwen),
            ResourceUtils.getString(R.string.emj_31_han),
            ResourceUtils.getString(R.string.emj_32_kun), // 32
            ResourceUtils.getString(R.string.emj_33_dahaqi),
            ResourceUtils.getString(R.string.emj_34_shuijiao),
            ResourceUtils.getString(R.string.emj_35_heng),
            ResourceUtils.getString(R.string.emj_36_bizui), // 36
            ResourceUtils.getString(R.string.emj_37_bishi),
            ResourceUtils.getString(R.string.emj_38_weiqu),
            ResourceUtils.getString(R.string.emj_39_wabishi),
            ResourceUtils.getString(R.string.emj_40_shengbing), // 40
            ResourceUtils.getString(R.string.emj_41_yun),
            ResourceUtils.getString(R.string.emj_42_tu),
            ResourceUtils.getString(R.string.emj_43_shiwang),
            ResourceUtils.getString(R.string.emj_44_kelian), // 44
            ResourceUtils.getString(R.string.emj_45_lei),
            ResourceUtils.getString(R.string.emj_46_shuai),
            ResourceUtils.getString(R.string.emj_47_kulutou),
            ResourceUtils.getString(R.string.emj_48_zhuakuang), // 48
            ResourceUtils.getString(R.string.emj_49_numa),
            ResourceUtils.getString(R.string.emj_50_nu),
            ResourceUtils.getString(R.string.emj_51_gangaxiao),
            ResourceUtils.getString(R.string.emj_52_zuohengheng), // 52
            ResourceUtils.getString(R.string.emj_53_youhengheng),
            ResourceUtils.getString(R.string.emj_54_doge),
            ResourceUtils.getString(R.string.emj_55_maimeng),
            ResourceUtils.getString(R.string.emj_56_bukaixin), // 56
            ResourceUtils.getString(R.string.emj_57_daku),
            ResourceUtils.getString(R.string.emj_58_zhoumei),
            ResourceUtils.getString(R.string.emj_59_jingkong),
            ResourceUtils.getString(R.string.emj_60_zaijian), // 60
            ResourceUtils.getString(R.string.emj_61_piezui),
            ResourceUtils.getString(R.string.emj_62_heiha),
            ResourceUtils.getString(R.string.emj_63_chigua),
            ResourceUtils.getString(R.string.emj_64_wenhao), // 64
            ResourceUtils.getString(R.string.emj_65_ding),
            ResourceUtils.getString(R.string.emj_66_666),
            ResourceUtils.getString(R.string.emj_67_good),
            ResourceUtils.getString(R.string.emj_68_ruo), // 68
            ResourceUtils.getString(R.string.emj_69_huanying),
            ResourceUtils.getString(R.string.emj_70_lai),
            ResourceUtils.getString(R.string.emj_71_ok),
            ResourceUtils.getString(R.string.emj_72_buyao), // 72
            ResourceUtils.getString(R.string.emj_73_ye),
            ResourceUtils.getString(R.string.emj_74_woshou),
            ResourceUtils.getString(R.string.emj_75_ainiyo),
            ResourceUtils.getString(R.string.emj_76_chajin), // 76
            ResourceUtils.getString(R.string.emj_77_baoquan),
            ResourceUtils.getString(R.string.emj_78_quantou),
            ResourceUtils.getString(R.string.emj_79_jiayou),
            ResourceUtils.getString(R.string.emj_80_qifu), // 80
            ResourceUtils.getString(R.string.emj_81_rose),
            ResourceUtils.getString(R.string.emj_82_diaoxie),
            ResourceUtils.getString(R.string.emj_83_xin),
            ResourceUtils.getString(R.string.emj_84_shangxin), // 84
            ResourceUtils.getString(R.string.emj_85_zhong),
            ResourceUtils.getString(R.string.emj_86_taiyang),
            ResourceUtils.getString(R.string.emj_87_yueliang),
            ResourceUtils.getString(R.string.emj_88_dangao), // 88
            ResourceUtils.getString(R.string.emj_89_liwu),
            ResourceUtils.getString(R.string.emj_90_ganbei),
            ResourceUtils.getString(R.string.emj_91_kafei),
            ResourceUtils.getString(R.string.emj_92_zhutou), // 92
            ResourceUtils.getString(R.string.emj_93_huatong),
            ResourceUtils.getString(R.string.emj_94_lazhu),
            ResourceUtils.getString(R.string.emj_95_shandian),
            ResourceUtils.getString(R.string.emj_96_baobao), // 96
            ResourceUtils.getString(R.string.emj_97_chifan),
            ResourceUtils.getString(R.string.emj_98_zuqiu),
            ResourceUtils.getString(R.string.emj_99_yusan),
            ResourceUtils.getString(R.string.emj_100_bangbangtang), // 100
            ResourceUtils.getString(R.string.emj_101_qiqiu),
            ResourceUtils.getString(R.string.emj_102_shafa),
            ResourceUtils.getString(R.string.emj_103_feiji),
            ResourceUtils.getString(R.string.emj_104_zuichun), // 104
            ResourceUtils.getString(R.string.emj_105_zhadan),
            ResourceUtils.getString(R.string.emj_106_bianbian),
            ResourceUtils.getString(R.string.emj_107_qingzhu)
    };

    /**
     * Drawable ids in the same order as emojiTexts, also 107 entries, so emojiTexts[i] and
     * emojiDrawables[i] describe one emoji. For example, index 0 is hehe in both and index 106 is
     * qingzhu in both. No method in this class reads either array.
     */
    public static int[] emojiDrawables = new int[]{
            R.drawable.smile_hehe, R.drawable.smile_xixi, R.drawable.smile_haha,
            R.drawable.smile_keai, R.drawable.smile_aini, R.drawable.smile_qinqin,
            R.drawable.smile_taikaixin, R.drawable.smile_guzhang, R.drawable.smile_xiaokule,
            R.drawable.smile_huaixiao, R.drawable.smile_jizhi, R.drawable.smile_wulian,
            R.drawable.smile_touxiao, R.drawable.smile_zuoguilian, R.drawable.smile_haixiu,
            R.drawable.smile_ku, R.drawable.smile_huaxin, R.drawable.smile_qian,
            R.drawable.smile_fendou, R.drawable.smile_chijing, R.drawable.smile_fanbaiyan,
            R.drawable.smile_chanzui, R.drawable.smile_landelini, R.drawable.smile_sikao,
            R.drawable.smile_biequ, R.drawable.smile_faleng, R.drawable.smile_kewang,
            R.drawable.smile_xingfen, R.drawable.smile_xu, R.drawable.smile_yiwen,
            R.drawable.smile_han, R.drawable.smile_kun, R.drawable.smile_dahaqi,
            R.drawable.smile_shuijiao, R.drawable.smile_heng, R.drawable.smile_bizui,
            R.drawable.smile_bishi, R.drawable.smile_weiqu, R.drawable.smile_wabishi,
            R.drawable.smile_shengbing, R.drawable.smile_yun, R.drawable.smile_tu,
            R.drawable.smile_shiwang, R.drawable.smile_kelian, R.drawable.smile_lei,
            R.drawable.smile_shuai, R.drawable.smile_kulutou, R.drawable.smile_zhuakuang,
            R.drawable.smile_numa, R.drawable.smile_nu, R.drawable.smile_gangaxiao,
            R.drawable.smile_zuohengheng, R.drawable.smile_youhengheng, R.drawable.smile_doge,
            R.drawable.smile_maimeng, R.drawable.smile_bukaixin, R.drawable.smile_daku,
            R.drawable.smile_zhoumei, R.drawable.smile_jingkong, R.drawable.smile_zaijian,
            R.drawable.smile_piezui, R.drawable.smile_heiha, R.drawable.smile_chigua,
            R.drawable.smile_wenhao, R.drawable.smile_ding, R.drawable.smile_666,
            R.drawable.smile_good, R.drawable.smile_ruo, R.drawable.smile_huanying,
            R.drawable.smile_lai, R.drawable.smile_ok, R.drawable.smile_buyao,
            R.drawable.smile_ye, R.drawable.smile_woshou, R.drawable.smile_ainiyo,
            R.drawable.smile_chajin, R.drawable.smile_baoquan, R.drawable.smile_quantou,
            R.drawable.smile_jiayou, R.drawable.smile_qifu, R.drawable.smile_rose,
            R.drawable.smile_diaoxie, R.drawable.smile_xin, R.drawable.smile_shangxin,
            R.drawable.smile_zhong, R.drawable.smile_taiyang, R.drawable.smile_yueliang,
            R.drawable.smile_dangao, R.drawable.smile_liwu, R.drawable.smile_ganbei,
            R.drawable.smile_kafei, R.drawable.smile_zhutou, R.drawable.smile_huatong,
            R.drawable.smile_lazhu, R.drawable.smile_shandian, R.drawable.smile_baobao,
            R.drawable.smile_chifan, R.drawable.smile_zuqiu, R.drawable.smile_yusan,
            R.drawable.smile_bangbangtang, R.drawable.smile_qiqiu, R.drawable.smile_shafa,
            R.drawable.smile_feiji, R.drawable.smile_zuichun, R.drawable.smile_zhadan,
            R.drawable.smile_bianbian, R.drawable.smile_qingzhu
    };


    /**
     * Rebuilds emoji spans on text that is being edited. It first removes every EmojiImageSpan
     * over the whole text, then runs addEmojiSpans, so after the call each matching code carries
     * at most one such span even if it was spanned before. Spans of other types stay in place.
     * context and pattern are passed on unchecked, so addEmojiSpans needs both to be non-null.
     */
    public static void resetEmojiSpans(Context context, Editable editable, Pattern pattern) {
        // A null editable makes the whole call a no-op, with no exception.
        if (editable != null) {
            int length = editable.length();
            // The range 0 to length covers the whole text. With empty text the range is 0 to 0,
            // and the loop below has nothing to remove before addEmojiSpans scans the empty text.
            EmojiImageSpan[] spans = editable.getSpans(0, length, EmojiImageSpan.class);
            if ((spans != null) && (spans.length > 0)) {
                for (EmojiImageSpan span : spans) {
                    // Removing first is what keeps repeated calls, such as one after each edit,
                    // from stacking spans on the same code, because addEmojiSpans adds spans
                    // without checking for existing ones.
                    if (span != null)
                        editable.removeSpan(span);
                }
            }
            // Editable extends Spannable, so this cast always holds. The spans go onto the same
            // object the caller passed in, and nothing new is created.
            addEmojiSpans(context, (Spannable) editable, pattern);
        }
    }

    /**
     * Scans spannable with pattern. For each match whose exact text is a key in emojiDrawableMap,
     * it puts a square EmojiImageSpan over that match. Matches that are not keys stay plain text.
     * The spannable is changed in place and nothing is returned. Spans already present are kept,
     * so calling this twice on the same text puts two spans on each code unless the caller removes
     * the old ones first, as resetEmojiSpans does.
     */
    public static void addEmojiSpans(@NonNull Context context, @NonNull Spannable spannable, @NonNull Pattern pattern) {
        // The matcher reads the spannable as a CharSequence, so its offsets are the same offsets
        // setSpan uses below.
        Matcher matcher = pattern.matcher(spannable);
        // Size in whole pixels from the message_content_fs dimension, read once per call. Every
        // picture in this pass becomes a textsize by textsize square, so a 48 px dimension gives
        // 48 by 48 pictures whatever the source image size.
        int textsize = context.getResources().getDimensionPixelSize(R.dimen.message_content_fs);
        // Each find continues after the end of the previous match, so matches never overlap and
        // the text is read once, left to right.
        while (matcher.find()) {
            // group() is the whole match, group 0. Capturing groups inside the regex do not change
            // which text is looked up.
            String simpleEmoji = matcher.group();
            // The lookup uses exact string equality in a HashMap. A match that differs from a key
            // in letter case, or that includes extra characters, is skipped even when the regex
            // was compiled case-insensitive.
            if (emojiDrawableMap.get(simpleEmoji) == null) {
                continue;
            }
            // The id is read from emojiDrawableMap a second time. It is non-null here because the
            // check above already skipped absent keys.
            Drawable drawable = context.getResources().getDrawable(emojiDrawableMap.get(simpleEmoji));
            // A Drawable starts with empty bounds, so these bounds give it its drawn size: the
            // square from the text size above, anchored at 0,0.
            drawable.setBounds(0, 0, textsize, textsize);
            // A new span for each match is required. Calling setSpan again with a span object
            // already attached to this Spannable moves that span instead of adding a second range.
            EmojiImageSpan span = new EmojiImageSpan(drawable, 1);
            // The range runs from the start of the match to start plus the match length, which
            // equals matcher.end(). A match at offset 5 of length 4 covers 5 to 9.
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span, so the
            // picture does not grow over new characters.
            spannable.setSpan(span, matcher.start(), matcher.start() + simpleEmoji.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Builds the code-to-drawable table that addEmojiSpans reads. It makes one put per emoji from
     * emj_1 to emj_107, plus four extra code strings (emj_1_hehe, emj_67_good2, emj_75_ainiyo2,
     * emj_81_rose2), each mapped to the same drawable as its partner, for 111 puts in all. If two
     * resources resolve to the same text, the later put wins and the map holds fewer entries.
     */
    private static HashMap<String, Integer> createEmojiMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // Both hehe strings map to smile_hehe, so either spelling in a message draws the same
        // picture.
        map.put(ResourceUtils.getString(R.string.emj_1_hehe2), R.drawable.smile_hehe);
        map.put(ResourceUtils.getString(R.string.emj_1_hehe), R.drawable.smile_hehe);
        map.put(ResourceUtils.getString(R.string.emj_2_xixi), R.drawable.smile_xixi);
        map.put(ResourceUtils.getString(R.string.emj_3_haha), R.drawable.smile_haha);
        map.put(ResourceUtils.getString(R.string.emj_4_keai), R.drawable.smile_keai);
        map.put(ResourceUtils.getString(R.string.emj_5_aini), R.drawable.smile_aini);
        map.put(ResourceUtils.getString(R.string.emj_6_qinqin), R.drawable.smile_qinqin);
        map.put(ResourceUtils.getString(R.string.emj_7_taikaixin), R.drawable.smile_taikaixin);
        map.put(ResourceUtils.getString(R.string.emj_8_guzhang), R.drawable.smile_guzhang);
        map.put(ResourceUtils.getString(R.string.emj_9_xiaokule), R.drawable.smile_xiaokule);
        map.put(ResourceUtils.getString(R.string.emj_10_huaixiao), R.drawable.smile_huaixiao);
        map.put(ResourceUtils.getString(R.string.emj_11_jizhi), R.drawable.smile_jizhi);
        map.put(ResourceUtils.getString(R.string.emj_12_wulian), R.drawable.smile_wulian);
        map.put(ResourceUtils.getString(R.string.emj_13_touxiao), R.drawable.smile_touxiao);
        map.put(ResourceUtils.getString(R.string.emj_14_zuoguilian), R.drawable.smile_zuoguilian);
        map.put(ResourceUtils.getString(R.string.emj_15_haixiu), R.drawable.smile_haixiu);
        map.put(ResourceUtils.getString(R.string.emj_16_ku), R.drawable.smile_ku);
        map.put(ResourceUtils.getString(R.string.emj_17_huaxin), R.drawable.smile_huaxin);
        map.put(ResourceUtils.getString(R.string.emj_18_qian), R.drawable.smile_qian);
        map.put(ResourceUtils.getString(R.string.emj_19_fendou), R.drawable.smile_fendou);
        map.put(ResourceUtils.getString(R.string.emj_20_chijing), R.drawable.smile_chijing);
        map.put(ResourceUtils.getString(R.string.emj_21_fanbaiyan), R.drawable.smile_fanbaiyan);
        map.put(ResourceUtils.getString(R.string.emj_22_chanzui), R.drawable.smile_chanzui);
        map.put(ResourceUtils.getString(R.string.emj_23_landelini), R.drawable.smile_landelini);
        map.put(ResourceUtils.getString(R.string.emj_24_sikao), R.drawable.smile_sikao);
        map.put(ResourceUtils.getString(R.string.emj_25_biequ), R.drawable.smile_biequ);
        map.put(ResourceUtils.getString(R.string.emj_26_faleng), R.drawable.smile_faleng);
        map.put(ResourceUtils.getString(R.string.emj_27_kewang), R.drawable.smile_kewang);
        map.put(ResourceUtils.getString(R.string.emj_28_xingfen), R.drawable.smile_xingfen);
        map.put(ResourceUtils.getString(R.string.emj_29_xu), R.drawable.smile_xu);
        map.put(ResourceUtils.getString(R.string.emj_30_yiwen), R.drawable.smile_yiwen);
        map.put(ResourceUtils.getString(R.string.emj_31_han), R.drawable.smile_han);
        map.put(ResourceUtils.getString(R.string.emj_32_kun), R.drawable.smile_kun);
        map.put(ResourceUtils.getString(R.string.emj_33_dahaqi), R.drawable.smile_dahaqi);
        map.put(ResourceUtils.getString(R.string.emj_34_shuijiao), R.drawable.smile_shuijiao);
        map.put(ResourceUtils.getString(R.string.emj_35_heng), R.drawable.smile_heng);
        map.put(ResourceUtils.getString(R.string.emj_36_bizui), R.drawable.smile_bizui);
        map.put(ResourceUtils.getString(R.string.emj_37_bishi), R.drawable.smile_bishi);
        map.put(ResourceUtils.getString(R.string.emj_38_weiqu), R.drawable.smile_weiqu);
        map.put(ResourceUtils.getString(R.string.emj_39_wabishi), R.drawable.smile_wabishi);
        map.put(ResourceUtils.getString(R.string.emj_40_shengbing), R.drawable.smile_shengbing);
        map.put(ResourceUtils.getString(R.string.emj_41_yun), R.drawable.smile_yun);
        map.put(ResourceUtils.getString(R.string.emj_42_tu), R.drawable.smile_tu);
        map.put(ResourceUtils.getString(R.string.emj_43_shiwang), R.drawable.smile_shiwang);
        map.put(ResourceUtils.getString(R.string.emj_44_kelian), R.drawable.smile_kelian);
        map.put(ResourceUtils.getString(R.string.emj_45_lei), R.drawable.smile_lei);
        map.put(ResourceUtils.getString(R.string.emj_46_shuai), R.drawable.smile_shuai);
        map.put(ResourceUtils.getString(R.string.emj_47_kulutou), R.drawable.smile_kulutou);
        map.put(ResourceUtils.getString(R.string.emj_48_zhuakuang), R.drawable.smile_zhuakuang);
        map.put(ResourceUtils.getString(R.string.emj_49_numa), R.drawable.smile_numa);
        map.put(ResourceUtils.getString(R.string.emj_50_nu), R.drawable.smile_nu);
        map.put(ResourceUtils.getString(R.string.emj_51_gangaxiao), R.drawable.smile_gangaxiao);
        map.put(ResourceUtils.getString(R.string.emj_52_zuohengheng), R.drawable.smile_zuohengheng);
        map.put(ResourceUtils.getString(R.string.emj_53_youhengheng), R.drawable.smile_youhengheng);
        map.put(ResourceUtils.getString(R.string.emj_54_doge), R.drawable.smile_doge);
        map.put(ResourceUtils.getString(R.string.emj_55_maimeng), R.drawable.smile_maimeng);
        map.put(ResourceUtils.getString(R.string.emj_56_bukaixin), R.drawable.smile_bukaixin);
        map.put(ResourceUtils.getString(R.string.emj_57_daku), R.drawable.smile_daku);
        map.put(ResourceUtils.getString(R.string.emj_58_zhoumei), R.drawable.smile_zhoumei);
        map.put(ResourceUtils.getString(R.string.emj_59_jingkong), R.drawable.smile_jingkong);
        map.put(ResourceUtils.getString(R.string.emj_60_zaijian), R.drawable.smile_zaijian);
        map.put(ResourceUtils.getString(R.string.emj_61_piezui), R.drawable.smile_piezui);
        map.put(ResourceUtils.getString(R.string.emj_62_heiha), R.drawable.smile_heiha);
        map.put(ResourceUtils.getString(R.string.emj_63_chigua), R.drawable.smile_chigua);
        map.put(ResourceUtils.getString(R.string.emj_64_wenhao), R.drawable.smile_wenhao);
        map.put(ResourceUtils.getString(R.string.emj_65_ding), R.drawable.smile_ding);
        map.put(ResourceUtils.getString(R.string.emj_66_666), R.drawable.smile_666);
        map.put(ResourceUtils.getString(R.string.emj_67_good), R.drawable.smile_good);
        // Second string for the same picture. Either good string now matches, because
        // addEmojiSpans looks up the matched text and not the emoji.
        map.put(ResourceUtils.getString(R.string.emj_67_good2), R.drawable.smile_good);
        map.put(ResourceUtils.getString(R.string.emj_68_ruo), R.drawable.smile_ruo);
        map.put(ResourceUtils.getString(R.string.emj_69_huanying), R.drawable.smile_huanying);
        map.put(ResourceUtils.getString(R.string.emj_70_lai), R.drawable.smile_lai);
        map.put(ResourceUtils.getString(R.string.emj_71_ok), R.drawable.smile_ok);
        map.put(ResourceUtils.getString(R.string.emj_72_buyao), R.drawable.smile_buyao);
        map.put(ResourceUtils.getString(R.string.emj_73_ye), R.drawable.smile_ye);
        map.put(ResourceUtils.getString(R.string.emj_74_woshou), R.drawable.smile_woshou);
        map.put(ResourceUtils.getString(R.string.emj_75_ainiyo), R.drawable.smile_ainiyo);
        map.put(ResourceUtils.getString(R.string.emj_75_ainiyo2), R.drawable.smile_ainiyo);
        map.put(ResourceUtils.getString(R.string.emj_76_chajin), R.drawable.smile_chajin);
        map.put(ResourceUtils.getString(R.string.emj_77_baoquan), R.drawable.smile_baoquan);
        map.put(ResourceUtils.getString(R.string.emj_78_quantou), R.drawable.smile_quantou);
        map.put(ResourceUtils.getString(R.string.emj_79_jiayou), R.drawable.smile_jiayou);
        map.put(ResourceUtils.getString(R.string.emj_80_qifu), R.drawable.smile_qifu);
        // Here the second string is put before the first, unlike the other pairs. Both map to
        // smile_rose, so the order changes nothing.
        map.put(ResourceUtils.getString(R.string.emj_81_rose2), R.drawable.smile_rose);
        map.put(ResourceUtils.getString(R.string.emj_81_rose), R.drawable.smile_rose);
        map.put(ResourceUtils.getString(R.string.emj_82_diaoxie), R.drawable.smile_diaoxie);
        map.put(ResourceUtils.getString(R.string.emj_83_xin), R.drawable.smile_xin);
        map.put(ResourceUtils.getString(R.string.emj_84_shangxin), R.drawable.smile_shangxin);
        map.put(ResourceUtils.getString(R.string.emj_85_zhong), R.drawable.smile_zhong);
        map.put(ResourceUtils.getString(R.string.emj_86_taiyang), R.drawable.smile_taiyang);
        map.put(ResourceUtils.getString(R.string.emj_87_yueliang), R.drawable.smile_yueliang);
        map.put(ResourceUtils.getString(R.string.emj_88_dangao), R.drawable.smile_dangao);
        map.put(ResourceUtils.getString(R.string.emj_89_liwu), R.drawable.smile_liwu);
        map.put(ResourceUtils.getString(R.string.emj_90_ganbei), R.drawable.smile_ganbei);
        map.put(ResourceUtils.getString(R.string.emj_91_kafei), R.drawable.smile_kafei);
        map.put(ResourceUtils.getString(R.string.emj_92_zhutou), R.drawable.smile_zhutou);
        map.put(ResourceUtils.getString(R.string.emj_93_huatong), R.drawable.smile_huatong);
        map.put(ResourceUtils.getString(R.string.emj_94_lazhu), R.drawable.smile_lazhu);
        map.put(ResourceUtils.getString(R.string.emj_95_shandian), R.drawable.smile_shandian);
        map.put(ResourceUtils.getString(R.string.emj_96_baobao), R.drawable.smile_baobao);
        map.put(ResourceUtils.getString(R.string.emj_97_chifan), R.drawable.smile_chifan);
        map.put(ResourceUtils.getString(R.string.emj_98_zuqiu), R.drawable.smile_zuqiu);
        map.put(ResourceUtils.getString(R.string.emj_99_yusan), R.drawable.smile_yusan);
        map.put(ResourceUtils.getString(R.string.emj_100_bangbangtang), R.drawable.smile_bangbangtang);
        map.put(ResourceUtils.getString(R.string.emj_101_qiqiu), R.drawable.smile_qiqiu);
        map.put(ResourceUtils.getString(R.string.emj_102_shafa), R.drawable.smile_shafa);
        map.put(ResourceUtils.getString(R.string.emj_103_feiji), R.drawable.smile_feiji);
        map.put(ResourceUtils.getString(R.string.emj_104_zuichun), R.drawable.smile_zuichun);
        map.put(ResourceUtils.getString(R.string.emj_105_zhadan), R.drawable.smile_zhadan);
        map.put(ResourceUtils.getString(R.string.emj_106_bianbian), R.drawable.smile_bianbian);
        map.put(ResourceUtils.getString(R.string.emj_107_qingzhu), R.drawable.smile_qingzhu);
        return map;
    }

    /**
     * Builds the status table. Checked entry by entry, it puts every key of createEmojiMap with
     * the same drawable, in a different order, then adds emj_huiyi and emj_qiche mapped to two
     * status drawables, for 113 puts in all. A HashMap ignores insertion order, so the shuffled
     * order matters only if two resources resolve to the same string; in that case the later put
     * wins.
     */
    private static HashMap<String, Integer> createStatusMap() {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        // These pairs match createEmojiMap exactly, so a code draws the same picture whichever of
        // the two tables a caller consults.
        map.put(ResourceUtils.getString(R.string.emj_1_hehe2), R.drawable.smile_hehe);
        map.put(ResourceUtils.getString(R.string.emj_1_hehe), R.drawable.smile_hehe);
        map.put(ResourceUtils.getString(R.string.emj_2_xixi), R.drawable.smile_xixi);
        map.put(ResourceUtils.getString(R.string.emj_3_haha), R.drawable.smile_haha);
        map.put(ResourceUtils.getString(R.string.emj_4_keai), R.drawable.smile_keai);
        map.put(ResourceUtils.getString(R.string.emj_5_aini), R.drawable.smile_aini);
        map.put(ResourceUtils.getString(R.string.emj_6_qinqin), R.drawable.smile_qinqin);
        map.put(ResourceUtils.getString(R.string.emj_7_taikaixin), R.drawable.smile_taikaixin);
        map.put(ResourceUtils.getString(R.string.emj_8_guzhang), R.drawable.smile_guzhang);
        map.put(ResourceUtils.getString(R.string.emj_9_xiaokule), R.drawable.smile_xiaokule);
        map.put(ResourceUtils.getString(R.string.emj_13_touxiao), R.drawable.smile_touxiao);
        map.put(ResourceUtils.getString(R.string.emj_14_zuoguilian), R.drawable.smile_zuoguilian);
        map.put(ResourceUtils.getString(R.string.emj_15_haixiu), R.drawable.smile_haixiu);
        map.put(ResourceUtils.getString(R.string.emj_16_ku), R.drawable.smile_ku);
        map.put(ResourceUtils.getString(R.string.emj_17_huaxin), R.drawable.smile_huaxin);
        map.put(ResourceUtils.getString(R.string.emj_18_qian), R.drawable.smile_qian);

        map.put(ResourceUtils.getString(R.string.emj_20_chijing), R.drawable.smile_chijing);
        map.put(ResourceUtils.getString(R.string.emj_21_fanbaiyan), R.drawable.smile_fanbaiyan);
        map.put(ResourceUtils.getString(R.string.emj_22_chanzui), R.drawable.smile_chanzui);
        map.put(ResourceUtils.getString(R.string.emj_23_landelini), R.drawable.smile_landelini);
        map.put(ResourceUtils.getString(R.string.emj_24_sikao), R.drawable.smile_sikao);

        map.put(ResourceUtils.getString(R.string.emj_29_xu), R.drawable.smile_xu);
        map.put(ResourceUtils.getString(R.string.emj_30_yiwen), R.drawable.smile_yiwen);
        map.put(ResourceUtils.getString(R.string.emj_31_han), R.drawable.smile_han);
        map.put(ResourceUtils.getString(R.string.emj_32_kun), R.drawable.smile_kun);
        map.put(ResourceUtils.getString(R.string.emj_33_dahaqi), R.drawable.smile_dahaqi);
        map.put(ResourceUtils.getString(R.string.emj_34_shuijiao), R.drawable.smile_shuijiao);
        map.put(ResourceUtils.getString(R.string.emj_35_heng), R.drawable.smile_heng);
        map.put(ResourceUtils.getString(R.string.emj_36_bizui), R.drawable.smile_bizui);
        map.put(ResourceUtils.getString(R.string.emj_37_bishi), R.drawable.smile_bishi);


        // emj_65_ding sits out of numeric order here. Lookups do not depend on where a put
        // appears, so it still maps to smile_ding like any other key.
        map.put(ResourceUtils.getString(R.string.emj_65_ding), R.drawable.smile_ding);
        map.put(ResourceUtils.getString(R.string.emj_38_weiqu), R.drawable.smile_weiqu);
        map.put(ResourceUtils.getString(R.string.emj_39_wabishi), R.drawable.smile_wabishi);
        map.put(ResourceUtils.getString(R.string.emj_40_shengbing), R.drawable.smile_shengbing);
        map.put(ResourceUtils.getString(R.string.emj_41_yun), R.drawable.smile_yun);
        map.put(ResourceUtils.getString(R.string.emj_42_tu), R.drawable.smile_tu);
        map.put(ResourceUtils.getString(R.string.emj_43_shiwang), R.drawable.smile_shiwang);
        map.put(ResourceUtils.getString(R.string.emj_44_kelian), R.drawable.smile_kelian);
        map.put(ResourceUtils.getString(R.string.emj_45_lei), R.drawable.smile_lei);
        map.put(ResourceUtils.getString(R.string.emj_46_shuai), R.drawable.smile_shuai);

        map.put(ResourceUtils.getString(R.string.emj_48_zhuakuang), R.drawable.smile_zhuakuang);
        map.put(ResourceUtils.getString(R.string.emj_49_numa), R.drawable.smile_numa);
        map.put(ResourceUtils.getString(R.string.emj_50_nu), R.drawable.smile_nu);
        map.put(ResourceUtils.getString(R.string.emj_51_gangaxiao), R.drawable.smile_gangaxiao);
        map.put(ResourceUtils.getString(R.string.emj_52_zuohengheng), R.drawable.smile_zuohengheng);
        map.put(ResourceUtils.getString(R.string.emj_53_youhengheng), R.drawable.smile_youhengheng);
        map.put(ResourceUtils.getString(R.string.emj_54_doge), R.drawable.smile_doge);

        map.put(ResourceUtils.getString(R.string.emj_67_good), R.drawable.smile_good);
        map.put(ResourceUtils.getString(R.string.emj_68_ruo), R.drawable.smile_ruo);

        map.put(ResourceUtils.getString(R.string.emj_70_lai), R.drawable.smile_lai);
        map.put(ResourceUtils.getString(R.string.emj_71_ok), R.drawable.smile_ok);
        map.put(ResourceUtils.getString(R.string.emj_72_buyao), R.drawable.smile_buyao);
        map.put(ResourceUtils.getString(R.string.emj_73_ye), R.drawable.smile_ye);
        map.put(ResourceUtils.getString(R.string.emj_74_woshou), R.drawable.smile_woshou);

        map.put(ResourceUtils.getString(R.string.emj_81_rose2), R.drawable.smile_rose);
        map.put(ResourceUtils.getString(R.string.emj_81_rose), R.drawable.smile_rose);

        map.put(ResourceUtils.getString(R.string.emj_83_xin), R.drawable.smile_xin);
        map.put(ResourceUtils.getString(R.string.emj_84_shangxin), R.drawable.smile_shangxin);
        map.put(ResourceUtils.getString(R.string.emj_85_zhong), R.drawable.smile_zhong);
        map.put(ResourceUtils.getString(R.string.emj_86_taiyang), R.drawable.smile_taiyang);
        map.put(ResourceUtils.getString(R.string.emj_87_yueliang), R.drawable.smile_yueliang);
        map.put(ResourceUtils.getString(R.string.emj_88_dangao), R.drawable.smile_dangao);

        map.put(ResourceUtils.getString(R.string.emj_90_ganbei), R.drawable.smile_ganbei);
        map.put(ResourceUtils.getString(R.string.emj_91_kafei), R.drawable.smile_kafei);
        map.put(ResourceUtils.getString(R.string.emj_92_zhutou), R.drawable.smile_zhutou);
        map.put(ResourceUtils.getString(R.string.emj_93_huatong), R.drawable.smile_huatong);

        // emj_67_good2 is added here, far from emj_67_good above, but both map to smile_good, as
        // they do in createEmojiMap.
        map.put(ResourceUtils.getString(R.string.emj_67_good2), R.drawable.smile_good);
        map.put(ResourceUtils.getString(R.string.emj_100_bangbangtang), R.drawable.smile_bangbangtang);
        map.put(ResourceUtils.getString(R.string.emj_96_baobao), R.drawable.smile_baobao);
        map.put(ResourceUtils.getString(R.string.emj_97_chifan), R.drawable.smile_chifan);

        map.put(ResourceUtils.getString(R.string.emj_103_feiji), R.drawable.smile_feiji);
        map.put(ResourceUtils.getString(R.string.emj_94_lazhu), R.drawable.smile_lazhu);
        map.put(ResourceUtils.getString(R.string.emj_101_qiqiu), R.drawable.smile_qiqiu);

        map.put(ResourceUtils.getString(R.string.emj_102_shafa), R.drawable.smile_shafa);
        map.put(ResourceUtils.getString(R.string.emj_95_shandian), R.drawable.smile_shandian);
        map.put(ResourceUtils.getString(R.string.emj_99_yusan), R.drawable.smile_yusan);
        map.put(ResourceUtils.getString(R.string.emj_98_zuqiu), R.drawable.smile_zuqiu);

        map.put(ResourceUtils.getString(R.string.emj_75_ainiyo), R.drawable.smile_ainiyo);
        map.put(ResourceUtils.getString(R.string.emj_75_ainiyo2), R.drawable.smile_ainiyo);
        map.put(ResourceUtils.getString(R.string.emj_76_chajin), R.drawable.smile_chajin);
        map.put(ResourceUtils.getString(R.string.emj_77_baoquan), R.drawable.smile_baoquan);
        map.put(ResourceUtils.getString(R.string.emj_78_quantou), R.drawable.smile_quantou);
        map.put(ResourceUtils.getString(R.string.emj_82_diaoxie), R.drawable.smile_diaoxie);
        map.put(ResourceUtils.getString(R.string.emj_89_liwu), R.drawable.smile_liwu);

        map.put(ResourceUtils.getString(R.string.emj_47_kulutou), R.drawable.smile_kulutou);
        map.put(ResourceUtils.getString(R.string.emj_19_fendou), R.drawable.smile_fendou);
        map.put(ResourceUtils.getString(R.string.emj_66_666), R.drawable.smile_666);

        map.put(ResourceUtils.getString(R.string.emj_26_faleng), R.drawable.smile_faleng);
        map.put(ResourceUtils.getString(R.string.emj_10_huaixiao), R.drawable.smile_huaixiao);
        map.put(ResourceUtils.getString(R.string.emj_11_jizhi), R.drawable.smile_jizhi);
        map.put(ResourceUtils.getString(R.string.emj_27_kewang), R.drawable.smile_kewang);
        map.put(ResourceUtils.getString(R.string.emj_55_maimeng), R.drawable.smile_maimeng);
        map.put(ResourceUtils.getString(R.string.emj_80_qifu), R.drawable.smile_qifu);
        map.put(ResourceUtils.getString(R.string.emj_64_wenhao), R.drawable.smile_wenhao);
        map.put(ResourceUtils.getString(R.string.emj_12_wulian), R.drawable.smile_wulian);
        map.put(ResourceUtils.getString(R.string.emj_28_xingfen), R.drawable.smile_xingfen);
        map.put(ResourceUtils.getString(R.string.emj_69_huanying), R.drawable.smile_huanying);
        map.put(ResourceUtils.getString(R.string.emj_25_biequ), R.drawable.smile_biequ);
        map.put(ResourceUtils.getString(R.string.emj_79_jiayou), R.drawable.smile_jiayou);

        map.put(ResourceUtils.getString(R.string.emj_106_bianbian), R.drawable.smile_bianbian);
        map.put(ResourceUtils.getString(R.string.emj_56_bukaixin), R.drawable.smile_bukaixin);
        map.put(ResourceUtils.getString(R.string.emj_63_chigua), R.drawable.smile_chigua);
        map.put(ResourceUtils.getString(R.string.emj_57_daku), R.drawable.smile_daku);
        map.put(ResourceUtils.getString(R.string.emj_62_heiha), R.drawable.smile_heiha);
        map.put(ResourceUtils.getString(R.string.emj_59_jingkong), R.drawable.smile_jingkong);
        map.put(ResourceUtils.getString(R.string.emj_61_piezui), R.drawable.smile_piezui);
        map.put(ResourceUtils.getString(R.string.emj_107_qingzhu), R.drawable.smile_qingzhu);
        map.put(ResourceUtils.getString(R.string.emj_60_zaijian), R.drawable.smile_zaijian);
        map.put(ResourceUtils.getString(R.string.emj_105_zhadan), R.drawable.smile_zhadan);
        map.put(ResourceUtils.getString(R.string.emj_58_zhoumei), R.drawable.smile_zhoumei);
        map.put(ResourceUtils.getString(R.string.emj_104_zuichun), R.drawable.smile_zuichun);

        // These two are the only entries not in emojiDrawableMap, and the only ones mapped to
        // status_ drawables rather than smile_ ones. Because they are put last, either would
        // replace an emoji entry whose code text happened to be equal.
        map.put(ResourceUtils.getString(R.string.emj_huiyi), R.drawable.status_huiyizhong);
        map.put(ResourceUtils.getString(R.string.emj_qiche), R.drawable.status_waichuzhong);
        return map;
    }

    /**
     * Builds a new SpannableString from content with trailing newlines removed, then adds emoji
     * spans for matches of regex, compiled case-insensitive. A null content gives an empty result.
     * Exceptions while adding spans are caught, so the caller still gets text back, keeping any
     * spans set before the failure. An invalid regex still throws from Pattern.compile, because
     * that call comes before the try.
     */
    public static SpannableString toEmojiSpannable(Context context, String content, String regex) {
        // Null is treated as empty text, so the method returns an empty SpannableString rather
        // than throwing.
        if (content == null) {
            content = "";
        }
        // The StringBuffer copy lets the loop below cut characters off the end in place.
        StringBuffer buffer = new StringBuffer(content);
        // strip trailing newlines
        while (buffer.toString().endsWith("\n")) {
            // Removes one character per pass. For "hi\n\n", the last character is cut twice and
            // the result is "hi". Only a final "\n" counts, so a trailing "\r" or space stops the
            // loop: "hi\n\r" keeps both characters. Empty text never enters the loop.
            buffer.replace(buffer.length() - 1, buffer.length(), "");
        }
        // content now holds the trimmed text. Spans are placed against these offsets, so they line
        // up with what the returned string holds.
        content = buffer.toString();
        // A SpannableString has fixed text but accepts spans, which is all addEmojiSpans needs.
        SpannableString spannable = new SpannableString(content);
        // Compiled again on every call. CASE_INSENSITIVE widens what the regex finds, but the map
        // lookup in addEmojiSpans stays exact, so a match in a different letter case from a code
        // is found and then skipped.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // Only the span pass is guarded. The trimming and the regex compile above run outside it,
        // so their exceptions reach the caller.
        try {
            // Any exception from addEmojiSpans, such as a null context or a missing resource, is
            // caught and dropped. The spannable keeps the spans set before the failure, and later
            // matches go unspanned.
            addEmojiSpans(context, spannable, pattern);
        } catch (Exception e) {
        }
        // Never null. It may carry no spans, when nothing matched, no match was a known key, or an
        // exception stopped the scan at the first match.
        return spannable;
    }
}

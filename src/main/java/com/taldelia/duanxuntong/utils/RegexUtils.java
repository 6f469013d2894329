package com.taldelia.duanxuntong.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Pattern;

/**
 * 输入过滤：禁止输入特殊字符和表情
 */
public class RegexUtils {

    //特殊字符
    private static final Pattern SPECIAL_CHAR = Pattern.compile(
            "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘’；：“”。，、？《》·]");

    /**
     * Adds the filter once; later calls (one per text change) find it and do nothing. Filters
     * already set on the EditText, such as a max length, are kept.
     */
    public static void addFiltrateToEditText(EditText editText) {
        InputFilter[] filters = editText.getFilters();
        for (InputFilter filter : filters) {
            if (filter instanceof SpecialCharFilter) {
                return;
            }
        }
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        System.arraycopy(filters, 0, newFilters, 0, filters.length);
        newFilters[filters.length] = new SpecialCharFilter();
        editText.setFilters(newFilters);
    }

    /**
     * Drops special characters and emoji from the inserted text, keeping the rest.
     */
    private static class SpecialCharFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder builder = new StringBuilder();
            boolean changed = false;
            int i = start;
            while (i < end) {
                int codePoint = Character.codePointAt(source, i);
                int count = Character.charCount(codePoint);
                if (isEmoji(codePoint) || SPECIAL_CHAR.matcher(new String(Character.toChars(codePoint))).matches()) {
                    changed = true;
                } else {
                    builder.appendCodePoint(codePoint);
                }
                i += count;
            }
            // null keeps the input as it is.
            return changed ? builder.toString() : null;
        }

        private boolean isEmoji(int codePoint) {
            int type = Character.getType(codePoint);
            return Character.isSupplementaryCodePoint(codePoint)
                    || type == Character.OTHER_SYMBOL
                    || type == Character.SURROGATE
                    || codePoint == 0x200D || codePoint == 0x20E3
                    || (codePoint >= 0xFE00 && codePoint <= 0xFE0F);
        }
    }
}

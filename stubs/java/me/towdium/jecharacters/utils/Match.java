// Stand-in for JECharacters (me.towdium.jecharacters): only what Entity Modifier calls. Not the mod's code.
package me.towdium.jecharacters.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/** Pinyin matching: Chinese characters match by full pinyin ("jiangshi") or initials ("js"), first reading only. */
public final class Match {
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    private Match() {
    }

    /**
     * Only the first pinyin reading of each character is tried, and the query must match wholly
     * full pinyin or wholly initials; JECharacters matches through PinIn, which also tries other
     * readings and mixed forms.
     */
    public static boolean contains(String text, CharSequence query) {
        String q = query.toString().toLowerCase();
        StringBuilder full = new StringBuilder();
        StringBuilder initials = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] readings;
            try {
                readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                throw new IllegalStateException(e);
            }
            if (readings != null && readings.length > 0) {
                full.append(readings[0]);
                initials.append(readings[0].charAt(0));
            } else {
                char lower = Character.toLowerCase(c);
                full.append(lower);
                initials.append(lower);
            }
        }
        return full.indexOf(q) >= 0 || initials.indexOf(q) >= 0;
    }
}

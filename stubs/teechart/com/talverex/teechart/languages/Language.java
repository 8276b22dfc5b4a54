// Stand-in for the charting library: text lookup; there are no translations, so a key is its own
// text.
package com.talverex.teechart.languages;

public class Language {
    public static String getString(String key) {
        return key;
    }
}

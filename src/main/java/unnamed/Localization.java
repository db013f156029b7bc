/*
 * Translates UI keys through a StringMap loaded by class name for a chosen language. When no map
 * is loaded, or the map has no entry for a key, the key itself is returned.
 */
package unnamed;

import multime.MultiME;

public final class Localization {
    public static String prefix;
    public static String[][] languages;
    public static StringMap strings;

    static {
        MultiME.classLoaded("df");
        prefix = "";
        languages = new String[][]{{"RU", "Russian"}, {"UA", "Ukrainian"}, {"EN", "English"}};
    }

    public static void loadLanguage(int index) {
        try {
            strings = (StringMap) Class
                    .forName(new StringBuffer(String.valueOf(prefix)).append(languages[index][0]).toString()).newInstance();
            strings.reset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String translate(String key) {
        if (strings == null) {
            return key;
        }
        if (key != null) {
            String value = (String) strings.get(key);
            if (value != null) {
                return value;
            }
            return key;
        }
        // Reached only for a null key while a map is loaded.
        return null;
    }

    public static void setPrefix(String prefix) {
        Localization.prefix = prefix;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("df");
        prefix = "";
        languages = new String[][]{{"RU", "Russian"}, {"UA", "Ukrainian"}, {"EN", "English"}};
    }

    public static void staticSuperCleaningRoutine() {
        prefix = null;
        languages = null;
        strings = null;
    }
}

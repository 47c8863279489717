package app.weather.net;

/**
 * Language codes the forecast service answers in; getLanguageCode picks the first one the device
 * language starts with.
 */
public class LanguageCodes {
    /**
     * All codes are two letters and distinct, so their order does not change which one a device
     * language matches.
     */
    public static final String[] supportedLanguages = {"ar", "bg", "bn", "ca", "cs", "da", "de",
            "el", "en", "es", "et", "fa", "fi", "fr", "he", "hi", "hr", "hu", "id", "it", "ja",
            "kk", "ko", "lt", "lv", "ms", "nb", "nl", "pl", "pt", "ro", "ru", "sk", "sl", "sr",
            "sv", "th", "tl", "tr", "uk", "ur", "vi", "zh"};
}

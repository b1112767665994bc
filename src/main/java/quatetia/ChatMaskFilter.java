package quatetia;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Masks the words of the downloaded list (words_mask.txt in the cache folder, one a line).
 */
public class ChatMaskFilter {
    static final String WORDS_FILE = "words_mask.txt";
    private static final ChatMaskFilter instance = new ChatMaskFilter();

    public static ChatMaskFilter getInstance() {
        return instance;
    }

    /** Each listed word, in any case, becomes as many '*'; with no list the message passes. */
    public String filter(String message) {
        File file = new File(AppContextHolder.getContext().getCacheDir(), WORDS_FILE);
        if (message == null || !file.exists()) return message;
        try {
            for (String word : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                word = word.trim();
                if (word.isEmpty()) continue;
                Matcher matcher = Pattern.compile(Pattern.quote(word), Pattern.CASE_INSENSITIVE).matcher(message);
                message = matcher.replaceAll(Matcher.quoteReplacement("*".repeat(word.length())));
            }
        } catch (IOException e) {
            EskyLogger.log("Mask words unreadable: " + e.getMessage());
        }
        return message;
    }
}

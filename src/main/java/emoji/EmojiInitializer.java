/*
 * Holds a Context in a final field and declares nothing else.
 */
package emoji;

import android.content.Context;

public final class EmojiInitializer {
    public final Context context;

    public EmojiInitializer(Context context) {
        this.context = context;
    }
}

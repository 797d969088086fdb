package support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import fonts.FontProvider;
import fonts.FontRequestWorker;

public final class FontProviderLookup {
    /** The intent action that a font provider answers. */
    public static final String ACTION_LOAD_FONT = "androidx.content.action.LOAD_EMOJI_FONT";

    /** The first content provider that the PackageManager resolves for the action, or null. */
    public static FontProvider find(Context context) {
        // With flags 0 there is no extra filtering; the PackageManager's result order decides
        // which provider wins.
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(new Intent(ACTION_LOAD_FONT), 0)) {
            // Entries without providerInfo are skipped; an empty or all-skipped result returns
            // null.
            if (info.providerInfo != null) {
                return new FontProvider(new FontRequestWorker(context, info.providerInfo.authority));
            }
        }
        return null;
    }
}

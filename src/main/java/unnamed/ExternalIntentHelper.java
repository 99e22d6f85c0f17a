/*
 * Static helpers that build an implicit intent and launch it. Both go through start, which adds
 * the new-task flag so a non-activity context can launch, and which logs instead of throwing when
 * no app accepts the intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a link or an e-mail to another app. Without an app to take it, nothing happens.
 */
public final class ExternalIntentHelper {
    private ExternalIntentHelper() {
    }

    public static void openExternal(Context context, String url) {
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void sendEmail(Context context, String to, String subject, String body) {
        // ACTION_SENDTO with a mailto address narrows the choice to e-mail apps; the subject and
        // body go in as extras.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtils.info("ExternalIntentHelper", "No app for " + intent.getData() + ": " + e);
        }
    }
}

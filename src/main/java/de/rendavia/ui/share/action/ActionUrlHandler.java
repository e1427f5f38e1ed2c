/*
 * Maps a URL to an Action; ActionRegistry treats a NullAction result as no match and moves on to
 * the next handler.
 */
package de.rendavia.ui.share.action;

import android.net.Uri;

public interface ActionUrlHandler {
    Action handleUrl(Uri url);
}

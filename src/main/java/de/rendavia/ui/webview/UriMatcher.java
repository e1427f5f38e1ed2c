package de.rendavia.ui.webview;

import android.net.Uri;

/**
 * Matches a URI against a done URI. Host and scheme count only when the done URI has them. Ports
 * always count, and the path of the done URI must be a prefix of the checked path.
 */
public class UriMatcher {

    /**
     * Prüft, ob die URI (uriToCheck) auf ein Ende (endUri) matcht.
     * <p>
     * Ist eine der beiden URIs null, gilt das Matching als nicht erfolgreich.
     */
    public static boolean matchesDoneUri(Uri uriToCheck, Uri endUri) {
        if (uriToCheck == null || endUri == null) {
            return false;
        }

        // Bei host: Gross-/Klein-Schreibung ignorieren, MUSS vorhanden sein.
        if (endUri.getHost() != null
                && (uriToCheck.getHost() == null || !uriToCheck.getHost().equalsIgnoreCase(endUri.getHost()))) {
            return false;
        }

        // Bei scheme: Gross-/Klein-Schreibung ignorieren, MUSS vorhanden sein.
        if (endUri.getScheme() != null
                && (uriToCheck.getScheme() == null || !uriToCheck.getScheme().equalsIgnoreCase(endUri.getScheme()))) {
            return false;
        }

        // Bei port: MUSS exakt vorhanden sein, wobei implizite Standard-Ports beachtet werden.
        if (getActualPort(uriToCheck) != getActualPort(endUri)) {
            return false;
        }

        // Bei path: uriToCheck startsWith endUri. MUSS NICHT vorhanden sein.
        return endUri.getPath() == null
                || (uriToCheck.getPath() != null && normalizePath(uriToCheck.getPath()).startsWith(normalizePath(
                endUri.getPath())));
    }

    /**
     * Liefert den Port der URI. Ist keiner angegeben, wird für 'http' Port 80 und für 'https' Port 443 angenommen,
     * sonst -1.
     */
    private static int getActualPort(Uri uri) {
        int port = uri.getPort();

        // -1 means the URI states no explicit port.
        if (port != -1) {
            return port;
        }
        if ("https".equalsIgnoreCase(uri.getScheme())) {
            return 443;
        }
        if ("http".equalsIgnoreCase(uri.getScheme())) {
            return 80;
        }

        return port;
    }

    /**
     * Ersetzt alle Vorkommen von '//+' durch '/'.
     */
    private static String normalizePath(String path) {
        return path.replaceAll("//+", "/");
    }
}

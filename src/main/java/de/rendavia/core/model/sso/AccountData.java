/*
 * Static helper that joins trimmed first and last names with one space and skips blank parts; the
 * private constructor blocks instantiation.
 */
package de.rendavia.core.model.sso;

public abstract class AccountData {
    private AccountData() {}

    public static String getCombinedName(String first, String last) {
        String combinedName = null;

        if(first != null && first.trim().length() > 0) combinedName = first.trim();
        if(last != null && last.trim().length() > 0) {
            if(combinedName != null)
                combinedName += " " + last.trim();
            else
                combinedName = last.trim();
        }
        // Null when both parts are null or blank; (" Ann ", "") yields "Ann".
        return combinedName;
    }
}

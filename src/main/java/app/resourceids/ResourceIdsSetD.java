/*
 * Provides fifteen strictly ascending int literals, a through o, and three values copied from the
 * generated R class's menu table when the class is initialized.
 */
package app.resourceids;

public final class ResourceIdsSetD {
    public static int a = 2131689472;

    public static int b = 2131689473;
    public static int c = 2131689474;

    public static int d = 2131689475;
    public static int e = 2131689476;

    public static int f = 2131689479;
    public static int g = 2131689480;
    public static int h = 2131689481;
    public static int i = 2131689482;
    public static int j = 2131689483;

    public static int k = 2131689485;
    public static int l = 2131689486;
    public static int m = 2131689487;
    public static int n = 2131689488;
    public static int o = 2131689489;
    /**
     * The field departureResults reads R.menu.departure_results, so a search by resource name
     * finds it only on the right-hand side. The other two fields keep their resource names.
     */
    public static int departureResults = de.elnovel.mvgfahrinfo.muenchen.R.menu.departure_results;
    public static int menu_pdf_context = de.elnovel.mvgfahrinfo.muenchen.R.menu.menu_pdf_context;
    public static int menu_station_details = de.elnovel.mvgfahrinfo.muenchen.R.menu.menu_station_details;
}

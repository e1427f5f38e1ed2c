/*
 * Supplies int values as public static fields; there are no methods. The first block is a run of
 * literals from a to B0, each strictly greater than the one above it. The second block copies its
 * values from the layout table of the generated R class during static initialization. No field is
 * final, so none is a compile-time constant or usable as a switch case label.
 */
package app.resourceids;

public final class ResourceIdsSetC {
    /**
     * Smallest literal here. b, at 2131558437, is 3 above it.
     */
    public static int a = 2131558434;
    public static int b = 2131558437;
    public static int c = 2131558438;
    public static int d = 2131558439;
    public static int e = 2131558440;
    public static int f = 2131558441;
    public static int g = 2131558453;

    public static int h = 2131558459;
    public static int i = 2131558460;
    public static int j = 2131558461;
    public static int k = 2131558462;
    public static int l = 2131558463;

    public static int m = 2131558483;

    public static int n = 2131558486;
    public static int o = 2131558487;
    public static int p = 2131558488;
    public static int q = 2131558489;
    public static int r = 2131558490;

    public static int s = 2131558493;
    public static int t = 2131558494;

    public static int u = 2131558501;
    public static int v = 2131558502;
    public static int w = 2131558503;

    public static int x = 2131558518;
    public static int y = 2131558519;
    public static int z = 2131558520;

    public static int A = 2131558521;
    public static int B = 2131558522;

    public static int C = 2131558524;
    public static int D = 2131558525;
    public static int E = 2131558526;
    public static int F = 2131558527;

    public static int G = 2131558530;
    public static int H = 2131558531;
    public static int I = 2131558532;
    public static int J = 2131558533;
    public static int K = 2131558534;
    public static int L = 2131558535;

    /**
     * L at 2131558535 to M at 2131558568 is a step of 33, the widest between neighbouring literals
     * in this class.
     */
    public static int M = 2131558568;
    public static int N = 2131558569;
    public static int O = 2131558570;
    public static int P = 2131558571;
    public static int Q = 2131558572;
    public static int R = 2131558573;

    public static int S = 2131558574;
    public static int T = 2131558575;

    public static int U = 2131558577;
    public static int V = 2131558578;

    public static int W = 2131558579;

    public static int X = 2131558597;

    public static int Y = 2131558599;

    public static int Z = 2131558604;
    public static int a0 = 2131558605;
    public static int b0 = 2131558606;

    public static int c0 = 2131558611;
    public static int d0 = 2131558612;
    public static int e0 = 2131558613;

    public static int f0 = 2131558615;
    public static int g0 = 2131558616;

    public static int h0 = 2131558624;

    public static int i0 = 2131558628;

    /**
     * j0 through t0 is the longest consecutive run here: 11 values from 2131558641 to 2131558651.
     */
    public static int j0 = 2131558641;
    public static int k0 = 2131558642;
    public static int l0 = 2131558643;
    public static int m0 = 2131558644;
    public static int n0 = 2131558645;
    public static int o0 = 2131558646;
    public static int p0 = 2131558647;
    public static int q0 = 2131558648;
    public static int r0 = 2131558649;
    public static int s0 = 2131558650;
    public static int t0 = 2131558651;

    public static int u0 = 2131558653;

    public static int v0 = 2131558655;

    public static int w0 = 2131558657;

    public static int x0 = 2131558659;
    public static int y0 = 2131558660;

    public static int z0 = 2131558664;
    public static int A0 = 2131558665;
    /**
     * B0 holds the largest literal, 2131558666. Values below it come from R.layout and follow no
     * order set here.
     */
    public static int B0 = 2131558666;

    // the layouts of the start's host activities
    public static int baseFragmentActivity = de.elnovel.mvgfahrinfo.muenchen.R.layout.activity_base_fragment;
    /**
     * Reads the same R.layout entry as baseFragmentActivity, so the two fields hold one value and
     * either one selects the same layout. To make them differ, this right-hand side has to name
     * another layout.
     */
    public static int layoutDepartureSearch = de.elnovel.mvgfahrinfo.muenchen.R.layout.activity_base_fragment;
    public static int currentInformation = de.elnovel.mvgfahrinfo.muenchen.R.layout.activity_current_information;

    // the my places lists' rows
    public static int myPlacesShortcutItem = de.elnovel.mvgfahrinfo.muenchen.R.layout.my_places_shortcut_item;
    public static int my_place_type_item = de.elnovel.mvgfahrinfo.muenchen.R.layout.my_place_type_item;
    /**
     * The rows comment above covers only the two my-places fields. From here the fields read two
     * message-detail layouts, the departure-results fragment, three row layouts and the
     * station-details fragment.
     */
    public static int layoutMessageDetail = de.elnovel.mvgfahrinfo.muenchen.R.layout.fragment_message_detail;
    public static int layoutMessageDetailWiesn = de.elnovel.mvgfahrinfo.muenchen.R.layout.fragment_message_detail_wiesn;
    /**
     * Every right-hand side here must name a layout present in R.layout. Otherwise this class no
     * longer compiles.
     */
    public static int fragmentDepartureResults = de.elnovel.mvgfahrinfo.muenchen.R.layout.fragment_departure_results;
    public static int departure_row = de.elnovel.mvgfahrinfo.muenchen.R.layout.departure_row;
    public static int message_row = de.elnovel.mvgfahrinfo.muenchen.R.layout.message_row;
    public static int vehicle_info_row = de.elnovel.mvgfahrinfo.muenchen.R.layout.vehicle_info_row;
    public static int fragment_station_details = de.elnovel.mvgfahrinfo.muenchen.R.layout.fragment_station_details;
}

/*
 * Supplies int identifiers as public static fields that other classes read by name; there are no
 * methods, so nothing is computed. The first block holds literal values. Their names run a to z,
 * then A to Z, then a0 to Z0, a1 to Z1, and so on up to n5. The second block copies each value
 * from the view-id table of the generated R class when this class is initialized. No field is
 * final, so none is a compile-time constant. Each read fetches the field's current value, and no
 * field can be a case label in a switch.
 */
package app.resourceids;

/**
 * Final and holding only static fields, so callers use it without an instance. The one ordering
 * rule is Java's own: the static initializers run top to bottom before the first field read
 * completes, which is when the R.id copies below are taken.
 */
public final class ResourceIdsSetA {
    /**
     * Smallest literal in the class. The next one, b at 2131361855, is 51 higher. Across the whole
     * literal block each value is strictly greater than the one declared above it, so no two
     * literals here are equal.
     */
    public static int a = 2131361804;

    /**
     * b to f are five consecutive values, 2131361855 through 2131361859, each one above the last.
     */
    public static int b = 2131361855;
    public static int c = 2131361856;
    public static int d = 2131361857;
    public static int e = 2131361858;
    public static int f = 2131361859;

    /**
     * Name order and value order agree throughout the literal block, but the steps vary: f is
     * 2131361859 and g is 2131361862, a step of 3. The name shows where a value sits in the
     * sequence, not how far it is from its neighbour.
     */
    public static int g = 2131361862;
    public static int h = 2131361863;

    public static int i = 2131361865;
    public static int j = 2131361866;

    public static int k = 2131361873;
    public static int l = 2131361874;

    public static int m = 2131361876;
    public static int n = 2131361877;

    public static int o = 2131361879;
    public static int p = 2131361880;

    public static int q = 2131361882;
    public static int r = 2131361883;
    public static int s = 2131361884;
    public static int t = 2131361885;

    /**
     * The step from t at 2131361885 to u at 2131361916 is 31, and no literal in this class falls
     * between them.
     */
    public static int u = 2131361916;
    public static int v = 2131361918;
    public static int w = 2131361919;

    public static int x = 2131361933;
    public static int y = 2131361934;
    public static int z = 2131361935;
    /**
     * After lower-case z the names go on with upper-case A. Two-character names only begin once Z
     * is used up.
     */
    public static int A = 2131361936;
    public static int B = 2131361937;
    public static int C = 2131361938;

    public static int D = 2131361941;
    public static int E = 2131361942;
    public static int F = 2131361943;
    public static int G = 2131361944;
    public static int H = 2131361945;
    public static int I = 2131361946;
    public static int J = 2131361948;
    public static int K = 2131361949;
    public static int L = 2131361950;
    public static int M = 2131361951;
    public static int N = 2131361952;
    public static int O = 2131361956;
    public static int P = 2131361957;
    public static int Q = 2131361958;
    public static int R = 2131361959;
    public static int S = 2131361960;
    public static int T = 2131361961;
    /**
     * U sits apart in value, 8 above T and 5 below V, although its line lies inside an unbroken
     * block of declarations.
     */
    public static int U = 2131361969;
    public static int V = 2131361974;
    public static int W = 2131361975;
    public static int X = 2131361976;
    public static int Y = 2131361978;
    public static int Z = 2131361979;
    /**
     * a0 starts the two-character names: a letter followed by a digit. The digit rises by one each
     * time the a–z, A–Z sequence starts over, so a0 to Z0 is the second pass, a1 to Z1 the third,
     * and so on.
     */
    public static int a0 = 2131361980;
    public static int b0 = 2131361981;
    public static int c0 = 2131361982;
    /**
     * c0 at 2131361982 to d0 at 2131362014 is a step of 32.
     */
    public static int d0 = 2131362014;
    public static int e0 = 2131362015;
    public static int f0 = 2131362016;
    public static int g0 = 2131362017;
    public static int h0 = 2131362027;
    public static int i0 = 2131362034;
    public static int j0 = 2131362039;
    public static int k0 = 2131362044;
    public static int l0 = 2131362051;
    public static int m0 = 2131362052;
    public static int n0 = 2131362053;
    public static int o0 = 2131362054;
    public static int p0 = 2131362055;
    public static int q0 = 2131362057;
    public static int r0 = 2131362071;
    public static int s0 = 2131362076;
    public static int t0 = 2131362077;
    public static int u0 = 2131362078;
    public static int v0 = 2131362079;
    public static int w0 = 2131362080;
    public static int x0 = 2131362082;
    public static int y0 = 2131362088;
    public static int z0 = 2131362089;

    public static int A0 = 2131362097;
    public static int B0 = 2131362098;

    public static int C0 = 2131362100;

    public static int D0 = 2131362102;
    public static int E0 = 2131362103;

    public static int F0 = 2131362104;
    public static int G0 = 2131362105;
    public static int H0 = 2131362106;
    public static int I0 = 2131362107;
    public static int J0 = 2131362108;

    public static int K0 = 2131362110;
    public static int L0 = 2131362111;

    /**
     * M0 through e1 is the longest run of consecutive values in this class: 19 fields from
     * 2131362113 to 2131362131, even though a blank line splits M0 from N0.
     */
    public static int M0 = 2131362113;

    public static int N0 = 2131362114;
    public static int O0 = 2131362115;
    public static int P0 = 2131362116;
    public static int Q0 = 2131362117;
    public static int R0 = 2131362118;
    public static int S0 = 2131362119;
    public static int T0 = 2131362120;
    public static int U0 = 2131362121;
    public static int V0 = 2131362122;
    public static int W0 = 2131362123;
    public static int X0 = 2131362124;
    public static int Y0 = 2131362125;
    public static int Z0 = 2131362126;
    public static int a1 = 2131362127;
    public static int b1 = 2131362128;
    public static int c1 = 2131362129;
    public static int d1 = 2131362130;
    public static int e1 = 2131362131;
    public static int f1 = 2131362144;
    public static int g1 = 2131362145;
    public static int h1 = 2131362146;
    public static int i1 = 2131362148;
    public static int j1 = 2131362150;
    public static int k1 = 2131362151;
    public static int l1 = 2131362153;
    public static int m1 = 2131362159;
    public static int n1 = 2131362165;
    public static int o1 = 2131362186;
    public static int p1 = 2131362187;
    public static int q1 = 2131362188;
    public static int r1 = 2131362190;
    public static int s1 = 2131362191;
    public static int t1 = 2131362201;
    public static int u1 = 2131362202;
    public static int v1 = 2131362207;
    public static int w1 = 2131362208;
    public static int x1 = 2131362213;
    public static int y1 = 2131362218;
    public static int z1 = 2131362219;

    public static int A1 = 2131362220;
    public static int B1 = 2131362221;

    public static int C1 = 2131362226;

    public static int D1 = 2131362228;
    public static int E1 = 2131362229;

    public static int F1 = 2131362234;
    public static int G1 = 2131362235;

    /**
     * H1 through U1 each sit in their own blank-separated block. Most neighbours differ by more
     * than one, for example J1 at 2131362258 and K1 at 2131362281 are 23 apart. S1 at 2131362324
     * and T1 at 2131362325 are consecutive despite the blank line between them, so blank lines do
     * not reliably mark gaps.
     */
    public static int H1 = 2131362253;

    public static int I1 = 2131362255;

    public static int J1 = 2131362258;

    public static int K1 = 2131362281;

    public static int L1 = 2131362286;

    public static int M1 = 2131362292;

    public static int N1 = 2131362302;

    public static int O1 = 2131362304;

    public static int P1 = 2131362311;

    public static int Q1 = 2131362314;

    public static int R1 = 2131362317;

    public static int S1 = 2131362324;

    public static int T1 = 2131362325;

    public static int U1 = 2131362329;

    public static int V1 = 2131362344;
    public static int W1 = 2131362345;
    public static int X1 = 2131362346;
    public static int Y1 = 2131362347;
    public static int Z1 = 2131362353;
    /**
     * Z1 at 2131362353 to a2 at 2131362373 is a step of 20, and a2 begins the fourth pass of
     * names.
     */
    public static int a2 = 2131362373;
    public static int b2 = 2131362376;
    public static int c2 = 2131362377;

    public static int d2 = 2131362379;
    public static int e2 = 2131362380;
    public static int f2 = 2131362381;
    public static int g2 = 2131362382;

    public static int h2 = 2131362385;
    public static int i2 = 2131362386;
    public static int j2 = 2131362387;
    public static int k2 = 2131362388;
    public static int l2 = 2131362389;
    public static int m2 = 2131362390;
    public static int n2 = 2131362391;

    public static int o2 = 2131362393;

    public static int p2 = 2131362399;
    public static int q2 = 2131362400;

    public static int r2 = 2131362402;

    public static int s2 = 2131362404;
    public static int t2 = 2131362405;

    public static int u2 = 2131362436;
    public static int v2 = 2131362437;
    public static int w2 = 2131362438;
    public static int x2 = 2131362439;

    public static int y2 = 2131362441;
    public static int z2 = 2131362442;

    public static int A2 = 2131362443;
    public static int B2 = 2131362444;
    public static int C2 = 2131362445;

    public static int D2 = 2131362447;
    public static int E2 = 2131362448;
    public static int F2 = 2131362449;
    public static int G2 = 2131362450;

    public static int H2 = 2131362453;

    /**
     * H2 at 2131362453 to I2 at 2131362506 is the widest step between neighbouring literals in
     * this class: 53.
     */
    public static int I2 = 2131362506;
    public static int J2 = 2131362507;
    public static int K2 = 2131362508;
    public static int L2 = 2131362509;

    public static int M2 = 2131362512;

    public static int N2 = 2131362514;
    public static int O2 = 2131362515;
    public static int P2 = 2131362516;
    public static int Q2 = 2131362517;

    public static int R2 = 2131362520;
    public static int S2 = 2131362521;
    public static int T2 = 2131362522;
    public static int U2 = 2131362523;
    public static int V2 = 2131362524;

    public static int W2 = 2131362534;

    public static int X2 = 2131362547;

    public static int Y2 = 2131362550;
    public static int Z2 = 2131362551;
    public static int a3 = 2131362552;
    public static int b3 = 2131362553;

    public static int c3 = 2131362562;
    public static int d3 = 2131362563;

    public static int e3 = 2131362567;

    public static int f3 = 2131362589;
    public static int g3 = 2131362590;

    public static int h3 = 2131362604;

    public static int i3 = 2131362615;
    public static int j3 = 2131362617;
    public static int k3 = 2131362618;
    public static int l3 = 2131362619;
    public static int m3 = 2131362620;

    public static int n3 = 2131362634;
    public static int o3 = 2131362635;

    public static int p3 = 2131362639;
    public static int q3 = 2131362640;
    public static int r3 = 2131362641;

    public static int s3 = 2131362643;
    public static int t3 = 2131362644;
    public static int u3 = 2131362645;

    public static int v3 = 2131362647;

    public static int w3 = 2131362650;

    public static int x3 = 2131362652;
    public static int y3 = 2131362653;

    public static int z3 = 2131362655;

    public static int A3 = 2131362656;
    public static int B3 = 2131362657;
    public static int C3 = 2131362658;
    public static int D3 = 2131362659;
    public static int E3 = 2131362660;

    public static int F3 = 2131362662;
    public static int G3 = 2131362663;
    public static int H3 = 2131362664;
    public static int I3 = 2131362665;
    public static int J3 = 2131362666;
    public static int K3 = 2131362667;
    public static int L3 = 2131362668;
    public static int M3 = 2131362669;
    public static int N3 = 2131362670;

    public static int O3 = 2131362675;

    /**
     * P3 is 44 above O3 (2131362675 to 2131362719) yet consecutive with Q3 at 2131362720. P3
     * through W3 form one run of eight values split across two blocks.
     */
    public static int P3 = 2131362719;

    public static int Q3 = 2131362720;
    public static int R3 = 2131362721;
    public static int S3 = 2131362722;
    public static int T3 = 2131362723;
    public static int U3 = 2131362724;
    public static int V3 = 2131362725;
    public static int W3 = 2131362726;

    public static int X3 = 2131362735;
    public static int Y3 = 2131362738;
    public static int Z3 = 2131362739;

    public static int a4 = 2131362742;

    public static int b4 = 2131362755;
    public static int c4 = 2131362756;

    public static int d4 = 2131362788;

    public static int e4 = 2131362789;
    public static int f4 = 2131362790;

    public static int g4 = 2131362792;
    public static int h4 = 2131362793;
    public static int i4 = 2131362794;

    public static int j4 = 2131362803;
    public static int k4 = 2131362804;
    public static int l4 = 2131362805;
    public static int m4 = 2131362806;
    public static int n4 = 2131362807;

    public static int o4 = 2131362829;

    public static int p4 = 2131362852;

    public static int q4 = 2131362863;
    public static int r4 = 2131362865;
    public static int s4 = 2131362866;
    public static int t4 = 2131362867;

    public static int u4 = 2131362877;
    public static int v4 = 2131362878;
    public static int w4 = 2131362879;
    public static int x4 = 2131362880;
    public static int y4 = 2131362881;
    public static int z4 = 2131362882;

    public static int A4 = 2131362895;
    public static int B4 = 2131362896;

    public static int C4 = 2131362898;

    public static int D4 = 2131362899;
    public static int E4 = 2131362900;
    public static int F4 = 2131362901;
    public static int G4 = 2131362902;
    public static int H4 = 2131362903;

    /**
     * I4 through S4 are eleven consecutive values, 2131362906 to 2131362916. This is the
     * second-longest run in this class.
     */
    public static int I4 = 2131362906;
    public static int J4 = 2131362907;
    public static int K4 = 2131362908;
    public static int L4 = 2131362909;
    public static int M4 = 2131362910;
    public static int N4 = 2131362911;
    public static int O4 = 2131362912;
    public static int P4 = 2131362913;
    public static int Q4 = 2131362914;
    public static int R4 = 2131362915;
    public static int S4 = 2131362916;

    public static int T4 = 2131362918;
    public static int U4 = 2131362919;
    public static int V4 = 2131362920;
    public static int W4 = 2131362921;
    public static int X4 = 2131362922;

    public static int Y4 = 2131362924;
    public static int Z4 = 2131362925;
    public static int a5 = 2131362926;

    /**
     * From b5 on, the steps widen and vary: b5 is 2131362930, c5 is 2131362934 and d5 is
     * 2131362947. No blank lines separate them, so the layout of the source gives no hint of where
     * values jump.
     */
    public static int b5 = 2131362930;
    public static int c5 = 2131362934;
    public static int d5 = 2131362947;
    public static int e5 = 2131362948;
    public static int f5 = 2131362950;
    public static int g5 = 2131362951;
    public static int h5 = 2131362963;
    public static int i5 = 2131362964;
    public static int j5 = 2131362975;
    public static int k5 = 2131362978;
    public static int l5 = 2131362979;
    public static int m5 = 2131362980;
    /**
     * n5 holds the largest literal, 2131362981. The named fields below take their values from the
     * generated R class rather than from numbers written here, so the ascending order of the
     * literal block says nothing about them.
     */
    public static int n5 = 2131362981;

    // The view ids the code reads from this class by name (declared in res/values/ids_helpers.xml).
    public static int actionSettings = de.elnovel.mvgfahrinfo.muenchen.R.id.actionSettings;
    /**
     * Each right-hand side from actionSettings down must name an entry that exists in R.id. If
     * that resource is removed or renamed, this class stops compiling. Each field takes the value
     * R.id holds in the same build, read once during static initialization.
     */
    public static int actionTourGuide = de.elnovel.mvgfahrinfo.muenchen.R.id.actionTourGuide;
    public static int action_delete_pdf = de.elnovel.mvgfahrinfo.muenchen.R.id.action_delete_pdf;
    /**
     * action_tour and actionTourGuide read two different R.id entries, so they are not aliases.
     * Which one a caller uses decides which resource it matches.
     */
    public static int action_tour = de.elnovel.mvgfahrinfo.muenchen.R.id.action_tour;
    public static int bike_icon = de.elnovel.mvgfahrinfo.muenchen.R.id.bike_icon;
    public static int bike_text = de.elnovel.mvgfahrinfo.muenchen.R.id.bike_text;
    public static int car_icon = de.elnovel.mvgfahrinfo.muenchen.R.id.car_icon;
    public static int car_text = de.elnovel.mvgfahrinfo.muenchen.R.id.car_text;
    /**
     * The ten departureResults fields read ten separate R.id entries. The three LineFilter fields
     * differ only by suffix, so picking the wrong one yields another valid id with no compile
     * error.
     */
    public static int departureResultsBanner = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsBanner;
    public static int departureResultsContent = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsContent;
    public static int departureResultsInfo = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsInfo;
    public static int departureResultsLineFilter = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsLineFilter;
    public static int departureResultsLineFilterClear = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsLineFilterClear;
    public static int departureResultsLineFilterTransportationView = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsLineFilterTransportationView;
    public static int departureResultsList = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsList;
    public static int departureResultsPlace = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsPlace;
    public static int departureResultsStationHeader = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsStationHeader;
    public static int departureResultsTitle = de.elnovel.mvgfahrinfo.muenchen.R.id.departureResultsTitle;
    public static int departure_time = de.elnovel.mvgfahrinfo.muenchen.R.id.departure_time;
    public static int departures_item = de.elnovel.mvgfahrinfo.muenchen.R.id.departures_item;
    public static int destination = de.elnovel.mvgfahrinfo.muenchen.R.id.destination;
    public static int emptyText = de.elnovel.mvgfahrinfo.muenchen.R.id.emptyText;
    public static int excludedTransportsText = de.elnovel.mvgfahrinfo.muenchen.R.id.excludedTransportsText;
    public static int favouriteButton = de.elnovel.mvgfahrinfo.muenchen.R.id.favouriteButton;
    public static int fromLocationName = de.elnovel.mvgfahrinfo.muenchen.R.id.fromLocationName;
    public static int fromLocationPlace = de.elnovel.mvgfahrinfo.muenchen.R.id.fromLocationPlace;
    public static int geo_pdf_view = de.elnovel.mvgfahrinfo.muenchen.R.id.geo_pdf_view;
    /**
     * icon, messageIcon and message_icon are three fields reading three separate R.id entries. The
     * same holds for title, text_title and message_title.
     */
    public static int icon = de.elnovel.mvgfahrinfo.muenchen.R.id.icon;
    public static int infoButton = de.elnovel.mvgfahrinfo.muenchen.R.id.infoButton;
    public static int info_item = de.elnovel.mvgfahrinfo.muenchen.R.id.info_item;
    public static int map_item = de.elnovel.mvgfahrinfo.muenchen.R.id.map_item;
    public static int messageIcon = de.elnovel.mvgfahrinfo.muenchen.R.id.messageIcon;
    public static int messageList = de.elnovel.mvgfahrinfo.muenchen.R.id.messageList;
    public static int message_count = de.elnovel.mvgfahrinfo.muenchen.R.id.message_count;
    public static int message_icon = de.elnovel.mvgfahrinfo.muenchen.R.id.message_icon;
    public static int message_more = de.elnovel.mvgfahrinfo.muenchen.R.id.message_more;
    public static int message_time = de.elnovel.mvgfahrinfo.muenchen.R.id.message_time;
    public static int message_title = de.elnovel.mvgfahrinfo.muenchen.R.id.message_title;
    public static int myPlacesShortcutIcon = de.elnovel.mvgfahrinfo.muenchen.R.id.myPlacesShortcutIcon;
    public static int navigate_item = de.elnovel.mvgfahrinfo.muenchen.R.id.navigate_item;
    public static int noResultsButton = de.elnovel.mvgfahrinfo.muenchen.R.id.noResultsButton;
    public static int notice_container = de.elnovel.mvgfahrinfo.muenchen.R.id.notice_container;
    public static int notice_text = de.elnovel.mvgfahrinfo.muenchen.R.id.notice_text;
    public static int occupancy_icon = de.elnovel.mvgfahrinfo.muenchen.R.id.occupancy_icon;
    public static int rating_row = de.elnovel.mvgfahrinfo.muenchen.R.id.rating_row;
    public static int separator = de.elnovel.mvgfahrinfo.muenchen.R.id.separator;
    public static int station_map_item = de.elnovel.mvgfahrinfo.muenchen.R.id.station_map_item;
    public static int stop_position_icon = de.elnovel.mvgfahrinfo.muenchen.R.id.stop_position_icon;
    public static int swipeRefreshLayout = de.elnovel.mvgfahrinfo.muenchen.R.id.swipeRefreshLayout;
    public static int text_title = de.elnovel.mvgfahrinfo.muenchen.R.id.text_title;
    public static int timetable_item = de.elnovel.mvgfahrinfo.muenchen.R.id.timetable_item;
    public static int title = de.elnovel.mvgfahrinfo.muenchen.R.id.title;
    public static int toLocationName = de.elnovel.mvgfahrinfo.muenchen.R.id.toLocationName;
    public static int toLocationPlace = de.elnovel.mvgfahrinfo.muenchen.R.id.toLocationPlace;
    /**
     * transportationView and transportation_view differ only in spelling but read two different
     * R.id names. They are not interchangeable.
     */
    public static int transportationView = de.elnovel.mvgfahrinfo.muenchen.R.id.transportationView;
    public static int transportation_view = de.elnovel.mvgfahrinfo.muenchen.R.id.transportation_view;
    public static int vehicle_info = de.elnovel.mvgfahrinfo.muenchen.R.id.vehicle_info;
    public static int vehicle_separator = de.elnovel.mvgfahrinfo.muenchen.R.id.vehicle_separator;
    public static int zoom_item = de.elnovel.mvgfahrinfo.muenchen.R.id.zoom_item;
}

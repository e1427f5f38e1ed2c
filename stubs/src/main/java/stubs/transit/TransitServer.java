/*
 * Serves JSON answers over HTTP on the loopback address, with every path going to one handler. The
 * handler reads the method, the decoded path, the User-Agent, the body, and the query and form
 * parameters. When a key was given, it checks the "apiKey" parameter, then routes on the first one
 * or two path segments to builders that turn the data held by TransitData into ordered maps for
 * Gson. A thrown Failure becomes its status with a {"type", "title"} body, and any other runtime
 * exception becomes a 500 answer. The requested paths and the posted registrations are kept in
 * concurrent collections that the caller can read, and configure writes into the same
 * configuration JSON that later answers use. Call start before baseUrl, because baseUrl reads the
 * running server's port; stop drops the server.
 */
package stubs.transit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's transit backend (the REST server behind de.elnovel.mvgfahrplan.webservices
 * .client and the app's v2 clients), which can't be had here. A plain HTTP server on a free local
 * port that serves the paths the clients call, with answers computed from its own data set
 * ({@link TransitData}): location search and nearby stations, departures and connections from a
 * timetable, messages, lines, plans, banners, tabs, exits, escalator state, sharing bikes, server
 * configuration, version check and push registrations. Errors answer with a status and a JSON body
 * {"type", "title"}.
 *
 * <p>Use: {@code String baseUrl = new TransitServer().start();} ... {@code stop()}; or run
 * {@code main} (optional port argument) to keep one running.
 */
public final class TransitServer {

  private static final Gson GSON = new GsonBuilder().serializeNulls().create();

  private final TransitData data = new TransitData();
  private final String apiKey;
  private final Map<String, String> registrations = new ConcurrentHashMap<>();
  private final List<String> requestPaths = new java.util.concurrent.CopyOnWriteArrayList<>();
  private HttpServer server;

  public TransitServer() {
    this(null);
  }

  /** With an API key, every request must carry it as parameter "apiKey", else 401. */
  public TransitServer(String apiKey) {
    this.apiKey = apiKey;
  }

  /** Starts on a free local port and returns the base URL (ending in "/"). */
  public String start() {
    return start(0);
  }

  public String start(int port) {
    try {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    } catch (IOException e) {
      throw new IllegalStateException("transit stand-in cannot listen", e);
    }
    server.createContext("/", this::handle);
    server.start();
    return baseUrl();
  }

  public void stop() {
    if (server != null) {
      server.stop(0);
      server = null;
    }
  }

  public String baseUrl() {
    return "http://localhost:" + server.getAddress().getPort() + "/";
  }

  /** Sets a server configuration value (both the production and the test set), as an operator would. */
  public void configure(String key, String value) {
    for (String set : new String[] {"production", "test"}) {
      data.raw.getAsJsonObject("configurations").getAsJsonObject(set).addProperty(key, value);
    }
  }

  /** The device registrations received, by token: the JSON body that was posted. */
  public Map<String, String> registrations() {
    return registrations;
  }

  /** The paths asked for so far, in order. */
  public List<String> requestPaths() {
    return requestPaths;
  }

  public static void main(String[] args) {
    String url = new TransitServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("transit stand-in at " + url);
  }

  /** An error answer: status and the "type" and "title" of the JSON body. */
  private static final class Failure extends RuntimeException {
    final int status;
    final String type;

    Failure(int status, String type, String title) {
      super(title);
      this.status = status;
      this.type = type;
    }
  }

  /** The request: method, path below the root, parameters (query and form) and body. */
  private static final class Request {
    String method;
    String path;
    String rawPath;
    String body;
    String userAgent;
    final Map<String, List<String>> params = new LinkedHashMap<>();

    String get(String name) {
      List<String> values = params.get(name);
      return values == null || values.isEmpty() ? null : values.get(0);
    }

    String require(String name) {
      String value = get(name);
      if (value == null || value.isEmpty()) {
        throw new Failure(400, "missing_parameter", "Parameter fehlt: " + name);
      }
      return value;
    }

    boolean flag(String name, boolean otherwise) {
      String value = get(name);
      return value == null ? otherwise : Boolean.parseBoolean(value);
    }

    List<String> list(String name) {
      List<String> result = new ArrayList<>();
      for (String value : params.getOrDefault(name, List.of())) {
        for (String part : value.split(",")) {
          if (!part.isBlank()) {
            result.add(part.trim());
          }
        }
      }
      return result;
    }
  }

  /** An answer: status, content type and bytes. */
  private static final class Answer {
    final int status;
    final String contentType;
    final byte[] body;

    Answer(int status, String contentType, byte[] body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body;
    }

    static Answer json(Object value) {
      return new Answer(200, "application/json; charset=utf-8", GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
    }

    static Answer text(String contentType, String text) {
      return new Answer(200, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
  }

  private void handle(HttpExchange exchange) throws IOException {
    Answer answer;
    try {
      Request request = read(exchange);
      requestPaths.add(request.path);
      if (apiKey != null && !apiKey.equals(request.get("apiKey"))) {
        throw new Failure(401, "invalid_api_key", "Ungültiger API-Schlüssel");
      }
      answer = route(request);
    } catch (Failure f) {
      answer = new Answer(f.status, "application/json; charset=utf-8",
          GSON.toJson(obj("type", f.type, "title", f.getMessage())).getBytes(StandardCharsets.UTF_8));
    } catch (RuntimeException e) {
      answer = new Answer(500, "application/json; charset=utf-8",
          GSON.toJson(obj("type", "server_error", "title", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
    }
    exchange.getResponseHeaders().set("Content-Type", answer.contentType);
    exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(answer.body);
    }
  }

  private static Request read(HttpExchange exchange) throws IOException {
    Request request = new Request();
    request.method = exchange.getRequestMethod();
    request.rawPath = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
    request.path = URLDecoder.decode(request.rawPath, StandardCharsets.UTF_8);
    request.userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
    request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    addParams(request, exchange.getRequestURI().getRawQuery());
    String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
    if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
      addParams(request, request.body);
    }
    return request;
  }

  private static void addParams(Request request, String encoded) {
    if (encoded == null || encoded.isEmpty()) {
      return;
    }
    for (String pair : encoded.split("&")) {
      int eq = pair.indexOf('=');
      String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
      String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
      request.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }
  }

  private Answer route(Request r) {
    String[] p = r.path.replaceAll("/+$", "").split("/");
    String head = p[0];
    boolean get = "GET".equals(r.method);
    switch (head + (p.length > 1 ? "/" + p[1] : "")) {
      case "v2/connections":
        return Answer.json(connections(r, false));
      case "v2/departures":
        return Answer.json(departures(r));
      case "v2/stations":
        return Answer.json(p.length > 2 ? outOfOrder(integer(p, 2)) : stationList(r.get("hash")));
      case "v2/vehicles":
        return Answer.json(p.length > 2 && "availability".equals(p[2]) ? availability(r) : vehicles(r));
      case "v2/messages":
        return Answer.json(messages(r.list("types"), true, Set.of()));
      case "v2/lines":
        return Answer.json(lines(false));
      case "v2/surroundingplans":
        return Answer.json(p.length > 2
            ? surroundingPlan(find("surroundingPlans", "planId", p[2]), r.flag("withContent", false)) : surroundingPlans());
      default:
        break;
    }
    switch (head) {
      case "configurations":
        return Answer.json(configuration(p.length > 1 && "test".equals(p[1]) ? "test" : "production"));
      case "versioncheck":
        return Answer.json(versionCheck(r));
      case "registration":
        return registration(r, p);
      case "banner":
        return Answer.json(p.length > 1 ? banner(p[1], true) : banners(r.flag("withContent", false)));
      case "messages":
        return Answer.json(legacyMessages(r, p));
      case "location":
        return Answer.json(p.length > 1 && "nearby".equals(p[1]) ? nearby(r) : query(r.require("q"), true));
      case "departure":
        return Answer.json(p.length > 1 && "livedata".equals(p[1]) ? departureLiveData(r) : legacyDepartures(r));
      case "routing":
        return Answer.json(legacyRouting(r, p.length > 1 ? p[1] : ""));
      case "dynamicdata":
        return dynamicData(r, p);
      case "zoom":
        return zoom(p);
      default:
        throw new Failure(404, "not_found", "Unbekannter Pfad: " + r.path + (get ? "" : " (" + r.method + ")"));
    }
  }

  // ---- helpers ----

  static Map<String, Object> obj(Object... keysAndValues) {
    Map<String, Object> map = new LinkedHashMap<>();
    for (int i = 0; i < keysAndValues.length; i += 2) {
      map.put((String) keysAndValues[i], keysAndValues[i + 1]);
    }
    return map;
  }

  private static int integer(String[] p, int index) {
    try {
      return Integer.parseInt(p[index]);
    } catch (RuntimeException e) {
      throw new Failure(400, "invalid_id", "Ungültige Kennung");
    }
  }

  private static String s(JsonObject o, String name) {
    JsonElement e = o.get(name);
    return e == null || e.isJsonNull() ? null : e.getAsString();
  }

  /** A station's tariff zone as the backend writes it: "m" for zone M (0), else the ring's number. */
  private static String tariffZones(JsonObject st) {
    int zone = st.get("zone").getAsInt();
    return zone == 0 ? "m" : String.valueOf(zone);
  }

  private static Long time(JsonObject o, String name) {
    String value = s(o, name);
    return value == null ? null : TransitData.millis(value);
  }

  private static List<String> strings(JsonObject o, String name) {
    List<String> result = new ArrayList<>();
    if (o.has(name)) {
      for (JsonElement e : o.getAsJsonArray(name)) {
        result.add(e.getAsString());
      }
    }
    return result;
  }

  private static String md5(byte[] bytes) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  private static byte[] bytes(JsonObject o) {
    return s(o, "content").getBytes(StandardCharsets.UTF_8);
  }

  private static String base64(byte[] bytes) {
    return Base64.getEncoder().encodeToString(bytes);
  }

  private JsonObject station(String globalId) {
    JsonObject station = data.station(globalId);
    if (station == null) {
      throw new Failure(404, "unknown_station", "Unbekannte Haltestelle: " + globalId);
    }
    return station;
  }

  private String name(String globalId) {
    return s(station(globalId), "name");
  }

  private List<JsonObject> devices(String globalId) {
    List<JsonObject> result = new ArrayList<>();
    for (JsonElement d : data.array("devices")) {
      if (globalId.equals(s(d.getAsJsonObject(), "station"))) {
        result.add(d.getAsJsonObject());
      }
    }
    return result;
  }

  private boolean outOfOrder(String globalId, String type) {
    return devices(globalId).stream().anyMatch(d -> type.equals(s(d, "type")) && !"IN_BETRIEB".equals(s(d, "status")));
  }

  /** Messages (currently valid) that name the line. */
  private List<JsonObject> messagesFor(String lineLabel) {
    List<JsonObject> result = new ArrayList<>();
    long now = System.currentTimeMillis();
    for (JsonElement m : data.array("messages")) {
      JsonObject message = m.getAsJsonObject();
      Long validTo = time(message, "validTo");
      if (strings(message, "lines").contains(lineLabel) && (validTo == null || validTo >= now)) {
        result.add(message);
      }
    }
    return result;
  }

  private List<String> messageTitles(String lineLabel) {
    List<String> titles = new ArrayList<>();
    for (JsonObject m : messagesFor(lineLabel)) {
      if ("INCIDENT".equals(s(m, "type"))) {
        titles.add(s(m, "title"));
      }
    }
    return titles;
  }

  private static Set<String> allowedTypes(Request r) {
    Set<String> types = new HashSet<>();
    String[][] flags = {{"transportTypeBus", "BUS", "REGIONAL_BUS"}, {"transportTypeUnderground", "UBAHN"},
        {"transportTypeSBahn", "SBAHN"}, {"transportTypeTram", "TRAM"}, {"transportTypeTrain", "BAHN"},
        {"transportTypeBoat", "SCHIFF"}, {"transportTypeCallTaxi", "RUFTAXI"}};
    for (String[] flag : flags) {
      if (r.flag(flag[0], !"transportTypeCallTaxi".equals(flag[0]))) {
        types.addAll(Arrays.asList(flag).subList(1, flag.length));
      }
    }
    return types;
  }

  // ---- routing ----

  /** The journeys a routing request asks for; shifted to before/after a time for earlier/later. */
  private List<List<TransitData.Leg>> journeys(Request r, String shift) {
    String from = blankToNull(r.get("fromStation"));
    String to = blankToNull(r.get("toStation"));
    if (from != null) {
      station(from);
    }
    if (to != null) {
      station(to);
    }
    double[] fromPoint = from != null ? null : point(r, "from");
    double[] toPoint = to != null ? null : point(r, "to");
    Set<String> types = allowedTypes(r);
    int count = 4;
    if ("earlier".equals(shift)) {
      long before = Long.parseLong(r.require("before"));
      List<List<TransitData.Leg>> all = data.journeys(from, fromPoint, to, toPoint, before - 3 * 3_600_000L, false, types, 50);
      all.removeIf(j -> TransitData.departureOf(j) >= before);
      return new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size()));
    }
    long time = "later".equals(shift) ? Long.parseLong(r.require("after")) + 60_000L : Long.parseLong(r.require("time"));
    return data.journeys(from, fromPoint, to, toPoint, time, !"later".equals(shift) && r.flag("arrival", false), types, count);
  }

  private static String blankToNull(String value) {
    return value == null || value.isBlank() ? null : value;
  }

  private static double[] point(Request r, String prefix) {
    try {
      return new double[] {Double.parseDouble(r.require(prefix + "Latitude")), Double.parseDouble(r.require(prefix + "Longitude"))};
    } catch (NumberFormatException e) {
      throw new Failure(400, "invalid_location", "Ungültige Koordinaten");
    }
  }

  private List<Object> connections(Request r, boolean legacy) {
    List<Object> result = new ArrayList<>();
    for (List<TransitData.Leg> journey : journeys(r, "")) {
      result.add(legacy ? legacyConnection(journey) : connection(journey));
    }
    return result;
  }

  private Map<String, Object> stop(String globalId, double[] point, long time) {
    if (globalId == null) {
      return obj("latitude", point[0], "longitude", point[1], "stationGlobalId", "", "stationDivaId", null, "platform", null,
          "place", "", "name", "", "plannedDeparture", TransitData.zoned(time).toOffsetDateTime().toString(),
          "departureDelayInMinutes", null, "arrivalDelayInMinutes", null, "transportTypes", List.of(),
          "surroundingPlanLink", "", "occupancy", "UNKNOWN", "hasZoomData", false,
          "hasOutOfOrderEscalator", false, "hasOutOfOrderElevator", false);
    }
    JsonObject st = station(globalId);
    return obj("latitude", st.get("latitude").getAsDouble(), "longitude", st.get("longitude").getAsDouble(),
        "stationGlobalId", globalId, "stationDivaId", st.get("divaId").getAsInt(), "platform", null,
        "place", s(st, "place"), "name", s(st, "name"), "plannedDeparture", TransitData.zoned(time).toOffsetDateTime().toString(),
        "departureDelayInMinutes", null, "arrivalDelayInMinutes", null, "transportTypes", data.transportTypes(globalId),
        "surroundingPlanLink", st.has("surroundingPlan") ? s(st, "surroundingPlan") : "",
        "occupancy", TransitData.occupancy(time), "hasZoomData", !devices(globalId).isEmpty(),
        "hasOutOfOrderEscalator", outOfOrder(globalId, "ROLLTREPPE"), "hasOutOfOrderElevator", outOfOrder(globalId, "FAHRSTUHL"));
  }

  private List<double[]> path(TransitData.Leg leg) {
    List<double[]> points = new ArrayList<>();
    if (leg.trip == null) {
      points.add(leg.from);
      points.add(leg.to);
    } else {
      for (int i = leg.fromIndex; i <= leg.toIndex; i++) {
        points.add(TransitData.point(station(leg.trip.stops.get(i))));
      }
    }
    return points;
  }

  private static double length(List<double[]> points) {
    double metres = 0;
    for (int i = 1; i < points.size(); i++) {
      metres += TransitData.distance(points.get(i - 1), points.get(i));
    }
    return Math.round(metres);
  }

  private String exitLetter(String globalId) {
    for (JsonElement e : data.array("exits")) {
      if (globalId != null && globalId.equals(s(e.getAsJsonObject(), "station"))) {
        return s(e.getAsJsonObject(), "letter");
      }
    }
    return "";
  }

  private Map<String, Object> connection(List<TransitData.Leg> journey) {
    List<Object> parts = new ArrayList<>();
    TreeSet<Integer> zones = new TreeSet<>();
    double distance = 0;
    StringBuilder identity = new StringBuilder();
    for (TransitData.Leg leg : journey) {
      List<double[]> path = path(leg);
      double length = length(path);
      distance += length;
      List<Object> intermediate = new ArrayList<>();
      Map<String, Object> line;
      if (leg.trip == null) {
        line = obj("label", "", "transportType", "PEDESTRIAN", "destination", "", "trainType", "", "network", "", "sev", false);
      } else {
        for (int i = leg.fromIndex + 1; i < leg.toIndex; i++) {
          intermediate.add(stop(leg.trip.stops.get(i), null, leg.trip.times.get(i)));
        }
        for (int i = leg.fromIndex; i <= leg.toIndex; i++) {
          zones.add(station(leg.trip.stops.get(i)).get("zone").getAsInt());
        }
        line = obj("label", leg.trip.line.label, "transportType", leg.trip.line.transportType,
            "destination", name(leg.trip.destination()), "trainType", "", "network", s(leg.trip.line.json, "network"), "sev", false);
        identity.append(leg.trip.key()).append(leg.fromIndex).append(leg.toIndex);
      }
      parts.add(obj("from", stop(leg.fromStation, leg.from, leg.departure), "to", stop(leg.toStation, leg.to, leg.arrival),
          "intermediateStops", intermediate, "noChangeRequired", false, "line", line,
          "pathPolyline", TransitData.polyline(path), "interchangePathPolyline", "", "pathDescription", List.of(),
          "exitLetter", leg.trip == null ? "" : exitLetter(leg.toStation), "distance", length,
          "departureStopPositionNumber", null, "arrivalStopPositionNumber", null,
          "occupancy", leg.trip == null ? "UNKNOWN" : TransitData.occupancy(leg.departure),
          "messages", leg.trip == null ? List.of() : messageTitles(leg.trip.line.label)));
    }
    identity.append(TransitData.departureOf(journey)).append(TransitData.arrivalOf(journey));
    return obj("parts", parts, "ticketingInformation", obj("zones", zones, "alternativeZones", List.of(), "unifiedTicketIds", List.of()),
        "distance", distance, "bannerHash", "", "uniqueId", (long) identity.toString().hashCode());
  }

  private Map<String, Object> legacyLocation(String globalId, double[] point) {
    if (globalId != null) {
      return legacyStation(station(globalId), "station");
    }
    return obj("type", "address", "latitude", point[0], "longitude", point[1], "street", "", "houseNumber", "", "plz", "", "place", "", "poi", false);
  }

  private Map<String, Object> legacyConnection(List<TransitData.Leg> journey) {
    List<Object> parts = new ArrayList<>();
    TreeSet<Integer> zones = new TreeSet<>();
    for (TransitData.Leg leg : journey) {
      List<Object> path = new ArrayList<>();
      for (double[] point : path(leg)) {
        path.add(obj("latitude", point[0], "longitude", point[1]));
      }
      List<Object> stops = new ArrayList<>();
      Map<String, Object> part = obj("from", legacyLocation(leg.fromStation, leg.from), "to", legacyLocation(leg.toStation, leg.to),
          "path", path, "departure", leg.departure, "arrival", leg.arrival,
          "connectionPartType", leg.trip == null ? "FOOTWAY" : "TRANSPORTATION", "stops", stops);
      if (leg.trip != null) {
        for (int i = leg.fromIndex + 1; i < leg.toIndex; i++) {
          stops.add(obj("location", legacyStation(station(leg.trip.stops.get(i)), "station"), "time", leg.trip.times.get(i)));
        }
        for (int i = leg.fromIndex; i <= leg.toIndex; i++) {
          zones.add(station(leg.trip.stops.get(i)).get("zone").getAsInt());
        }
        part.putAll(obj("product", leg.trip.line.transportType, "label", leg.trip.line.label,
            "destination", name(leg.trip.destination()), "network", s(leg.trip.line.json, "network"),
            "serverId", leg.trip.key() + "-" + leg.fromIndex, "occupancy", TransitData.occupancy(leg.departure)));
      }
      parts.add(part);
    }
    TransitData.Leg first = journey.get(0);
    TransitData.Leg last = journey.get(journey.size() - 1);
    return obj("from", legacyLocation(first.fromStation, first.from), "to", legacyLocation(last.toStation, last.to),
        "departure", first.departure, "arrival", last.arrival, "connectionPartList", parts, "efaTicketIds", List.of(),
        "serverId", (long) connection(journey).get("uniqueId"), "ringFrom", zones.isEmpty() ? null : zones.first(),
        "ringTo", zones.isEmpty() ? null : zones.last(), "oldTarif", false);
  }

  private Object legacyRouting(Request r, String kind) {
    switch (kind) {
      case "":
      case "earlier":
      case "later": {
        List<Object> list = new ArrayList<>();
        for (List<TransitData.Leg> journey : journeys(r, kind)) {
          list.add(legacyConnection(journey));
        }
        return obj("connectionList", list);
      }
      case "livedata":
        // The timetable has no real-time data: no connection has a prediction.
        return obj("liveDataEntryList", List.of());
      case "streetsAndPois":
        return query(r.require("query"), false);
      default:
        throw new Failure(404, "not_found", "Unbekannter Pfad: routing/" + kind);
    }
  }

  // ---- departures ----

  private List<Object> departures(Request r) {
    String globalId = r.require("stationId");
    station(globalId);
    long from = System.currentTimeMillis() + Long.parseLong(r.get("footway") == null ? "0" : r.get("footway")) * 60_000L;
    int limit = Integer.parseInt(r.get("limit") == null ? "30" : r.get("limit"));
    List<Object> result = new ArrayList<>();
    for (TransitData.Stopping d : data.departures(globalId, from, new HashSet<>(r.list("transportTypes")), limit)) {
      long time = d.time();
      result.add(obj("plannedDepartureTime", time, "realtime", false, "delayInMinutes", null, "realtimeDepartureTime", time,
          "transportType", d.trip.line.transportType, "label", d.trip.line.label, "network", s(d.trip.line.json, "network"),
          "trainType", "", "destination", name(d.trip.destination()), "cancelled", false, "sev", false, "platform", null,
          "stopPositionNumber", null, "messages", messageTitles(d.trip.line.label), "bannerHash", "",
          "occupancy", TransitData.occupancy(time), "stopPointGlobalId", globalId));
    }
    return result;
  }

  private Object legacyDepartures(Request r) {
    String globalId = URLDecoder.decode(r.rawPath.substring("departure/".length()), Charset.forName("ISO-8859-1"));
    station(globalId);
    Set<String> types = new HashSet<>();
    String[][] flags = {{"ubahn", "UBAHN"}, {"sbahn", "SBAHN"}, {"tram", "TRAM"}, {"bus", "BUS"}, {"zug", "BAHN"}, {"ruftaxi", "RUFTAXI"}};
    for (String[] flag : flags) {
      if (r.flag(flag[0], true)) {
        types.add(flag[1]);
      }
    }
    long from = System.currentTimeMillis() + Long.parseLong(r.get("footway") == null ? "0" : r.get("footway")) * 60_000L;
    List<Object> departures = new ArrayList<>();
    for (TransitData.Stopping d : data.departures(globalId, from, types, 30)) {
      List<String> info = messageTitles(d.trip.line.label);
      departures.add(obj("departureTime", d.time(), "product", d.trip.line.transportType, "label", d.trip.line.label,
          "destination", name(d.trip.destination()), "destinationId", d.trip.destination(), "delay", 0, "cancelled", false,
          "live", false, "sev", false, "platform", "", "lineBackgroundColor", s(d.trip.line.json, "color"),
          "departureId", d.trip.key() + "@" + d.index, "infoMessages", info, "displayInfoMessage", info.isEmpty() ? "" : info.get(0),
          "stopPositionNumber", 0, "trainType", "", "bannerHash", ""));
    }
    List<Object> servingLines = new ArrayList<>();
    for (TransitData.Line line : data.linesAt(globalId)) {
      servingLines.add(legacyLine(line));
    }
    return obj("departures", departures, "servingLines", servingLines);
  }

  private Object departureLiveData(Request r) {
    // Departures run as planned: each known departure id has no delay.
    List<Object> result = new ArrayList<>();
    for (String id : r.params.getOrDefault("ids", List.of())) {
      String lineLabel = id.split("-")[0];
      if (data.line(lineLabel) != null) {
        result.add(obj("id", id, "delay", 0, "cancelled", false));
      }
    }
    return result;
  }

  // ---- stations, locations ----

  /** The app's station list (app.station.StationRepository2): null while the caller's hash is current. */
  private Map<String, Object> stationList(String knownHash) {
    List<Object> stations = new ArrayList<>();
    for (JsonObject st : data.stations.values()) {
      String globalId = s(st, "globalId");
      List<String> types = new ArrayList<>();
      for (String type : data.transportTypes(globalId)) {
        types.add("REGIONAL_BUS".equals(type) ? "BUS" : type);
      }
      stations.add(obj("globalId", globalId, "divaId", st.get("divaId").getAsInt(), "name", s(st, "name"),
          "place", s(st, "place"), "aliases", s(st, "aliases"), "latitude", st.get("latitude").getAsDouble(),
          "longitude", st.get("longitude").getAsDouble(), "hasZoomData", !devices(globalId).isEmpty(),
          "tariffZones", tariffZones(st),
          "surroundingPlanLink", st.has("surroundingPlan") ? s(st, "surroundingPlan") : "", "transportTypes", types));
    }
    String hash = md5(GSON.toJson(stations).getBytes(StandardCharsets.UTF_8));
    return hash.equals(knownHash) ? null : obj("hash", hash, "stations", stations);
  }

  private Map<String, Object> legacyStation(JsonObject st, String type) {
    String globalId = s(st, "globalId");
    Map<String, List<String>> labels = new LinkedHashMap<>();
    for (String key : new String[] {"ubahn", "sbahn", "bus", "tram", "nachttram", "otherlines", "nachtbus"}) {
      labels.put(key, new ArrayList<>());
    }
    for (TransitData.Line line : data.linesAt(globalId)) {
      boolean night = line.label.startsWith("N");
      String key;
      switch (line.transportType) {
        case "UBAHN": key = "ubahn"; break;
        case "SBAHN": key = "sbahn"; break;
        case "BUS": case "REGIONAL_BUS": key = night ? "nachtbus" : "bus"; break;
        case "TRAM": key = night ? "nachttram" : "tram"; break;
        default: key = "otherlines";
      }
      labels.get(key).add(line.label);
    }
    return obj("type", type, "latitude", st.get("latitude").getAsDouble(), "longitude", st.get("longitude").getAsDouble(),
        "id", globalId, "divaId", st.get("divaId").getAsInt(), "place", s(st, "place"), "name", s(st, "name"),
        "hasLiveData", true, "hasZoomData", !devices(globalId).isEmpty(), "products", data.transportTypes(globalId),
        "lines", labels, "aliases", s(st, "aliases"), "tariffZones", tariffZones(st),
        "link", st.has("surroundingPlan") ? s(st, "surroundingPlan") : null,
        "efaLat", st.get("latitude").getAsDouble(), "efaLon", st.get("longitude").getAsDouble());
  }

  private static boolean matches(String query, String... fields) {
    String text = String.join(" ", Arrays.stream(fields).map(f -> f == null ? "" : f).toArray(String[]::new)).toLowerCase();
    for (String token : query.toLowerCase().trim().split("\\s+")) {
      if (!text.contains(token)) {
        return false;
      }
    }
    return true;
  }

  /** Stations (if asked) and addresses whose names contain every word of the query. */
  private Map<String, Object> query(String q, boolean withStations) {
    List<Object> locations = new ArrayList<>();
    if (withStations) {
      for (JsonObject st : data.stations.values()) {
        if (matches(q, s(st, "name"), s(st, "place"), s(st, "aliases"))) {
          locations.add(legacyStation(st, "station"));
        }
      }
    }
    for (JsonElement e : data.array("addresses")) {
      JsonObject a = e.getAsJsonObject();
      if (matches(q, s(a, "street"), s(a, "houseNumber"), s(a, "plz"), s(a, "place"))) {
        locations.add(obj("type", "address", "latitude", a.get("latitude").getAsDouble(), "longitude", a.get("longitude").getAsDouble(),
            "street", s(a, "street"), "houseNumber", s(a, "houseNumber"), "plz", s(a, "plz"), "place", s(a, "place"),
            "poi", a.get("poi").getAsBoolean()));
      }
    }
    return obj("locations", locations);
  }

  /** Stations sorted by distance from the point given. */
  private Map<String, Object> nearby(Request r) {
    double[] here = {Double.parseDouble(r.require("latitude")), Double.parseDouble(r.require("longitude"))};
    List<JsonObject> sorted = new ArrayList<>(data.stations.values());
    sorted.sort(Comparator.comparingDouble(st -> TransitData.distance(here, TransitData.point(st))));
    List<Object> locations = new ArrayList<>();
    for (JsonObject st : sorted) {
      locations.add(legacyStation(st, "nearbystation"));
    }
    return obj("locations", locations);
  }

  private Map<String, Object> outOfOrder(int divaId) {
    JsonObject st = data.stationByDivaId(divaId);
    if (st == null) {
      throw new Failure(404, "unknown_station", "Unbekannte Haltestelle: " + divaId);
    }
    String globalId = s(st, "globalId");
    return obj("stationDivaId", divaId, "hasZoomData", !devices(globalId).isEmpty(),
        "hasOutOfOrderEscalator", outOfOrder(globalId, "ROLLTREPPE"), "hasOutOfOrderElevator", outOfOrder(globalId, "FAHRSTUHL"));
  }

  private Answer zoom(String[] p) {
    JsonObject st = data.stationByDivaId(integer(p, 1));
    if (st == null) {
      throw new Failure(404, "unknown_station", "Unbekannte Haltestelle");
    }
    List<JsonObject> devices = devices(s(st, "globalId"));
    if (p.length > 2 && "map".equals(p[2])) {
      return new Answer(200, "image/png", planImage(devices));
    }
    List<Object> list = new ArrayList<>();
    for (JsonObject d : devices) {
      list.add(obj("identifier", s(d, "identifier"), "name", s(d, "name"), "description", s(d, "description"),
          "type", s(d, "type"), "status", s(d, "status"), "xcoordinate", d.get("x").getAsInt(), "ycoordinate", d.get("y").getAsInt(),
          "planned", null, "lastUpdate", System.currentTimeMillis()));
    }
    return Answer.json(obj("name", s(st, "name"), "efaId", st.get("divaId").getAsInt(),
        "stationDivaId", st.get("divaId").getAsInt(), "transportDevices", list));
  }

  /**
   * The station's plan: a PNG large enough for the devices' positions, a light
   * floor with a darker platform band across it. The app places the device pins on it.
   */
  private static byte[] planImage(List<JsonObject> devices) {
    int width = 240;
    int height = 240;
    for (JsonObject d : devices) {
      width = Math.max(width, d.get("x").getAsInt() + 60);
      height = Math.max(height, d.get("y").getAsInt() + 60);
    }
    java.awt.image.BufferedImage plan = new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB);
    java.awt.Graphics2D g = plan.createGraphics();
    g.setColor(new java.awt.Color(0xEEEEEE));
    g.fillRect(0, 0, width, height);
    g.setColor(new java.awt.Color(0x9E9E9E));
    g.fillRect(0, height / 2 - 20, width, 40);
    g.dispose();
    java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
    try {
      javax.imageio.ImageIO.write(plan, "png", png);
    } catch (java.io.IOException e) {
      throw new IllegalStateException(e);
    }
    return png.toByteArray();
  }

  // ---- vehicles ----

  private Map<String, Object> vehicles(Request r) {
    double minLat = Double.parseDouble(r.require("minLatitude"));
    double minLon = Double.parseDouble(r.require("minLongitude"));
    double maxLat = Double.parseDouble(r.require("maxLatitude"));
    double maxLon = Double.parseDouble(r.require("maxLongitude"));
    List<Object> vehicles = new ArrayList<>();
    for (JsonElement e : data.array("bikes")) {
      double[] at = TransitData.point(e.getAsJsonObject());
      if (at[0] >= minLat && at[0] <= maxLat && at[1] >= minLon && at[1] <= maxLon) {
        vehicles.add(obj("longitude", at[1], "latitude", at[0], "type", "BIKE", "deeplinks", Map.of(),
            "externalId", s(e.getAsJsonObject(), "id"), "idForBooking", null, "idForReservation", null));
      }
    }
    List<Object> stations = new ArrayList<>();
    for (JsonElement e : data.array("bikeStations")) {
      JsonObject bs = e.getAsJsonObject();
      double[] at = TransitData.point(bs);
      if (at[0] >= minLat && at[0] <= maxLat && at[1] >= minLon && at[1] <= maxLon) {
        stations.add(obj("id", s(bs, "id"), "name", s(bs, "name"), "longitude", at[1], "latitude", at[0],
            "vehicleType", "BIKE", "vehicleCount", bs.get("count").getAsInt(), "deeplinks", Map.of()));
      }
    }
    return obj("vehicles", vehicles, "sharingStations", stations);
  }

  /** Bikes (free ones and those at bike stations) within the radius of each coordinate. */
  private Map<String, Object> availability(Request r) {
    JsonObject body = JsonParser.parseString(r.body).getAsJsonObject();
    double radius = body.has("radiusInMeters") ? body.get("radiusInMeters").getAsDouble() : 100;
    List<Object> result = new ArrayList<>();
    for (JsonElement c : body.getAsJsonArray("coordinates")) {
      double[] at = TransitData.point(c.getAsJsonObject());
      int count = 0;
      for (JsonElement e : data.array("bikes")) {
        count += TransitData.distance(at, TransitData.point(e.getAsJsonObject())) <= radius ? 1 : 0;
      }
      for (JsonElement e : data.array("bikeStations")) {
        if (TransitData.distance(at, TransitData.point(e.getAsJsonObject())) <= radius) {
          count += e.getAsJsonObject().get("count").getAsInt();
        }
      }
      result.add(obj("coordinate", obj("latitude", at[0], "longitude", at[1]), "countPerVehicleType", Map.of("BIKE", count)));
    }
    return obj("vehicleAvailability", result);
  }

  // ---- messages, lines ----

  private Map<String, Object> lineOf(String label) {
    TransitData.Line line = data.line(label);
    String destination = name(line.stops.get(line.stops.size() - 1));
    return obj("label", line.label, "transportType", line.transportType, "destination", destination, "trainType", "",
        "network", s(line.json, "network"), "divaId", s(line.json, "divaId"), "sev", false);
  }

  private List<Object> lines(boolean legacy) {
    List<Object> result = new ArrayList<>();
    for (TransitData.Line line : data.lines) {
      result.add(legacy ? legacyLine(line) : lineOf(line.label));
    }
    return result;
  }

  private Map<String, Object> legacyLine(TransitData.Line line) {
    String last = line.stops.get(line.stops.size() - 1);
    return obj("lineNumber", line.label, "product", line.transportType, "destination", name(last), "destinationId", last,
        "network", s(line.json, "network"), "divaId", s(line.json, "divaId"), "color", s(line.json, "color"), "sev", false, "trainType", "");
  }

  /** Messages of the given types (all if none given) that have not expired, minus ignored ids. */
  private List<Object> messages(List<String> types, boolean newForm, Set<String> ignored) {
    List<Object> result = new ArrayList<>();
    long now = System.currentTimeMillis();
    for (JsonElement e : data.array("messages")) {
      JsonObject m = e.getAsJsonObject();
      Long validTo = time(m, "validTo");
      if ((!types.isEmpty() && !types.contains(s(m, "type"))) || (validTo != null && validTo < now) || ignored.contains(s(m, "id"))) {
        continue;
      }
      List<Object> lines = new ArrayList<>();
      for (String label : strings(m, "lines")) {
        lines.add(newForm ? lineOf(label) : legacyLine(data.line(label)));
      }
      List<Object> links = new ArrayList<>();
      for (JsonElement l : m.getAsJsonArray("links")) {
        links.add(obj("text", s(l.getAsJsonObject(), "text"), "url", s(l.getAsJsonObject(), "url")));
      }
      if (newForm) {
        result.add(obj("title", s(m, "title"), "description", s(m, "description"), "publication", time(m, "publication"),
            "validFrom", time(m, "validFrom"), "validTo", validTo, "type", s(m, "type"), "provider", s(m, "provider"),
            "links", links, "lines", lines, "stationGlobalIds", strings(m, "stations"), "eventTypes", strings(m, "eventTypes")));
      } else {
        List<Object> events = new ArrayList<>();
        for (String event : strings(m, "eventTypes")) {
          events.add(obj("eventType", event, "eventTypeInternalName", event.toLowerCase()));
        }
        result.add(obj("id", s(m, "id"), "title", s(m, "title"), "description", s(m, "description"),
            "type", "SCHEDULE_CHANGE".equals(s(m, "type")) ? "SCHEDULE_CHANGES" : s(m, "type"),
            "publication", time(m, "publication"), "validFrom", time(m, "validFrom"), "validTo", validTo,
            "links", links, "lines", lines, "stationIds", strings(m, "stations"), "eventTypes", events));
      }
    }
    return result;
  }

  private Object legacyMessages(Request r, String[] p) {
    Set<String> ignored = new HashSet<>(r.params.getOrDefault("incidents-to-ignore", List.of()));
    String kind = p.length > 1 ? p[1] : "";
    if ("incidents".equals(kind) && p.length > 2 && "ids".equals(p[2])) {
      List<Object> ids = new ArrayList<>();
      for (Object m : messages(List.of("INCIDENT"), false, ignored)) {
        ids.add(((Map<?, ?>) m).get("id"));
      }
      return ids;
    }
    List<String> types = "incidents".equals(kind) ? List.of("INCIDENT") : "schedule-changes".equals(kind) ? List.of("SCHEDULE_CHANGE") : List.of();
    return obj("messages", messages(types, false, ignored));
  }

  // ---- plans, media, banners, tabs ----

  private Map<String, Object> surroundingPlan(JsonObject plan, boolean withContent) {
    JsonObject st = station(s(plan, "station"));
    double lat = st.get("latitude").getAsDouble();
    double lon = st.get("longitude").getAsDouble();
    byte[] content = bytes(plan);
    return obj("planId", s(plan, "planId"), "stationName", s(st, "name"), "content", withContent ? base64(content) : null,
        "fileSize", content.length, "md5Hash", md5(content), "minLatitude", lat - 0.004, "maxLatitude", lat + 0.004,
        "minLongitude", lon - 0.006, "maxLongitude", lon + 0.006);
  }

  private JsonObject find(String array, String key, String id) {
    for (JsonElement e : data.array(array)) {
      if (id.equals(s(e.getAsJsonObject(), key))) {
        return e.getAsJsonObject();
      }
    }
    throw new Failure(404, "not_found", "Nicht gefunden: " + id);
  }

  private List<Object> surroundingPlans() {
    List<Object> result = new ArrayList<>();
    for (JsonElement e : data.array("surroundingPlans")) {
      result.add(surroundingPlan(e.getAsJsonObject(), false));
    }
    return result;
  }

  /** Media assets of a folder: surroundings plans ("umgebungsplaene") and banners ("banner"). */
  private List<Map<String, Object>> mediaAssets(String folder, boolean withContent) {
    List<Map<String, Object>> result = new ArrayList<>();
    if ("banner".equals(folder)) {
      for (JsonElement e : data.array("banners")) {
        result.add(banner(s(e.getAsJsonObject(), "id"), withContent));
      }
    } else if ("umgebungsplaene".equals(folder)) {
      for (JsonElement e : data.array("surroundingPlans")) {
        Map<String, Object> plan = surroundingPlan(e.getAsJsonObject(), withContent);
        Map<String, String> meta = new LinkedHashMap<>();
        for (String key : new String[] {"minLatitude", "maxLatitude", "minLongitude", "maxLongitude"}) {
          meta.put(key, String.valueOf(plan.get(key)));
        }
        result.add(obj("folder", folder, "title", plan.get("planId"), "content", plan.get("content"),
            "fileSize", plan.get("fileSize"), "md5Hash", plan.get("md5Hash"), "metaData", meta));
      }
    }
    return result;
  }

  private Map<String, Object> banner(String id, boolean withContent) {
    JsonObject b = find("banners", "id", id);
    byte[] content = bytes(b);
    return obj("folder", "banner", "title", id, "content", withContent ? base64(content) : null,
        "fileSize", content.length, "md5Hash", md5(content), "metaData", Map.of("text", s(b, "title")),
        "bannerUrl", s(b, "bannerUrl"), "priority", b.get("priority").getAsInt(),
        "contentBy", withContent ? base64(content) : null, "contentEn", withContent ? base64(content) : null,
        "md5HashBy", md5(content), "md5HashEn", md5(content));
  }

  private List<Object> banners(boolean withContent) {
    List<Map<String, Object>> list = mediaAssets("banner", withContent);
    list.sort(Comparator.comparingInt(b -> -((Integer) b.get("priority"))));
    return new ArrayList<>(list);
  }

  private Map<String, Object> networkPlan(JsonObject plan, boolean thumbnail, boolean image) {
    byte[] content = bytes(plan);
    double[] min = {90, 180};
    double[] max = {-90, -180};
    for (JsonObject st : data.stations.values()) {
      double[] at = TransitData.point(st);
      min = new double[] {Math.min(min[0], at[0]), Math.min(min[1], at[1])};
      max = new double[] {Math.max(max[0], at[0]), Math.max(max[1], at[1])};
    }
    return obj("planId", s(plan, "planId"), "title", s(plan, "title"), "provider", s(plan, "provider"), "md5Hash", md5(content),
        "fileSize", String.valueOf(content.length), "validFrom", time(plan, "validFrom"), "sortIndex", plan.get("sortIndex").getAsInt(),
        "minLatitude", min[0], "maxLatitude", max[0], "minLongitude", min[1], "maxLongitude", max[1],
        "rotationAngle", plan.get("rotationAngle").getAsDouble(),
        "thumbnail", thumbnail ? base64(Arrays.copyOf(content, Math.min(8, content.length))) : null, "content", image ? base64(content) : null);
  }

  private Answer dynamicData(Request r, String[] p) {
    String kind = p.length > 1 ? p[1] : "";
    switch (kind) {
      case "lines":
        return Answer.json(lines(true));
      case "availablePlans": {
        List<Object> plans = new ArrayList<>();
        for (JsonElement e : data.array("networkPlans")) {
          plans.add(networkPlan(e.getAsJsonObject(), false, false));
        }
        return Answer.json(obj("networkPlans", plans));
      }
      case "plan":
        return Answer.json(networkPlan(find("networkPlans", "planId", p[2]), r.flag("includeThumbnailData", false),
            r.flag("includeImageData", false)));
      case "mediaAssets": {
        List<Map<String, Object>> assets = mediaAssets(p[2], r.flag("withContent", false));
        String title = r.get("title");
        assets.removeIf(a -> title != null && !title.equals(a.get("title")));
        return Answer.json(assets);
      }
      case "mediaAsset":
        for (Map<String, Object> asset : mediaAssets(p[2], r.flag("withContent", false))) {
          if (p[3].equals(asset.get("title"))) {
            return Answer.json(asset);
          }
        }
        throw new Failure(404, "not_found", "Nicht gefunden: " + p[3]);
      case "stationData":
      case "stationDataDelta": {
        List<Object> stations = new ArrayList<>();
        for (JsonObject st : data.stations.values()) {
          stations.add(legacyStation(st, "station"));
        }
        String hash = md5(GSON.toJson(stations).getBytes(StandardCharsets.UTF_8));
        return Answer.json(obj("hash", hash, "version", "1", "stations", hash.equals(r.get("hash")) ? List.of() : stations));
      }
      case "exitmappings": {
        Map<String, List<Object>> byStation = new LinkedHashMap<>();
        for (JsonElement e : data.array("exits")) {
          JsonObject exit = e.getAsJsonObject();
          byStation.computeIfAbsent(s(exit, "station"), k -> new ArrayList<>()).add(obj("letter", s(exit, "letter"),
              "latitude", exit.get("latitude").getAsDouble(), "longitude", exit.get("longitude").getAsDouble()));
        }
        List<Object> mappings = new ArrayList<>();
        byStation.forEach((station, exits) -> mappings.add(obj("stationId", station, "exits", exits)));
        String hash = md5(GSON.toJson(mappings).getBytes(StandardCharsets.UTF_8));
        return Answer.json(obj("hash", hash, "exitMappings", hash.equals(r.get("hash")) ? List.of() : mappings));
      }
      case "htmltabs": {
        List<Object> tabs = new ArrayList<>();
        List<JsonElement> sorted = new ArrayList<>();
        data.array("tabs").forEach(sorted::add);
        sorted.sort(Comparator.comparingInt(t -> t.getAsJsonObject().get("position").getAsInt()));
        for (JsonElement e : sorted) {
          JsonObject t = e.getAsJsonObject();
          tabs.add(obj("id", t.get("id").getAsInt(), "icon", s(t, "icon"), "title", s(t, "title"),
              "content", r.flag("fillContent", false) ? s(t, "content") : null, "position", t.get("position").getAsInt(),
              "lastModified", time(t, "lastModified")));
        }
        return Answer.json(tabs);
      }
      case "htmltabscontent":
        return Answer.text("text/html", s(find("tabs", "id", r.require("id")), "content"));
      case "ticketList": {
        JsonArray all = data.array("tickets");
        int hash = GSON.toJson(all).hashCode();
        List<Object> tickets = new ArrayList<>();
        if (!String.valueOf(hash).equals(r.get("currentHash"))) {
          for (JsonElement e : all) {
            if (!r.flag("appTicketsOnly", false) || e.getAsJsonObject().get("availableAPP").getAsBoolean()) {
              tickets.add(e);
            }
          }
        }
        return Answer.json(obj("hash", hash, "sapTicketMappings", tickets));
      }
      default:
        throw new Failure(404, "not_found", "Unbekannter Pfad: dynamicdata/" + kind);
    }
  }

  // ---- configuration, version check, registration ----

  private JsonObject configuration(String set) {
    return data.raw.getAsJsonObject("configurations").getAsJsonObject(set);
  }

  private static int compareVersions(String a, String b) {
    String[] x = a.split("\\.");
    String[] y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int xi = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D.*", "0")) : 0;
      int yi = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D.*", "0")) : 0;
      if (xi != yi) {
        return Integer.compare(xi, yi);
      }
    }
    return 0;
  }

  /**
   * Compares the app version (last word of the User-Agent) and the OS version sent with the version
   * record: "M" below the minimum, "S" below the latest, "I" for an old OS, else "X".
   */
  private Map<String, Object> versionCheck(Request r) {
    String platform = r.require("platform");
    if (!"android".equalsIgnoreCase(platform)) {
      throw new Failure(400, "unknown_platform", "Unbekannte Plattform: " + platform);
    }
    JsonObject v = data.raw.getAsJsonObject("version");
    String agent = r.userAgent == null ? "" : r.userAgent.trim();
    String appVersion = agent.substring(agent.lastIndexOf(' ') + 1);
    String osVersion = r.get("osVersion") == null ? "0" : r.get("osVersion");
    String url = s(v, "url");
    String update = s(v, "updateLabel");
    if (!appVersion.matches("\\d+(\\.\\d+)*")) {
      throw new Failure(400, "unknown_version", "App-Version unbekannt");
    }
    if (compareVersions(appVersion, s(v, "minimum")) < 0) {
      return obj("type", "M", "message", s(v, "mustMessage"), "url", url, "link1", update, "link2", "");
    }
    if (compareVersions(appVersion, s(v, "latest")) < 0) {
      return obj("type", "S", "message", s(v, "shouldMessage"), "url", url, "link1", update, "link2", s(v, "laterLabel"));
    }
    if (compareVersions(osVersion, s(v, "minimumOsVersion")) < 0) {
      return obj("type", "I", "message", s(v, "osMessage"), "url", url, "link1", "", "link2", "");
    }
    return obj("type", "X", "message", "", "url", "", "link1", "", "link2", "");
  }

  private Answer registration(Request r, String[] p) {
    if ("POST".equals(r.method)) {
      JsonObject registration = JsonParser.parseString(r.body).getAsJsonObject();
      String token = registration.has("token") && !registration.get("token").isJsonNull() ? registration.get("token").getAsString() : "";
      if (token.isEmpty()) {
        throw new Failure(400, "missing_token", "Token fehlt");
      }
      registrations.put(token, r.body);
      return Answer.text("text/plain", "registered");
    }
    if ("DELETE".equals(r.method) && p.length == 3) {
      if (registrations.remove(p[2]) == null) {
        throw new Failure(404, "unknown_device", "Gerät nicht registriert");
      }
      return Answer.text("text/plain", "deleted");
    }
    throw new Failure(405, "method_not_allowed", "Nicht erlaubt: " + r.method);
  }
}

package stubs.transit;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the transit backend's data and timetable logic (part of the transit stand-in, see
 * {@link TransitServer}): reads the data set stubs/transit/transit-data.json (stations, lines with
 * a timetable, addresses, messages, devices, vehicles, plans, configuration, version record) and
 * computes departures at a station and connections between two places from the timetable.
 */
final class TransitData {

  static final ZoneId ZONE = ZoneId.of("Europe/Berlin");
  /** Walking speed in metres per minute, and the farthest walk to or from a station. */
  private static final double WALK_METRES_PER_MINUTE = 70;
  private static final double MAX_WALK_METRES = 1500;
  private static final long TRANSFER_MILLIS = 2 * 60_000L;

  final JsonObject raw;
  final Map<String, JsonObject> stations = new LinkedHashMap<>();
  final List<Line> lines = new ArrayList<>();

  /** A line of the timetable, with its stops in travel order and their minutes from the first. */
  static final class Line {
    JsonObject json;
    String label;
    String transportType;
    List<String> stops = new ArrayList<>();
    List<Integer> minutes = new ArrayList<>();
    LocalTime first;
    LocalTime last;
    int interval;
  }

  /** One run of a line in one direction: its stops and their times. */
  static final class Trip {
    Line line;
    List<String> stops = new ArrayList<>();
    List<Long> times = new ArrayList<>();

    String destination() {
      return stops.get(stops.size() - 1);
    }

    String key() {
      return line.label + "-" + stops.get(0) + "-" + times.get(0);
    }
  }

  /**
   * A part of a journey: a ride on a trip from stop index fromIndex to toIndex, or (trip null) a
   * walk between two points.
   */
  static final class Leg {
    Trip trip;
    int fromIndex;
    int toIndex;
    double[] from;
    double[] to;
    String fromStation;
    String toStation;
    long departure;
    long arrival;
  }

  TransitData() {
    try (InputStreamReader reader = new InputStreamReader(
        TransitData.class.getResourceAsStream("/stubs/transit/transit-data.json"), StandardCharsets.UTF_8)) {
      raw = JsonParser.parseReader(reader).getAsJsonObject();
    } catch (Exception e) {
      throw new IllegalStateException("transit data set not readable", e);
    }
    for (JsonElement s : raw.getAsJsonArray("stations")) {
      stations.put(s.getAsJsonObject().get("globalId").getAsString(), s.getAsJsonObject());
    }
    for (JsonElement l : raw.getAsJsonArray("lines")) {
      Line line = new Line();
      line.json = l.getAsJsonObject();
      line.label = line.json.get("label").getAsString();
      line.transportType = line.json.get("transportType").getAsString();
      line.first = LocalTime.parse(line.json.get("first").getAsString());
      line.last = LocalTime.parse(line.json.get("last").getAsString());
      line.interval = line.json.get("interval").getAsInt();
      for (JsonElement stop : line.json.getAsJsonArray("stops")) {
        line.stops.add(stop.getAsJsonArray().get(0).getAsString());
        line.minutes.add(stop.getAsJsonArray().get(1).getAsInt());
      }
      lines.add(line);
    }
  }

  JsonArray array(String name) {
    return raw.getAsJsonArray(name);
  }

  JsonObject station(String globalId) {
    return globalId == null ? null : stations.get(globalId);
  }

  JsonObject stationByDivaId(int divaId) {
    return stations.values().stream().filter(s -> s.get("divaId").getAsInt() == divaId).findFirst().orElse(null);
  }

  Line line(String label) {
    return lines.stream().filter(l -> l.label.equalsIgnoreCase(label)).findFirst().orElse(null);
  }

  static double[] point(JsonObject o) {
    return new double[] {o.get("latitude").getAsDouble(), o.get("longitude").getAsDouble()};
  }

  static long millis(String localDateTime) {
    return LocalDateTime.parse(localDateTime).atZone(ZONE).toInstant().toEpochMilli();
  }

  static ZonedDateTime zoned(long millis) {
    return Instant.ofEpochMilli(millis).atZone(ZONE);
  }

  /** Great-circle distance in metres. */
  static double distance(double[] a, double[] b) {
    double dLat = Math.toRadians(b[0] - a[0]);
    double dLon = Math.toRadians(b[1] - a[1]);
    double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
    return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
  }

  /** Transport types of the lines serving a station. */
  List<String> transportTypes(String globalId) {
    List<String> types = new ArrayList<>();
    for (Line line : lines) {
      if (line.stops.contains(globalId) && !types.contains(line.transportType)) {
        types.add(line.transportType);
      }
    }
    return types;
  }

  List<Line> linesAt(String globalId) {
    List<Line> result = new ArrayList<>();
    for (Line line : lines) {
      if (line.stops.contains(globalId)) {
        result.add(line);
      }
    }
    return result;
  }

  /** The trips of all lines, both ways, on the service days around the given time. */
  List<Trip> trips(long around) {
    List<Trip> trips = new ArrayList<>();
    LocalDate day = zoned(around).toLocalDate();
    for (LocalDate date = day.minusDays(1); !date.isAfter(day.plusDays(1)); date = date.plusDays(1)) {
      for (Line line : lines) {
        LocalTime start = line.first;
        while (true) {
          long startMillis = start.atDate(date).atZone(ZONE).toInstant().toEpochMilli();
          for (boolean reverse : new boolean[] {false, true}) {
            Trip trip = new Trip();
            trip.line = line;
            int n = line.stops.size();
            int total = line.minutes.get(n - 1);
            for (int i = 0; i < n; i++) {
              int index = reverse ? n - 1 - i : i;
              trip.stops.add(line.stops.get(index));
              int minute = reverse ? total - line.minutes.get(index) : line.minutes.get(index);
              trip.times.add(startMillis + minute * 60_000L);
            }
            trips.add(trip);
          }
          LocalTime next = start.plusMinutes(line.interval);
          if (next.isAfter(line.last) || !next.isAfter(start)) {
            break;
          }
          start = next;
        }
      }
    }
    return trips;
  }

  /** A departure of a trip at one of its stops. */
  static final class Stopping {
    Trip trip;
    int index;

    long time() {
      return trip.times.get(index);
    }
  }

  /**
   * Departures at the station from the given time on, of the given transport types (all if
   * empty), earliest first, at most limit.
   */
  List<Stopping> departures(String globalId, long from, Set<String> transportTypes, int limit) {
    List<Stopping> result = new ArrayList<>();
    for (Trip trip : trips(from)) {
      int index = trip.stops.indexOf(globalId);
      if (index < 0 || index == trip.stops.size() - 1 || trip.times.get(index) < from) {
        continue;
      }
      if (!transportTypes.isEmpty() && !transportTypes.contains(trip.line.transportType)) {
        continue;
      }
      Stopping stopping = new Stopping();
      stopping.trip = trip;
      stopping.index = index;
      result.add(stopping);
    }
    result.sort(Comparator.comparingLong(Stopping::time));
    return result.subList(0, Math.min(limit, result.size()));
  }

  /** Stations within walking distance of a point, with the walk in minutes. */
  Map<String, Long> stationsNear(double[] point) {
    Map<String, Long> near = new HashMap<>();
    for (JsonObject station : stations.values()) {
      double metres = distance(point, point(station));
      if (metres <= MAX_WALK_METRES) {
        near.put(station.get("globalId").getAsString(), (long) Math.ceil(metres / WALK_METRES_PER_MINUTE) * 60_000L);
      }
    }
    return near;
  }

  /**
   * The journey that leaves the origin no earlier than the given time and reaches the destination
   * first (connection scan over the timetable), or null. Origin and destination are a station (id
   * given) or a point reached on foot. Only lines whose transport type is allowed are used.
   */
  List<Leg> earliestJourney(String fromStation, double[] fromPoint, String toStation, double[] toPoint,
      long time, Set<String> allowedTypes) {
    Map<String, Long> origins = fromStation != null ? Map.of(fromStation, 0L) : stationsNear(fromPoint);
    Map<String, Long> targets = toStation != null ? Map.of(toStation, 0L) : stationsNear(toPoint);
    if (origins.isEmpty() || targets.isEmpty() || (fromStation != null && fromStation.equals(toStation))) {
      return null;
    }
    List<Leg> elementary = new ArrayList<>();
    for (Trip trip : trips(time)) {
      if (!allowedTypes.contains(trip.line.transportType)) {
        continue;
      }
      for (int i = 0; i + 1 < trip.stops.size(); i++) {
        if (trip.times.get(i) >= time) {
          Leg leg = new Leg();
          leg.trip = trip;
          leg.fromIndex = i;
          leg.toIndex = i + 1;
          elementary.add(leg);
        }
      }
    }
    elementary.sort(Comparator.comparingLong(l -> l.trip.times.get(l.fromIndex)));

    Map<String, Long> ready = new HashMap<>();
    Map<String, Long> arrival = new HashMap<>();
    Map<String, Leg[]> reachedBy = new HashMap<>();
    Map<Trip, Leg> boarded = new HashMap<>();
    origins.forEach((station, walk) -> ready.put(station, time + walk));
    for (Leg c : elementary) {
      String from = c.trip.stops.get(c.fromIndex);
      String to = c.trip.stops.get(c.toIndex);
      long departure = c.trip.times.get(c.fromIndex);
      long arrive = c.trip.times.get(c.toIndex);
      if (!boarded.containsKey(c.trip) && ready.getOrDefault(from, Long.MAX_VALUE) > departure) {
        continue;
      }
      boarded.putIfAbsent(c.trip, c);
      if (arrive < arrival.getOrDefault(to, Long.MAX_VALUE) && !origins.containsKey(to)) {
        arrival.put(to, arrive);
        ready.put(to, Math.min(ready.getOrDefault(to, Long.MAX_VALUE), arrive + TRANSFER_MILLIS));
        reachedBy.put(to, new Leg[] {boarded.get(c.trip), c});
      }
    }
    String best = null;
    for (Map.Entry<String, Long> target : targets.entrySet()) {
      Long at = arrival.get(target.getKey());
      if (at != null && (best == null || at + target.getValue() < arrival.get(best) + targets.get(best))) {
        best = target.getKey();
      }
    }
    if (best == null) {
      return null;
    }
    List<Leg> journey = new ArrayList<>();
    for (String station = best; reachedBy.containsKey(station); ) {
      Leg[] pointers = reachedBy.get(station);
      Leg ride = new Leg();
      ride.trip = pointers[0].trip;
      ride.fromIndex = pointers[0].fromIndex;
      ride.toIndex = pointers[1].toIndex;
      ride.fromStation = ride.trip.stops.get(ride.fromIndex);
      ride.toStation = ride.trip.stops.get(ride.toIndex);
      ride.departure = ride.trip.times.get(ride.fromIndex);
      ride.arrival = ride.trip.times.get(ride.toIndex);
      journey.add(0, ride);
      station = ride.fromStation;
    }
    Leg firstRide = journey.get(0);
    if (fromStation == null) {
      journey.add(0, walk(fromPoint, point(station(firstRide.fromStation)), null, firstRide.fromStation,
          firstRide.departure - origins.get(firstRide.fromStation), firstRide.departure));
    }
    Leg lastRide = journey.get(journey.size() - 1);
    if (toStation == null) {
      journey.add(walk(point(station(lastRide.toStation)), toPoint, lastRide.toStation, null,
          lastRide.arrival, lastRide.arrival + targets.get(lastRide.toStation)));
    }
    return journey;
  }

  private static Leg walk(double[] from, double[] to, String fromStation, String toStation, long departure, long arrival) {
    Leg leg = new Leg();
    leg.from = from;
    leg.to = to;
    leg.fromStation = fromStation;
    leg.toStation = toStation;
    leg.departure = departure;
    leg.arrival = arrival;
    return leg;
  }

  static long departureOf(List<Leg> journey) {
    return journey.get(0).departure;
  }

  static long arrivalOf(List<Leg> journey) {
    return journey.get(journey.size() - 1).arrival;
  }

  /**
   * Up to count journeys: leaving at or after the time, or (arriving) reaching the destination at
   * or before it, the latest ones.
   */
  List<List<Leg>> journeys(String fromStation, double[] fromPoint, String toStation, double[] toPoint,
      long time, boolean arriving, Set<String> allowedTypes, int count) {
    List<List<Leg>> result = new ArrayList<>();
    long searchFrom = arriving ? time - 4 * 3_600_000L : time;
    while (true) {
      List<Leg> journey = earliestJourney(fromStation, fromPoint, toStation, toPoint, searchFrom, allowedTypes);
      if (journey == null || (arriving && arrivalOf(journey) > time)) {
        break;
      }
      result.add(journey);
      // A journey that leaves earlier and arrives no earlier than the next one is dropped.
      while (result.size() > 1 && arrivalOf(result.get(result.size() - 2)) >= arrivalOf(journey)) {
        result.remove(result.size() - 2);
      }
      if (!arriving && result.size() == count) {
        break;
      }
      searchFrom = departureOf(journey) + 60_000L;
    }
    return arriving ? new ArrayList<>(result.subList(Math.max(0, result.size() - count), result.size())) : result;
  }

  /** Occupancy by time of day: rush hours high, daytime medium, otherwise low. */
  static String occupancy(long millis) {
    int hour = zoned(millis).getHour();
    if ((hour >= 7 && hour < 9) || (hour >= 16 && hour < 19)) {
      return "HIGH";
    }
    return hour >= 6 && hour < 21 ? "MEDIUM" : "LOW";
  }

  /** Encodes points as a polyline (precision 5, as map SDKs decode it). */
  static String polyline(List<double[]> points) {
    StringBuilder out = new StringBuilder();
    long lastLat = 0;
    long lastLon = 0;
    for (double[] p : points) {
      long lat = Math.round(p[0] * 1e5);
      long lon = Math.round(p[1] * 1e5);
      for (long delta : new long[] {lat - lastLat, lon - lastLon}) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
          out.append((char) ((0x20 | (value & 0x1f)) + 63));
          value >>= 5;
        }
        out.append((char) (value + 63));
      }
      lastLat = lat;
      lastLon = lon;
    }
    return out.toString();
  }
}

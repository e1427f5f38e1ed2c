// Part of the ticketing backend stand-in (see TicketingServer): its data set (ticketing-data.json
// beside this class) and what it computes from it: the product catalogue, a product's default
// configuration, the price of a product for the zones chosen, a ticket's validity, the stations with
// their zones and the products that fit a trip's zones.
package stubs.ticketing;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Tariff {
    /** The module's zones in their order (enum Zone): M, then 1 to 12. */
    static final String[] ZONES = {"ZONE_M", "ZONE_1", "ZONE_2", "ZONE_3", "ZONE_4", "ZONE_5", "ZONE_6", "ZONE_7",
        "ZONE_8", "ZONE_9", "ZONE_10", "ZONE_11", "ZONE_12"};
    static final String[] CLUSTERS = {"clusterErwachsener", "ERWACHSENER", "clusterU21", "U21", "clusterKind", "KIND",
        "clusterGruppe", "GRUPPE", "clusterHundFahrrad", "HUND"};

    final JsonObject data;
    final String bundleHash;
    final String stationHash;

    Tariff() {
        try (InputStreamReader in = new InputStreamReader(
            Tariff.class.getResourceAsStream("/stubs/ticketing/ticketing-data.json"), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("ticketing data set not readable", e);
        }
        bundleHash = Integer.toHexString(data.get("productGroups").toString().hashCode());
        stationHash = Integer.toHexString(data.get("stations").toString().hashCode());
    }

    String str(String key) {
        return data.get(key).getAsString();
    }

    JsonArray array(String key) {
        return data.getAsJsonArray(key);
    }

    /** The product groups as the catalogue shows them (ProductGroupDto). */
    JsonArray productGroups() {
        JsonArray groups = new JsonArray();
        for (JsonElement element : array("productGroups")) {
            groups.add(groupDto(element.getAsJsonObject()));
        }
        return groups;
    }

    static JsonObject groupDto(JsonObject group) {
        JsonObject dto = group.deepCopy();
        dto.remove("products");
        dto.remove("periods");
        dto.remove("presaleDays");
        dto.remove("secureMobileTicketingType");
        dto.addProperty("visibleForCustomer", true);
        return dto;
    }

    /** The secure-ticketing type of the group's tickets (SecureMobileTicketingTypeDto), NONE when the data set names none. */
    static String secureType(JsonObject group) {
        return group.has("secureMobileTicketingType") ? group.get("secureMobileTicketingType").getAsString() : "NONE";
    }

    JsonObject group(String id) {
        for (JsonElement element : array("productGroups")) {
            if (element.getAsJsonObject().get("id").getAsString().equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The group's product for the consumer and validity period, or null when it has none. */
    static JsonObject product(JsonObject group, String consumer, String period) {
        for (JsonElement element : group.getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            if (product.get("consumer").getAsString().equals(consumer)
                && (period == null || product.get("period").getAsString().equals(period))) {
                return product;
            }
        }
        return null;
    }

    /** The price in cent of the product for the zones ("ZONE_M-ZONE_2"), or -1 beyond its tariff. */
    static int price(JsonObject product, String zones) {
        int[] range = zoneRange(zones);
        JsonArray prices = product.getAsJsonArray("prices");
        int count = range[1] - range[0] + 1;
        return count > prices.size() ? -1 : prices.get(count - 1).getAsInt();
    }

    /** First and last zone index of an encoded range ("ZONE_M-ZONE_2" or one zone); M alone when unreadable. */
    static int[] zoneRange(String zones) {
        String[] parts = zones == null ? new String[0] : zones.split("-");
        int from = parts.length > 0 ? zoneIndex(parts[0]) : -1;
        int to = parts.length > 1 ? zoneIndex(parts[1]) : from;
        return from < 0 || to < from ? new int[] {0, 0} : new int[] {from, to};
    }

    static int zoneIndex(String zone) {
        for (int i = 0; i < ZONES.length; i++) {
            if (ZONES[i].equals(zone.trim())) {
                return i;
            }
        }
        return -1;
    }

    static JsonArray zoneList(String zones) {
        int[] range = zoneRange(zones);
        JsonArray list = new JsonArray();
        for (int i = range[0]; i <= range[1]; i++) {
            list.add(ZONES[i]);
        }
        return list;
    }

    static String formatPrice(int cent) {
        return String.format(java.util.Locale.GERMANY, "%d,%02d €", cent / 100, cent % 100);
    }

    /** Length of a validity period (ValidPeriod) in milliseconds. */
    static long periodMillis(String period) {
        long hour = 3_600_000L;
        if (period.startsWith("HOUR")) {
            return Long.parseLong(period.substring(period.indexOf('_') + 1)) * hour;
        }
        switch (period) {
            case "DAY": return 24 * hour;
            case "WEEK": return 7 * 24 * hour;
            case "MONTH": case "CALENDAR_MONTH": return 30 * 24 * hour;
            case "YEAR": return 365 * 24 * hour;
            default: return Long.parseLong(period.substring(period.indexOf('_') + 1)) * 24 * hour;
        }
    }

    /** The start the module sends (VALID_FROM: "yyyy-MM-dd HH:mm:ss" local time, or NOW), never before now. */
    static long validFrom(String value, long now) {
        try {
            long start = LocalDateTime.parse(value, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                .atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            return Math.max(start, now);
        } catch (Exception notADate) {
            return now;
        }
    }

    static long millis(String isoLocal) {
        return LocalDateTime.parse(isoLocal).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    /** The stations, with their distance in metres from the position when one is given. */
    List<JsonObject> stations(Double latitude, Double longitude) {
        List<JsonObject> stations = new ArrayList<>();
        for (JsonElement element : array("stations")) {
            JsonObject station = element.getAsJsonObject().deepCopy();
            if (latitude != null && longitude != null) {
                station.addProperty("distance", distance(latitude, longitude,
                    station.get("latitude").getAsDouble(), station.get("longitude").getAsDouble()));
            }
            stations.add(station);
        }
        if (latitude != null && longitude != null) {
            stations.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        }
        return stations;
    }

    JsonObject station(String key, String value) {
        for (JsonElement element : array("stations")) {
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** A station's zone as the module encodes it ("m" is ZONE_M, "1" is ZONE_1). */
    static String zoneOf(JsonObject station) {
        String zone = station.get("tariffZones").getAsString().split("\\|")[0];
        return zone.equalsIgnoreCase("m") ? "ZONE_M" : "ZONE_" + zone;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
            * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}

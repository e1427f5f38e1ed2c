package stubs.shop;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The data set of the shop backend stand-in ({@link ShopServer}), read from
 * stubs/shop/shop-data.json: the app's and the customer's sign-in, the customer account, passenger
 * profiles, payment methods, products with their properties and price rules, and stations. From it
 * this class computes what the shop library asks for: the product configuration with one article
 * for every combination of the values of a product's article properties, each priced as the
 * product's base price plus the surcharge of every value chosen; and stations found by name or
 * near a place.
 */
final class ShopData {

    /** An article: a product with one value for each of its article properties, and its price. */
    static final class Article {
        final long id;
        final String number;
        final JsonObject product;
        final Map<String, String> values;
        final BigDecimal price;

        Article(long id, String number, JsonObject product, Map<String, String> values, BigDecimal price) {
            this.id = id;
            this.number = number;
            this.product = product;
            this.values = values;
            this.price = price;
        }
    }

    final JsonObject root;
    final Map<Long, JsonObject> productsById = new LinkedHashMap<>();
    final Map<String, Article> articlesByNumber = new LinkedHashMap<>();
    /** The answer of product_config/categories_and_articles, with its cache serial. */
    final JsonObject productConfig;

    ShopData() {
        try (InputStream in = ShopData.class.getResourceAsStream("/stubs/shop/shop-data.json")) {
            root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("shop data set missing", e);
        }
        for (JsonElement p : root.getAsJsonArray("products")) {
            productsById.put(p.getAsJsonObject().get("id").getAsLong(), p.getAsJsonObject());
        }
        JsonArray articles = new JsonArray();
        for (JsonObject product : productsById.values()) {
            addArticles(product, articleProperties(product), 0, new LinkedHashMap<>(), articles);
        }
        JsonArray categories = new JsonArray();
        for (JsonElement c : root.getAsJsonArray("categories")) {
            JsonObject category = c.getAsJsonObject().deepCopy();
            JsonArray products = new JsonArray();
            for (JsonElement id : category.getAsJsonArray("products")) {
                products.add(publicProduct(productsById.get(id.getAsLong())));
            }
            category.add("products", products);
            category.addProperty("hidden", false);
            category.add("children", new JsonArray());
            categories.add(category);
        }
        productConfig = new JsonObject();
        productConfig.add("categories", categories);
        productConfig.add("articles", articles);
        productConfig.addProperty("cacheSerial", sha256(productConfig.toString()).substring(0, 16));
    }

    /** The product's properties whose values choose the article (source ARTICLE). */
    private static List<JsonObject> articleProperties(JsonObject product) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement p : product.getAsJsonArray("properties")) {
            if ("ARTICLE".equals(p.getAsJsonObject().get("source").getAsString())) {
                result.add(p.getAsJsonObject());
            }
        }
        return result;
    }

    /** One article per combination of the article properties' enumeration values. */
    private void addArticles(JsonObject product, List<JsonObject> properties, int index,
                             Map<String, String> chosen, JsonArray out) {
        if (index < properties.size()) {
            JsonObject property = properties.get(index);
            for (JsonElement value : property.getAsJsonObject("propertyType").getAsJsonArray("enumValues")) {
                chosen.put(property.get("symbolicName").getAsString(), value.getAsJsonObject().get("symbolicName").getAsString());
                addArticles(product, properties, index + 1, chosen, out);
            }
            chosen.remove(property.get("symbolicName").getAsString());
            return;
        }
        Map<String, String> values = new LinkedHashMap<>(chosen);
        StringBuilder number = new StringBuilder(product.get("symbolicName").getAsString());
        values.values().forEach(v -> number.append('-').append(v));
        Article article = new Article(articlesByNumber.size() + 1L, number.toString(), product, values,
                price(product, values));
        articlesByNumber.put(article.number, article);

        JsonObject json = new JsonObject();
        json.addProperty("id", article.id);
        json.addProperty("articleNumber", article.number);
        json.addProperty("productId", product.get("id").getAsLong());
        JsonArray propertyValues = new JsonArray();
        for (Map.Entry<String, String> e : values.entrySet()) {
            JsonObject pv = new JsonObject();
            pv.addProperty("key", e.getKey());
            pv.addProperty("value", e.getValue());
            pv.addProperty("representation", representation(product, e.getKey(), e.getValue()));
            propertyValues.add(pv);
        }
        json.add("propertyValues", propertyValues);
        json.addProperty("price", article.price);
        out.add(json);
    }

    /** The product's base price plus the surcharge of each value chosen. */
    static BigDecimal price(JsonObject product, Map<String, String> values) {
        BigDecimal price = product.get("basePrice").getAsBigDecimal();
        for (JsonObject property : articleProperties(product)) {
            String value = values.get(property.get("symbolicName").getAsString());
            JsonElement surcharge = value == null ? null : property.getAsJsonObject("prices").get(value);
            if (surcharge == null) {
                throw new IllegalArgumentException("no price for " + property.get("symbolicName").getAsString() + "=" + value);
            }
            price = price.add(surcharge.getAsBigDecimal());
        }
        return price.setScale(2);
    }

    /** The display name of an enumeration value of a product property, or the value itself. */
    static String representation(JsonObject product, String property, String value) {
        for (JsonElement p : product.getAsJsonArray("properties")) {
            JsonObject type = p.getAsJsonObject().getAsJsonObject("propertyType");
            if (property.equals(p.getAsJsonObject().get("symbolicName").getAsString()) && type.has("enumValues")) {
                for (JsonElement v : type.getAsJsonArray("enumValues")) {
                    if (value.equals(v.getAsJsonObject().get("symbolicName").getAsString())) {
                        return v.getAsJsonObject().get("displayName").getAsString();
                    }
                }
            }
        }
        return value;
    }

    /** The product as the configuration shows it: without the stand-in's price rules. */
    private static JsonObject publicProduct(JsonObject product) {
        JsonObject copy = product.deepCopy();
        copy.remove("basePrice");
        copy.remove("validity");
        for (JsonElement p : copy.getAsJsonArray("properties")) {
            p.getAsJsonObject().remove("prices");
        }
        copy.addProperty("defaultCategory", 0);
        return copy;
    }

    /** Stations whose name contains every word of the query, ignoring case and accents. */
    List<JsonObject> searchStations(String query) {
        List<JsonObject> result = new ArrayList<>();
        String[] words = fold(query).trim().split("\\s+");
        for (JsonElement s : root.getAsJsonArray("stations")) {
            String name = fold(s.getAsJsonObject().get("name").getAsString());
            boolean all = true;
            for (String word : words) {
                all &= name.contains(word);
            }
            if (all) {
                result.add(station(s.getAsJsonObject()));
            }
        }
        return result;
    }

    /** Stations within radiusInMeter of the place, nearest first. */
    List<JsonObject> stationsNear(double longitude, double latitude, int radiusInMeter) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement s : root.getAsJsonArray("stations")) {
            JsonObject st = s.getAsJsonObject();
            double d = distance(latitude, longitude, st.get("lat").getAsDouble(), st.get("lon").getAsDouble());
            if (d <= radiusInMeter) {
                JsonObject out = station(st);
                out.addProperty("distance", d);
                result.add(out);
            }
        }
        result.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        result.forEach(o -> o.remove("distance"));
        return result;
    }

    private static JsonObject station(JsonObject s) {
        JsonObject out = new JsonObject();
        out.addProperty("pointId", s.get("pointId").getAsString());
        out.addProperty("name", s.get("name").getAsString());
        out.addProperty("region", s.get("region").getAsString());
        JsonObject geo = new JsonObject();
        geo.addProperty("lon", s.get("lon").getAsDouble());
        geo.addProperty("lat", s.get("lat").getAsDouble());
        out.add("geoPosition", geo);
        return out;
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6_371_000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String fold(String s) {
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }

    static String sha256(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}

package stubs.shop;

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
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the shop library's backend (the "mobile api" behind de.rendavia's Retrofit clients,
 * and the card tokenization host of ElaraApi), which can't be had here. A plain HTTP server on a
 * free local port serving exactly the paths the library's clients call, with answers computed from
 * its own data set ({@link ShopData}): sign-in tokens for the app's credentials and for the user and
 * password that a test sets; the customer account, passenger profiles and payment methods; the
 * product configuration with article prices from the properties chosen; station search by name and
 * near a place; orders with their totals, their process states, tickets, receipts and transfers.
 *
 * <p>Payment is a plain stand-in: a started order waits in WAITING_FOR_PAYMENT, unpaid and without
 * a ticket, until a test's own call ({@link #markPaid}) marks it paid; only then is it finalized,
 * listed and its tickets issued. Card registration answers the tokenization form (app/crn) on this
 * same server: point the library's tokenization host at {@link #baseUrl()}.
 *
 * <p>Use: {@code String baseUrl = new ShopServer().start();} ... {@code stop()}; or run {@code main}
 * (optional port argument) to keep one running.
 */
public final class ShopServer {

    private static final Gson GSON = new GsonBuilder().create();

    private final ShopData data = new ShopData();
    private final AtomicLong ids = new AtomicLong(1000);
    /** Sign-in names → [account uid, password]; the app's own sign-in has no account uid. */
    private final Map<String, String[]> logins = new HashMap<>();
    /** Access and refresh tokens → account uid ("" for the app). */
    private final Map<String, String> accessTokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    /** Refresh tokens of sign-ins through the login service → that service's token. */
    private final Map<String, String> externalTokens = new HashMap<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>();
    /** Accounts whose customer record is not created yet (customer/get answers 400). */
    private final java.util.Set<String> uncreated = new java.util.HashSet<>();
    private final Map<String, List<JsonObject>> passengers = new HashMap<>();
    private final Map<String, List<JsonObject>> payments = new HashMap<>();
    private final Map<String, String> defaultPayments = new HashMap<>();
    /** Process id → its state (an OrderStateDto or a PaymentProcessDto). */
    private final Map<String, JsonObject> processes = new HashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JsonObject> receiptMails = new ArrayList<>();
    private HttpServer server;
    private String loginService;
    private String loginRedirectUri;

    /** An order with what the stand-in keeps beside it. */
    private static final class Order {
        JsonObject json;
        String customerUid;
        String deviceId;
        String processId;
        String paymentDataUid;
        String paymentMethod;
        String paymentProcessId;
        BigDecimal total;
        Instant created;
        final Map<Long, JsonObject> tickets = new LinkedHashMap<>();
    }

    public ShopServer() {
        JsonObject app = data.root.getAsJsonObject("app");
        logins.put(app.get("username").getAsString(), new String[]{"", app.get("password").getAsString()});
        JsonObject c = data.root.getAsJsonObject("customer");
        String uid = c.get("uid").getAsString();
        JsonObject customer = c.deepCopy();
        JsonObject address = customer.remove("address").getAsJsonObject();
        address.addProperty("addressId", 1);
        JsonArray addresses = new JsonArray();
        addresses.add(address);
        customer.add("addresses", addresses);
        customer.addProperty("billingAddressAddressId", 1);
        customer.addProperty("authUid", c.get("email").getAsString());
        customers.put(uid, customer);
        List<JsonObject> list = new ArrayList<>();
        data.root.getAsJsonArray("passengers").forEach(p -> {
            p.getAsJsonObject().addProperty("customerUid", uid);
            list.add(p.getAsJsonObject());
        });
        passengers.put(uid, list);
        List<JsonObject> paymentList = new ArrayList<>();
        data.root.getAsJsonArray("paymentData").forEach(p -> {
            p.getAsJsonObject().addProperty("customerUid", uid);
            paymentList.add(p.getAsJsonObject());
        });
        payments.put(uid, paymentList);
        defaultPayments.put(uid, data.root.get("defaultPaymentDataUid").getAsString());
        JsonObject login = data.root.getAsJsonObject("login");
        setUser(login.get("username").getAsString(), login.get("password").getAsString());
    }

    /** Starts on a free local port and returns the base URL (ending in "/"). */
    public String start() {
        return start(0);
    }

    public String start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("shop stand-in cannot listen", e);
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

    /** The app's own sign-in (the library's app_username / app_password). */
    public String appUsername() {
        return data.root.getAsJsonObject("app").get("username").getAsString();
    }

    public String appPassword() {
        return data.root.getAsJsonObject("app").get("password").getAsString();
    }

    /** Sign-in of the data set's customer from now on answers to this user name and password only. */
    public synchronized void setUser(String username, String password) {
        String uid = data.root.getAsJsonObject("customer").get("uid").getAsString();
        logins.values().removeIf(l -> l[0].equals(uid));
        logins.put(username, new String[]{uid, password});
    }

    /**
     * Sign-in through the login service (the library's login module path): a token request whose
     * user name isn't a login here is an authorization code, exchanged at this login service
     * (e.g. the login stand-in's base URL) with the app's redirect URI.
     */
    public synchronized void useLoginService(String baseUrl, String redirectUri) {
        loginService = baseUrl;
        loginRedirectUri = redirectUri;
    }

    /** Numbers of the orders started and not paid, oldest first. */
    public synchronized List<String> unpaidOrders() {
        List<String> result = new ArrayList<>();
        for (Order o : orders) {
            if (!isPaid(o)) {
                result.add(o.json.get("orderNumber").getAsString());
            }
        }
        return result;
    }

    /** The test's own call: the order is paid, so it is finalized and its tickets are issued. */
    public synchronized void markPaid(String orderNumber) {
        for (Order o : orders) {
            if (o.json.get("orderNumber").getAsString().equals(orderNumber) && !isPaid(o)) {
                o.json.addProperty("orderState", "FINALIZED");
                processes.get(o.processId).add("currentStates", strings("FINALIZED"));
                processes.get(o.paymentProcessId).add("currentStates", strings("SUCCESS"));
                for (JsonElement item : o.json.getAsJsonArray("orderItems")) {
                    o.tickets.put(item.getAsJsonObject().get("id").getAsLong(), ticket(o, item.getAsJsonObject()));
                }
                return;
            }
        }
        throw new IllegalArgumentException("no unpaid order " + orderNumber);
    }

    /** The receipt mails asked for (orderservice/proof_of_purchase/mail), as posted. */
    public synchronized List<JsonObject> receiptMails() {
        return new ArrayList<>(receiptMails);
    }

    public static void main(String[] args) {
        String url = new ShopServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("shop stand-in at " + url);
    }

    // ---------------------------------------------------------------- HTTP

    /** An error answer: status and JSON body. */
    private static final class Failure extends RuntimeException {
        final int status;
        final JsonElement body;

        Failure(int status, JsonElement body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }
    }

    private static final class Request {
        String method;
        String[] path;
        String body;
        String token;
        final Map<String, String> params = new HashMap<>();

        JsonObject json() {
            return body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        }

        boolean is(String method, String pattern) {
            String[] parts = pattern.split("/");
            if (!this.method.equals(method) || parts.length != path.length) {
                return false;
            }
            for (int i = 0; i < parts.length; i++) {
                if (!parts[i].equals("*") && !parts[i].equals(path[i])) {
                    return false;
                }
            }
            return true;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] body;
        String contentType = "application/json; charset=utf-8";
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
            String[] parts = rawPath.split("/");
            for (int i = 0; i < parts.length; i++) {
                parts[i] = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
            }
            request.path = parts;
            request.body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            request.token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7) : null;
            readParams(exchange.getRequestURI().getRawQuery(), request.params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readParams(request.body, request.params);
            }
            Object answer;
            synchronized (this) {
                answer = route(request);
            }
            if (answer == null) {
                status = 204;
                body = new byte[0];
            } else if (answer instanceof Integer) {
                status = (Integer) answer;
                body = new byte[0];
            } else if (answer instanceof String) {
                contentType = "text/plain; charset=utf-8";
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Failure f) {
            status = f.status;
            body = GSON.toJson(f.body).getBytes(StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            status = 500;
            body = GSON.toJson(errors("server_error", null, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readParams(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    private Object route(Request r) {
        // sign-in (no token needed)
        if (r.is("POST", "account/token/request")) {
            return requestToken(r.json());
        }
        if (r.is("POST", "account/token/refresh")) {
            String refresh = str(r.json(), "refreshToken");
            String uid = refreshTokens.remove(refresh);
            if (uid == null) {
                throw new Failure(401, error("invalid_grant"));
            }
            JsonObject tokens = tokens(uid);
            String external = externalTokens.remove(refresh);
            if (external != null) {
                tokens.addProperty("external_access_token", external);
                externalTokens.put(tokens.get("refresh_token").getAsString(), external);
            }
            return tokens;
        }
        if (r.is("POST", "account/password/forgotten")) {
            return null;
        }
        if (r.is("POST", "account/customer")) {
            return createAccount(r.json());
        }
        // card tokenization host (ElaraApi)
        if (r.is("POST", "app/crn")) {
            return tokenizeCard(r.params);
        }
        // asset files: an empty manifest
        if (r.is("GET", "MANIFEST.txt")) {
            return "";
        }
        if (r.is("GET", "MANIFEST.md5")) {
            return "d41d8cd98f00b204e9800998ecf8427e";
        }
        String account = accessTokens.get(r.token);
        if (account == null) {
            throw new Failure(401, error("invalid_token"));
        }
        String[] p = r.path;
        // product configuration and stations
        if (r.is("GET", "product_config/categories_and_articles/MOBILE_SHOP")) {
            String serial = data.productConfig.get("cacheSerial").getAsString();
            return serial.equals(r.params.get("cacheSerial")) ? (Object) 304 : data.productConfig;
        }
        if (r.is("GET", "stop_point/search/substring/*")) {
            return object("stationList", GSON.toJsonTree(data.searchStations(p[3])));
        }
        if (r.is("GET", "stop_point/search/surrounding_points")) {
            return object("stopPointDtos", GSON.toJsonTree(data.stationsNear(Double.parseDouble(r.params.get("longitude")),
                    Double.parseDouble(r.params.get("latitude")), Integer.parseInt(r.params.getOrDefault("radiusInMeter", "1000")))));
        }
        if (r.is("GET", "termsAndConditions/openConfirmations")) {
            return null;
        }
        // the account
        if (r.is("PUT", "account/customer/*/password")) {
            String[] login = loginOf(own(account, p[2]));
            JsonObject body = r.json();
            if (!login[1].equals(str(body, "oldPassword"))) {
                throw new Failure(400, errors("account.password.wrong", "oldPassword", "Das Passwort ist falsch."));
            }
            login[1] = str(body, "newPassword");
            return null;
        }
        if (r.is("POST", "account/customer/*/email")) {
            String uid = own(account, p[2]);
            JsonObject body = r.json();
            String[] login = loginOf(uid);
            if (!login[1].equals(str(body, "password"))) {
                throw new Failure(400, errors("account.password.wrong", "password", "Das Passwort ist falsch."));
            }
            logins.values().remove(login);
            logins.put(str(body, "email"), login);
            customers.get(uid).addProperty("email", str(body, "email"));
            customers.get(uid).addProperty("authUid", str(body, "email"));
            return null;
        }
        if (r.is("GET", "customer/get/*")) {
            JsonObject customer = customerV1(own(account, p[2]));
            if (uncreated.contains(p[2])) {
                throw new Failure(400, errors("customer.not.found", "uid", null));
            }
            return customer.get("cacheSerial").getAsString().equals(r.params.get("cacheSerial")) ? (Object) 304 : customer;
        }
        if (r.is("POST", "customer/update") || r.is("POST", "customer/update_with_billing_address")) {
            return updateCustomer(own(account, str(r.json(), "uid")), r.json(), p[1].endsWith("address"));
        }
        if (r.is("POST", "customer/create")) {
            JsonObject body = r.json();
            JsonObject customer = customers.get(own(account, str(body, "uid")));
            copy(body, customer, "firstName", "lastName", "languagePreferences");
            uncreated.remove(customer.get("uid").getAsString());
            return customerV1(customer.get("uid").getAsString());
        }
        if (r.is("GET", "customer/v2/*")) {
            return object("customer", customerV2(own(account, p[2])));
        }
        if (r.is("PUT", "customer/v2/*")) {
            updateCustomerV2(own(account, p[2]), r.json().getAsJsonObject("customer"));
            return null;
        }
        if (r.is("POST", "customer/v2")) {
            JsonObject body = r.json().getAsJsonObject("customer");
            updateCustomerV2(own(account, str(body, "uuid")), body);
            return null;
        }
        // passenger profiles
        if (r.is("GET", "passenger_profile/get_all_profiles_by_customer_uid/*")) {
            return object("passengerProfiles", GSON.toJsonTree(passengers.get(own(account, p[2]))));
        }
        if (r.is("POST", "passenger_profile/create_profile") || r.is("POST", "passenger_profile/update_profile")) {
            JsonObject passenger = r.json();
            List<JsonObject> list = passengers.get(own(account, account));
            passenger.addProperty("customerUid", account);
            if (p[1].startsWith("create")) {
                passenger.addProperty("uid", "p-" + ids.incrementAndGet());
            } else if (!list.removeIf(x -> x.get("uid").getAsString().equals(str(passenger, "uid")))) {
                throw new Failure(404, errors("passenger.not.found", "uid", null));
            }
            list.add(passenger);
            return passenger;
        }
        if (r.is("DELETE", "passenger_profile/delete_profile/*")) {
            return passengers.get(own(account, account)).removeIf(x -> x.get("uid").getAsString().equals(p[2])) ? 200 : 404;
        }
        // payment methods
        if (r.is("GET", "payment/payment_data/*")) {
            String uid = own(account, p[2]);
            JsonObject out = new JsonObject();
            out.addProperty("defaultPaymentDataUid", defaultPayments.get(uid));
            out.add("customerPaymentDataDtos", GSON.toJsonTree(payments.get(uid)));
            return out;
        }
        if (r.is("PUT", "payment/payment_data/*/default/*")) {
            String uid = own(account, p[2]);
            paymentData(uid, p[4]);
            defaultPayments.put(uid, p[4]);
            return null;
        }
        if (r.is("POST", "payment/payment_data/*/*")) {
            return object("processId", registerPayment(own(account, p[2]), p[3], r.json()));
        }
        if (r.is("DELETE", "payment/payment_data/*/*/*")) {
            String uid = own(account, p[2]);
            payments.get(uid).remove(paymentData(uid, p[4]));
            if (p[4].equals(defaultPayments.get(uid))) {
                defaultPayments.remove(uid);
            }
            return object("processId", newProcess(uid, p[3], "DELETE", "SUCCESS", new JsonObject()));
        }
        if (r.is("GET", "payment/payment_process_by_id/*")) {
            return process(account, p[2]);
        }
        // orders
        if (r.is("POST", "orderservice/order_management/start_create_order_process")) {
            return object("value", startOrder(account, r.json()));
        }
        if (r.is("GET", "orderservice/order_process_management/process_by_id/*")) {
            return process(account, p[3]);
        }
        if (r.is("GET", "orderservice/order_management/order/process_id/*/payment")) {
            Order o = order(account, x -> x.processId.equals(p[4]));
            JsonObject out = new JsonObject();
            out.addProperty("paymentDataUid", o.paymentDataUid);
            out.addProperty("paymentMethodImplementation", o.paymentMethod);
            out.addProperty("paymentProcessId", o.paymentProcessId);
            return out;
        }
        if (r.is("GET", "orderservice/order_management/get/*")) {
            return orders(own(account, p[3]), r.params.get("deviceId"), Boolean.parseBoolean(r.params.get("onlyActiveOrders")),
                    r.params.get("cacheSerial"));
        }
        if (r.is("GET", "orderservice/order_management/get_ticket/*/*")) {
            String uid = own(account, p[3]);
            long itemId = Long.parseLong(p[4]);
            Order o = order(uid, x -> x.tickets.containsKey(itemId));
            if (!o.deviceId.equals(r.params.get("deviceId"))) {
                throw new Failure(403, errors("order_service.ticket.other.device", "deviceId", null));
            }
            JsonObject out = new JsonObject();
            out.addProperty("type", "NATIVE");
            out.addProperty("data", o.tickets.get(itemId).toString());
            return out;
        }
        if (r.is("POST", "orderservice/ticket_transfer/*")) {
            JsonObject body = r.json();
            long itemId = body.get("orderItemId").getAsLong();
            order(own(account, p[2]), x -> x.tickets.containsKey(itemId)).deviceId = str(body, "targetDeviceId");
            return null;
        }
        if (r.is("GET", "orderservice/proof_of_purchase/link/*/*")) {
            Order o = order(own(account, p[3]), x -> x.json.get("orderNumber").getAsString().equals(p[4]) && isPaid(x));
            return object("link", baseUrl() + "receipts/" + o.json.get("orderNumber").getAsString() + ".pdf");
        }
        if (r.is("POST", "orderservice/proof_of_purchase/mail")) {
            JsonObject body = r.json();
            order(own(account, str(body, "customerUid")), x -> x.json.get("orderNumber").getAsString().equals(str(body, "orderNumber")) && isPaid(x));
            receiptMails.add(body);
            return null;
        }
        throw new Failure(404, errors("not_found", null, r.method + " " + String.join("/", p)));
    }

    // ---------------------------------------------------------------- sign-in and account

    private JsonObject requestToken(JsonObject body) {
        if (loginService != null && !logins.containsKey(str(body, "username"))) {
            String[] signedIn = signedInAtLoginService(str(body, "username"), str(body, "password"));
            JsonObject tokens = tokens(signedIn[0]);
            tokens.addProperty("external_access_token", signedIn[1]);
            externalTokens.put(tokens.get("refresh_token").getAsString(), signedIn[1]);
            return tokens;
        }
        String[] login = logins.get(str(body, "username"));
        if (login == null || !login[1].equals(str(body, "password"))) {
            // a wrong app sign-in is refused outright; a user's as an OAuth invalid grant
            throw login != null && login[0].isEmpty() ? new Failure(401, error("invalid_client")) : new Failure(400, error("invalid_grant"));
        }
        return tokens(login[0]);
    }

    /**
     * A sign-in through the login service: the library hands over the authorization code and its
     * PKCE verifier; exchanged at the login service, the token names the user, whose shop account
     * signs in. Anything else is an invalid grant. Returns the account uid and the login service's
     * token.
     */
    private String[] signedInAtLoginService(String code, String verifier) {
        String form = "grant_type=authorization_code&code=" + encode(code) + "&code_verifier=" + encode(verifier)
                + "&redirect_uri=" + encode(loginRedirectUri);
        try {
            HttpResponse<String> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                    URI.create(loginService + "/auth/oauth2/realms/root/realms/customers/access_token"))
                    .header("Content-Type", "application/x-www-form-urlencoded")
                    .POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() == 200) {
                String jwt = JsonParser.parseString(response.body()).getAsJsonObject().get("access_token").getAsString();
                JsonObject claims = JsonParser.parseString(new String(Base64.getDecoder().decode(jwt.split("\\.")[1]),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                String[] login = logins.get(str(claims, "user_name"));
                if (login != null && !login[0].isEmpty()) {
                    return new String[]{login[0], jwt};
                }
            }
        } catch (IOException | InterruptedException e) {
            throw new Failure(502, error("login_service_unreachable"));
        }
        throw new Failure(400, error("invalid_grant"));
    }

    private static String encode(String value) {
        return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
    }

    private JsonObject tokens(String uid) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, uid);
        refreshTokens.put(refresh, uid);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("refresh_token", refresh);
        if (!uid.isEmpty()) {
            out.addProperty("uuid", uid);
        }
        return out;
    }

    private JsonObject createAccount(JsonObject body) {
        String email = str(body, "email");
        if (email == null || !email.contains("@") || str(body, "password") == null) {
            throw new Failure(400, errors("account.email.invalid", "email", null));
        }
        if (logins.containsKey(email)) {
            throw new Failure(409, errors("account.email.exists", "email", null));
        }
        String uid = "c-" + ids.incrementAndGet();
        logins.put(email, new String[]{uid, str(body, "password")});
        JsonObject customer = new JsonObject();
        customer.addProperty("uid", uid);
        customer.addProperty("authUid", email);
        customer.addProperty("customerNumber", uid.substring(2));
        customer.addProperty("email", email);
        customer.add("addresses", new JsonArray());
        customers.put(uid, customer);
        uncreated.add(uid);
        passengers.put(uid, new ArrayList<>());
        payments.put(uid, new ArrayList<>());
        JsonObject account = new JsonObject();
        account.addProperty("email", email);
        account.addProperty("uuid", uid);
        return object("account", account);
    }

    /** The account uid named in the path, when it is the caller's own; else 403. */
    private String own(String account, String uid) {
        if (account.isEmpty() || !account.equals(uid) || !customers.containsKey(uid)) {
            throw new Failure(403, errors("access_denied", "uid", null));
        }
        return uid;
    }

    private String[] loginOf(String uid) {
        return logins.values().stream().filter(l -> l[0].equals(uid)).findFirst().orElseThrow();
    }

    private JsonObject customerV1(String uid) {
        JsonObject out = customers.get(uid).deepCopy();
        out.addProperty("cacheSerial", ShopData.sha256(out.toString()).substring(0, 12));
        return out;
    }

    private JsonObject updateCustomer(String uid, JsonObject body, boolean withAddress) {
        JsonObject customer = customers.get(uid);
        copy(body, customer, "gender", "firstName", "lastName", "dateOfBirth");
        if (withAddress) {
            JsonObject address = new JsonObject();
            address.addProperty("addressId", body.has("addressId") ? body.get("addressId").getAsLong() : ids.incrementAndGet());
            copy(body, address, "street", "houseNumber", "postalCode", "city", "country");
            JsonArray addresses = customer.getAsJsonArray("addresses");
            for (int i = addresses.size() - 1; i >= 0; i--) {
                if (addresses.get(i).getAsJsonObject().get("addressId").equals(address.get("addressId"))) {
                    addresses.remove(i);
                }
            }
            addresses.add(address);
            customer.add("billingAddressAddressId", address.get("addressId"));
        }
        return customerV1(uid);
    }

    private static final String[][] GENDERS = {{"FEMALE", "W"}, {"MALE", "M"}, {"DIVERSE", "D"}};

    private static String gender(String value, int from, int to) {
        for (String[] g : GENDERS) {
            if (g[from].equals(value)) {
                return g[to];
            }
        }
        return null;
    }

    private JsonObject customerV2(String uid) {
        JsonObject c = customers.get(uid);
        JsonObject out = new JsonObject();
        out.addProperty("uuid", uid);
        copy(c, out, "customerNumber", "email", "firstName", "lastName", "dateOfBirth");
        out.addProperty("phone", str(c, "phoneNumber"));
        out.addProperty("gender", gender(str(c, "gender"), 0, 1));
        for (JsonElement a : c.getAsJsonArray("addresses")) {
            if (a.getAsJsonObject().get("addressId").equals(c.get("billingAddressAddressId"))) {
                JsonObject billing = new JsonObject();
                copy(a.getAsJsonObject(), billing, "street", "houseNumber", "postalCode", "city", "country");
                out.add("billingAddress", billing);
            }
        }
        return out;
    }

    private void updateCustomerV2(String uid, JsonObject body) {
        JsonObject c = customers.get(uid);
        copy(body, c, "firstName", "lastName", "dateOfBirth");
        if (body.has("phone")) {
            c.add("phoneNumber", body.get("phone"));
        }
        if (body.has("gender")) {
            c.addProperty("gender", gender(str(body, "gender"), 1, 0));
        }
        if (body.has("billingAddress") && body.get("billingAddress").isJsonObject()) {
            JsonObject address = new JsonObject();
            address.addProperty("addressId", ids.incrementAndGet());
            copy(body.getAsJsonObject("billingAddress"), address, "street", "houseNumber", "postalCode", "city", "country");
            c.getAsJsonArray("addresses").add(address);
            c.add("billingAddressAddressId", address.get("addressId"));
        }
    }

    // ---------------------------------------------------------------- payment methods

    private JsonObject paymentData(String uid, String paymentDataUid) {
        return payments.get(uid).stream().filter(d -> d.get("uid").getAsString().equals(paymentDataUid)).findFirst()
                .orElseThrow(() -> new Failure(404, errors("payment.data.not.found", "paymentDataUid", null)));
    }

    private String newProcess(String uid, String method, String stateMachine, String state, JsonObject properties) {
        String id = "pp-" + ids.incrementAndGet();
        JsonObject process = new JsonObject();
        process.addProperty("paymentProcessId", id);
        process.addProperty("paymentMethodImplementation", method);
        process.addProperty("stateMachineId", stateMachine);
        process.add("currentStates", strings(state));
        process.add("properties", properties);
        process.add("errors", new JsonArray());
        process.addProperty("customerUid", uid);
        processes.put(id, process);
        return id;
    }

    private JsonObject process(String account, String id) {
        JsonObject process = processes.get(id);
        if (process == null) {
            throw new Failure(404, errors("process.not.found", "processId", null));
        }
        own(account, process.get("customerUid").getAsString());
        return process;
    }

    /** Starts registering a payment method: a card waits for its tokenization, a SEPA mandate is checked at once. */
    private String registerPayment(String uid, String method, JsonObject body) {
        JsonObject properties = new JsonObject();
        if ("LOGPAY_CREDIT_CARD".equals(method)) {
            properties.addProperty("eos.ts.payment.logpay.ken.client.id", "stand-in");
            properties.addProperty("eos.ts.payment.logpay.ken.callbackUrl", baseUrl() + "payment/ken_reply");
            String id = newProcess(uid, method, "REGISTER", "WAITING_FOR_CLIENT_KEN", properties);
            properties.addProperty("eos.ts.payment.logpay.ken.mac", ShopData.sha256("stand-in" + id).substring(0, 32));
            return id;
        }
        if ("LOGPAY_SEPA".equals(method)) {
            String iban = str(body, "com.ts.logpay.sepa.iban");
            if (iban == null || !validIban(iban)) {
                return newProcess(uid, method, "REGISTER", "REGISTER_REJECTED", properties);
            }
            properties.addProperty("com.ts.logpay.sepa.iban", iban.replace(" ", ""));
            properties.addProperty("com.ts.logpay.sepa.holder", str(body, "com.ts.logpay.sepa.holder"));
            payments.get(uid).removeIf(d -> "LOGPAY_SEPA".equals(str(d, "paymentMethodImplementation")));
            String dataUid = addPayment(uid, method, properties);
            properties.addProperty("com.ts.payment.data.uid", dataUid);
            return newProcess(uid, method, "REGISTER", "REGISTER_SUCCESS", properties);
        }
        throw new Failure(400, errors("payment.method.not.supported", "paymentMethod", method));
    }

    private String addPayment(String uid, String method, JsonObject properties) {
        JsonObject d = new JsonObject();
        d.addProperty("customerUid", uid);
        d.addProperty("uid", "pd-" + ids.incrementAndGet());
        d.addProperty("paymentMethodImplementation", method);
        d.add("properties", properties.deepCopy());
        d.addProperty("modifiedAt", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString());
        payments.get(uid).add(d);
        defaultPayments.putIfAbsent(uid, d.get("uid").getAsString());
        return d.get("uid").getAsString();
    }

    /** The tokenization form: a valid card of the waiting process becomes a payment method. */
    private Object tokenizeCard(Map<String, String> form) {
        JsonObject process = processes.get(form.get("Sid"));
        if (process == null || !process.get("currentStates").getAsJsonArray().contains(JsonParser.parseString("\"WAITING_FOR_CLIENT_KEN\""))) {
            return 400;
        }
        JsonObject properties = process.getAsJsonObject("properties");
        if (!form.getOrDefault("Mac", "").equals(str(properties, "eos.ts.payment.logpay.ken.mac"))) {
            return 403;
        }
        String pan = form.getOrDefault("Pan", "").replace(" ", "");
        int month = Integer.parseInt(form.getOrDefault("Month", "0"));
        int year = Integer.parseInt(form.getOrDefault("Year", "0")) % 100;
        Instant now = Instant.now();
        int thisYear = now.atZone(java.time.ZoneOffset.UTC).getYear() % 100;
        int thisMonth = now.atZone(java.time.ZoneOffset.UTC).getMonthValue();
        boolean expired = month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth);
        String code = !luhn(pan) ? "12" : expired ? "33" : "0";
        properties.addProperty("com.ts.logpay.credit.card.ken.reply.rc", code);
        if (!"0".equals(code)) {
            process.add("currentStates", strings("REJECTED"));
            return null;
        }
        properties.addProperty("com.ts.logpay.credit.card.ken.reply.digits", pan.substring(pan.length() - 4));
        properties.addProperty("com.ts.logpay.credit.card.ken.reply.type",
                pan.startsWith("4") ? "VISA" : pan.startsWith("5") ? "Mastercard" : pan.startsWith("3") ? "AMEX" : "Kreditkarte");
        properties.addProperty("com.ts.logpay.credit.card.ken.reply.expDate", String.format("%02d%02d", year, month));
        JsonObject stored = properties.deepCopy();
        for (String key : new String[]{"eos.ts.payment.logpay.ken.client.id", "eos.ts.payment.logpay.ken.callbackUrl",
                "eos.ts.payment.logpay.ken.mac", "com.ts.logpay.credit.card.ken.reply.rc"}) {
            stored.remove(key);
        }
        properties.addProperty("com.ts.payment.data.uid", addPayment(str(process, "customerUid"), "LOGPAY_CREDIT_CARD", stored));
        process.add("currentStates", strings("SUCCESS"));
        return null;
    }

    static boolean luhn(String pan) {
        if (!pan.matches("\\d{12,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int digit = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /**
     * Only the shape (two letters, two check digits, then 10 to 30 letters or digits) and the
     * mod-97 remainder of 1 are checked. The length that the IBAN standard (ISO 13616) fixes for
     * each country is not checked, so an IBAN of the wrong length for its country still passes if
     * its check sum matches.
     */
    static boolean validIban(String iban) {
        String s = iban.replace(" ", "").toUpperCase();
        if (!s.matches("[A-Z]{2}\\d{2}[A-Z0-9]{10,30}")) {
            return false;
        }
        String moved = s.substring(4) + s.substring(0, 4);
        int rest = 0;
        for (char ch : moved.toCharArray()) {
            String digits = Character.isDigit(ch) ? String.valueOf(ch) : String.valueOf(ch - 'A' + 10);
            for (char d : digits.toCharArray()) {
                rest = (rest * 10 + d - '0') % 97;
            }
        }
        return rest == 1;
    }

    // ---------------------------------------------------------------- orders

    private static boolean isPaid(Order o) {
        return "FINALIZED".equals(o.json.get("orderState").getAsString());
    }

    private Order order(String uid, java.util.function.Predicate<Order> which) {
        for (Order o : orders) {
            if (o.customerUid.equals(uid) && which.test(o)) {
                return o;
            }
        }
        throw new Failure(404, errors("order_service.order.not.found", null, null));
    }

    /**
     * Checks the order against the data set (known articles at their price, a payment method of
     * the customer), computes its items and total and keeps it unpaid.
     */
    private String startOrder(String account, JsonObject request) {
        String uid = own(account, account);
        JsonArray items = request.has("orderItems") ? request.getAsJsonArray("orderItems") : new JsonArray();
        JsonArray errorList = new JsonArray();
        JsonArray orderItems = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        for (int i = 0; i < items.size(); i++) {
            JsonObject item = items.get(i).getAsJsonObject();
            String ref = "order.arg0.product.orderItems[" + i + "]";
            ShopData.Article article = data.articlesByNumber.get(str(item, "articleSerialNumber"));
            if (article == null) {
                errorList.add(errorDto("order_service.article.unknown", ref + ".articleSerialNumber", null));
                continue;
            }
            if (item.get("priceWithTax") == null || article.price.compareTo(item.get("priceWithTax").getAsBigDecimal()) != 0) {
                errorList.add(errorDto("order_service.article.price.changed", ref + ".priceWithTax", article.price.toPlainString()));
                continue;
            }
            int quantity = item.has("quantity") ? item.get("quantity").getAsInt() : 1;
            total = total.add(article.price.multiply(BigDecimal.valueOf(quantity)));
            orderItems.add(orderItem(article, item, quantity, now));
        }
        if (items.size() == 0) {
            errorList.add(errorDto("order_service.order.empty", "order.arg0.product.orderItems", null));
        }
        String paymentUid = str(request, "paymentDataUid");
        if (paymentUid == null || payments.get(uid).stream().noneMatch(d -> d.get("uid").getAsString().equals(paymentUid))) {
            errorList.add(errorDto("order_service.token.payment.method.not.allowed", "order.arg0.paymentDataUid", null));
        }
        if (errorList.size() > 0) {
            throw new Failure(400, object("errors", errorList));
        }
        Order o = new Order();
        o.customerUid = uid;
        o.deviceId = str(request, "deviceId");
        o.paymentDataUid = paymentUid;
        o.paymentMethod = str(request, "paymentMethodImplementation");
        o.total = total;
        o.created = now;
        o.json = new JsonObject();
        o.json.addProperty("id", ids.incrementAndGet());
        o.json.addProperty("orderNumber", "B" + o.json.get("id").getAsLong());
        o.json.addProperty("origin", "MOBILE_SHOP");
        o.json.addProperty("orderState", "WAITING_FOR_PAYMENT");
        o.json.add("orderItems", orderItems);
        o.processId = "op-" + ids.incrementAndGet();
        JsonObject process = new JsonObject();
        process.addProperty("processId", o.processId);
        process.addProperty("stateMachineId", "DEFAULT");
        process.add("currentStates", strings("WAITING_FOR_PAYMENT"));
        process.add("errors", new JsonArray());
        process.addProperty("customerUid", uid);
        processes.put(o.processId, process);
        JsonObject paymentProperties = new JsonObject();
        paymentProperties.addProperty("amount", total.toPlainString());
        paymentProperties.addProperty("com.ts.payment.data.uid", paymentUid);
        o.paymentProcessId = newProcess(uid, o.paymentMethod, "PAYMENT", "WAITING_FOR_PAYMENT", paymentProperties);
        orders.add(o);
        return o.processId;
    }

    private JsonObject orderItem(ShopData.Article article, JsonObject item, int quantity, Instant now) {
        JsonObject out = new JsonObject();
        out.addProperty("id", ids.incrementAndGet());
        out.addProperty("orderItemType", "TICKET");
        out.addProperty("articleSerialNumber", article.number);
        out.addProperty("productDisplayName", article.product.get("displayName").getAsString());
        out.addProperty("quantity", quantity);
        out.addProperty("priceWithTax", article.price);
        out.add("taxRate", article.product.get("taxRate"));
        out.addProperty("passengerIsCustomer", !item.has("personalization") || item.get("personalization").isJsonNull());
        JsonObject values = item.has("propertyValues") && item.get("propertyValues").isJsonObject()
                ? item.getAsJsonObject("propertyValues").deepCopy() : new JsonObject();
        article.values.forEach(values::addProperty);
        out.add("propertyValues", values);
        String area = article.values.get("_area");
        if (area != null) {
            JsonObject value = new JsonObject();
            value.addProperty("key", "_area");
            value.addProperty("value", area);
            value.addProperty("representation", ShopData.representation(article.product, "_area", area));
            out.add("area", value);
        }
        Instant start = item.has("validityStartDateTime") ? Instant.parse(str(item, "validityStartDateTime")) : now;
        out.addProperty("validityStartDateTime", start.toString());
        out.addProperty("validityStopDateTime", start.plus(validity(article)).toString());
        JsonObject spatial = new JsonObject();
        spatial.add("start", item.get("validityStartPoint"));
        spatial.add("stop", item.get("validityStopPoint"));
        out.add("spatialValidity", spatial);
        out.addProperty("revoked", false);
        out.addProperty("ticketInvalidForDevice", false);
        if (item.has("personalization")) {
            out.add("personalization", item.get("personalization"));
        }
        return out;
    }

    private static Duration validity(ShopData.Article article) {
        String text = article.product.get("validity").getAsString();
        return text.startsWith("PT") ? Duration.parse(text) : Duration.ofDays(java.time.Period.parse(text).getDays());
    }

    /** The customer's paid orders, each item marked when its ticket lives on another device. */
    private Object orders(String uid, String deviceId, boolean onlyActive, String cacheSerial) {
        JsonArray list = new JsonArray();
        Instant now = Instant.now();
        for (Order o : orders) {
            if (!o.customerUid.equals(uid) || !isPaid(o)) {
                continue;
            }
            JsonObject order = o.json.deepCopy();
            JsonArray items = new JsonArray();
            for (JsonElement e : order.getAsJsonArray("orderItems")) {
                JsonObject item = e.getAsJsonObject();
                item.remove("personalization");
                item.addProperty("ticketInvalidForDevice", deviceId == null || !deviceId.equals(o.deviceId));
                if (!onlyActive || Instant.parse(str(item, "validityStopDateTime")).isAfter(now)) {
                    items.add(item);
                }
            }
            if (items.size() > 0 || !onlyActive) {
                order.add("orderItems", items);
                list.add(order);
            }
        }
        String serial = ShopData.sha256(list.toString()).substring(0, 12);
        if (serial.equals(cacheSerial)) {
            return 304;
        }
        JsonObject out = new JsonObject();
        out.add("orders", list);
        out.addProperty("cacheSerial", serial);
        return out;
    }

    /** The ticket of a paid order item, as the library's VDV ticket content. */
    private JsonObject ticket(Order o, JsonObject item) {
        JsonObject customer = customers.get(o.customerUid);
        JsonObject holder = item.has("personalization") && item.get("personalization").isJsonObject()
                ? item.getAsJsonObject("personalization") : customer;
        JsonObject values = item.getAsJsonObject("propertyValues");
        ShopData.Article article = data.articlesByNumber.get(str(item, "articleSerialNumber"));
        JsonObject t = new JsonObject();
        t.addProperty("ticketId", o.json.get("orderNumber").getAsString() + "-" + item.get("id").getAsLong());
        t.add("orderItemId", item.get("id"));
        t.add("ticketName", item.get("productDisplayName"));
        t.addProperty("ticketHolder", str(holder, "firstName") + " " + str(holder, "lastName"));
        if (values.has("fare")) {
            t.addProperty("passengerType", ShopData.representation(article.product, "fare", str(values, "fare")));
        }
        t.add("validityStartTime", item.get("validityStartDateTime"));
        t.add("validityStopTime", item.get("validityStopDateTime"));
        if (item.has("area")) {
            t.add("validityArea", item.getAsJsonObject("area").get("representation"));
        } else if (values.has("zones")) {
            t.addProperty("validityArea", ShopData.representation(article.product, "zones", str(values, "zones")));
        }
        t.add("validityDuration", article.product.get("validity"));
        t.add("totalPrice", item.get("priceWithTax"));
        t.addProperty("currency", "EUR");
        t.addProperty("buyDate", o.created.toString());
        JsonElement start = item.getAsJsonObject("spatialValidity").get("start");
        if (start != null && start.isJsonObject()) {
            t.add("startPointId", start.getAsJsonObject().get("pointId"));
            t.add("startPointName", start.getAsJsonObject().get("name"));
            t.add("startPointRegion", start.getAsJsonObject().get("region"));
        }
        String entitlement = String.join("|", t.get("ticketId").getAsString(), str(item, "articleSerialNumber"),
                str(item, "validityStartDateTime"), str(item, "validityStopDateTime"), t.get("ticketHolder").getAsString());
        // The entitlement is only the Base64 of the ticket fields joined by '|', with no
        // signature, unlike the signed entitlement of a VDV-KA ticket.
        t.addProperty("signedEntitlement", Base64.getEncoder().encodeToString(entitlement.getBytes(StandardCharsets.UTF_8)));
        return t;
    }

    // ---------------------------------------------------------------- JSON helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) {
                to.add(key, from.get(key));
            }
        }
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return o;
    }

    private static JsonArray strings(String... values) {
        JsonArray a = new JsonArray();
        for (String v : values) {
            a.add(v);
        }
        return a;
    }

    private static JsonObject error(String code) {
        return object("error", code);
    }

    private static JsonObject errorDto(String code, String ref, String message) {
        JsonObject e = new JsonObject();
        e.addProperty("errorCode", code);
        e.addProperty("ref", ref);
        e.addProperty("message", message);
        return e;
    }

    private static JsonObject errors(String code, String ref, String message) {
        JsonArray list = new JsonArray();
        list.add(errorDto(code, ref, message));
        return object("errors", list);
    }
}

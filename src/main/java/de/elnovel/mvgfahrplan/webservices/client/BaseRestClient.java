/*
 * Sends HTTP requests to a JSON REST service under a base URL and turns the replies into Java
 * objects. Each request method builds the full URL and adds the API key, either as a query
 * parameter or as a form field. It then opens an HttpURLConnection with the shared timeouts and
 * the optional Basic authorization and user agent, and hands it to readResponse. readResponse maps
 * a 2xx body to the requested type with the shared Jackson mapper, unpacking gzip and echoing the
 * text to an optional Monitor. It turns every other status into a ResponseException. Timeouts,
 * mapper, monitor and user agent are fields read on each call, so setters affect later requests.
 */
package de.elnovel.mvgfahrplan.webservices.client;

import org.apache.commons.io.IOUtils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;

import de.elnovel.mvgfahrplan.webservices.client.model.Parameters;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PushbackInputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import encoding.Base64Encoding;

import lombok.SneakyThrows;

/**
 * 
 * Geerbte Model-Klasse für REST-Clients
 */
public class BaseRestClient {

  private static final Logger LOG = Logger.getLogger(BaseRestClient.class.getName());

  /**
   * Protected so subclasses can name the same charset when encoding.
   */
  protected static final String UTF_8 = "UTF-8";

  private static final String HTTP_HEADER_ACCEPT = "Accept";
  private static final String HTTP_HEADER_ACCEPT_ENCODING = "Accept-Encoding";
  private static final String HTTP_HEADER_CONTENT_TYPE = "Content-Type";
  private static final String HTTP_HEADER_AUTHORIZATION = "Authorization";
  private static final String HTTP_HEADER_CONTENT_USER_AGENT = "User-Agent";

  private static final String HTTP_METHOD_GET = "GET";
  private static final String HTTP_METHOD_POST = "POST";
  private static final String HTTP_METHOD_DELETE = "DELETE";

  /**
   * Name of the query or form parameter that carries the key. delete and postJson also search the
   * whole URL for this text and skip adding the key when it is found.
   */
  private static final String HTTP_PARAM_API_KEY = "apiKey";

  /**
   * A null key means no key is sent. get and postFormUrlencoded still add an empty or blank key,
   * while delete and postJson skip it.
   */
  private String apiKey;
  private String baseUrl;
  /**
   * Complete Authorization header value, set only when both username and password were given;
   * otherwise null and no header is sent.
   */
  private String basicAuthString;
  private String userAgent;
  /**
   * Both timeouts are in milliseconds and default to 10 000.
   */
  private int connectTimeout = 10 * 1000;
  private ObjectMapper mapper;
  private int readTimeout = 10 * 1000;
  /**
   * Optional. When null, response bodies are parsed straight from the stream instead of being
   * buffered as text first.
   */
  private Monitor monitor;
  private static final Charset UTF_8_CHARSET = Charset.forName(UTF_8);


  /**
   * onRequest receives the method and full URL before the connection is opened. onBytesReceived
   * receives running counts while a body is copied, and onResponse the complete decoded body text.
   */
  public interface Monitor {
    public void onRequest(String method, String request);

    public void onResponse(String response);

    public void onBytesReceived(long bytes);
  }

  /**
   * Once enabled, records each character handed out so that toString returns the text read so far.
   * NUL characters are left out of the record but still returned to the caller.
   */
  public class BufferedMonitoredReader extends BufferedReader {

    private boolean enableStringBuilder;
    private StringBuilder stringBuilder = new StringBuilder();

    public BufferedMonitoredReader(Reader in) {
      super(in);
    }

    @Override
    public int read() throws IOException {
      final int read = super.read();

      if (read != -1 && enableStringBuilder) {
        if (read != '\0') {
          stringBuilder.append((char) read);
        }
      }

      return read;
    }

    public BufferedMonitoredReader(Reader in, int sz) {
      super(in, sz);
    }

    /**
     * Only the filled range, off to off+read, is recorded. At end of stream read is -1, so the
     * loop runs zero times.
     */
    public int read(char cbuf[], int off, int len) throws IOException {
      final int read = super.read(cbuf, off, len);
      if (enableStringBuilder) {
        for (int i = off; i < off + read; i++) {
          if (cbuf[i] != '\0') {
            stringBuilder.append(cbuf[i]);
          }
        }
      }
      return read;
    }

    public boolean isEnableStringBuilder() {
      return enableStringBuilder;
    }

    /**
     * readLine strips the line terminator, so lines recorded through it follow each other with no
     * line breaks.
     */
    public String readLine() throws IOException {
      String line = super.readLine();
      if (enableStringBuilder && line != null) {
        stringBuilder.append(line);
      }
      return line;
    }

    public void setEnableStringBuilder(boolean enableStringBuilder) {
      this.enableStringBuilder = enableStringBuilder;
    }

    @Override
    public String toString() {
      return stringBuilder.toString();
    }

  }

  /**
   * The mapper ignores unknown JSON properties and reads unknown enum constants as null, so extra
   * server fields do not make parsing fail.
   */
  public BaseRestClient(final String baseUrl) {
    this.baseUrl = baseUrl;
    mapper = new ObjectMapper();
    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
  }

  public BaseRestClient(final String baseUrl, final String apiKey) {
    this(baseUrl);
    this.apiKey = apiKey;
  }

  public BaseRestClient(final String baseUrl, final String apiKey, final String username,
      final String password) {
    this(baseUrl, apiKey);
    if (username != null && password != null) {
      final String userpassword = username + ":" + password;
      // The header value is "Basic " plus the Base64 of the UTF-8 bytes of "username:password". If
      // either value is null, no header is built.
      basicAuthString =
          "Basic " + new String(Base64Encoding.encode(userpassword.getBytes(UTF_8_CHARSET)));
    }

    // A second mapper with the same settings replaces the one made by the base constructor.
    mapper = new ObjectMapper();
    mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    mapper.enable(DeserializationFeature.READ_UNKNOWN_ENUM_VALUES_AS_NULL);
  }

  /**
   * Appends the key unless it is null or blank, or the URL already contains "apiKey". Example:
   * "x?a=1" has query "a=1" and gets "&apiKey=K"; "x" gets "?apiKey=K"; "x?" gets "apiKey=K". The
   * key is appended without URL encoding.
   */
  protected <T> T delete(String path, Class<T> type) {
    String url = getBaseUrl().concat(path);
    if (apiKey != null && !apiKey.trim().isEmpty() && !url.contains(HTTP_PARAM_API_KEY)) {
      try {
        final URL parsedUrl = new URL(url);
        // prüfen ob schon Parameter
        if (parsedUrl.getQuery() != null && !parsedUrl.getQuery().trim().isEmpty()) {
          url = url.concat("&");
        }
        else if (!url.endsWith("?")) {
          url = url.concat("?");
        }
        url = url.concat(HTTP_PARAM_API_KEY).concat("=").concat(apiKey);
      } catch (MalformedURLException e) {
        throw new IllegalArgumentException("Malformed URL:" + path, e);
      }

    }

    return delete(url, "application/json", type);
  }

  @SneakyThrows
  private <T> T delete(String path, String contentType, Class<T> type) {
    try {
      if (monitor != null) {
        monitor.onRequest(HTTP_METHOD_DELETE, path);
      }
      final Map<String, String> headers = new HashMap<String, String>();
      acceptGzipEncoding(headers);
      final HttpURLConnection urlConnection = createHttpConnection(new URL(path), headers, getConnectTimeout(), getReadTimeout());
      if (contentType != null) {
        urlConnection.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, contentType);
      }
      urlConnection.setRequestMethod(HTTP_METHOD_DELETE);
      urlConnection.setDoOutput(true);
      return readResponse(urlConnection, type);
    } catch (ResponseException re) {
      throw re;
    } catch (Exception e) {
      throw new ResponseException("DELETE Request Error: " + e.getMessage(), e);
    }
  }

  private void acceptGzipEncoding(Map<String, String> headers) {
    headers.put(HTTP_HEADER_ACCEPT_ENCODING, "gzip");
  }

  @SneakyThrows
  private <T> T postData(String path, final String contentType, byte[] rawData, Class<T> type) {
    try {
      if (monitor != null) {
        monitor.onRequest(HTTP_METHOD_POST, path);
      }
      final Map<String, String> headers = new HashMap<String, String>();
      acceptGzipEncoding(headers);
      final HttpURLConnection urlConnection = createHttpConnection(new URL(path), headers, getConnectTimeout(), getReadTimeout());
      if (contentType != null) {
        urlConnection.setRequestProperty(HTTP_HEADER_CONTENT_TYPE, contentType);
      }
      urlConnection.setRequestMethod(HTTP_METHOD_POST);
      urlConnection.setDoOutput(true);
      if (rawData != null) {
        DataOutputStream dataOutputStream =
            new DataOutputStream(urlConnection.getOutputStream());
        dataOutputStream.write(rawData);
        dataOutputStream.flush();
        dataOutputStream.close();
      }
      return readResponse(urlConnection, type);
    } catch (ResponseException re) {
      throw re;
    } catch (Exception e) {
      throw new ResponseException("POST Request Error: " + e.getMessage(), e);
    }
  }

  /**
   * doanload bytes of a file
   *
   * @param path
   * @param parameters
   * @param options
   * @return
   * @throws ResponseException
   */
  public byte[] file(final String path, final Parameters parameters,
      final Map<String, String> options) throws ResponseException {
    // Passes the connect timeout, which the four-argument overload then uses as the read timeout.
    return file(path, parameters, options, getConnectTimeout());
  }

  /**
   * Copies the stream into the writer and reports the number of received characters to the
   * monitor.
   *
   * @param stream
   * @param writer
   * @param monitor
   * @throws IOException
   */
  public static void copyMonitored(InputStream stream,
      Writer writer,
      Monitor monitor) throws IOException {
    // InputStreamReader without a charset decodes with the platform default, so the counts are
    // characters, not bytes. The monitor gets the count before each chunk and the total at the
    // end. A 5000-character body reports 0, 4096 and 5000.
    final Reader reader = new InputStreamReader(stream);

    final char[] buffer = new char[4096];
    int read;

    long bytesReceived = 0;
    while (-1 != (read = reader.read(buffer))) {
      if (monitor != null) {
        monitor.onBytesReceived(bytesReceived);
      }
      writer.write(buffer, 0, read);
      bytesReceived += read;
    }

    if (monitor != null) {
      monitor.onBytesReceived(bytesReceived);
    }

  }

  private HttpURLConnection createHttpConnection(URL url, Map<String, String> headers,
      Integer connectTimeout, Integer readTimeout) throws IOException {
    // The given headers are set first, then Authorization and User-Agent, so these two overwrite
    // entries of the same name in the map.
    final HttpURLConnection httpUrlConnection = (HttpURLConnection) url.openConnection();
    httpUrlConnection.setReadTimeout(readTimeout);
    httpUrlConnection.setConnectTimeout(connectTimeout);

    if (headers != null && !headers.isEmpty()) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        httpUrlConnection.setRequestProperty(entry.getKey(), entry.getValue());
      }
    }

    if (basicAuthString != null) {
      httpUrlConnection.setRequestProperty(HTTP_HEADER_AUTHORIZATION, basicAuthString);
    }

    if (userAgent != null) {
      httpUrlConnection.setRequestProperty(HTTP_HEADER_CONTENT_USER_AGENT, userAgent);
    }

    return httpUrlConnection;
  }

  public static InputStream decompressStream(InputStream inputStream) throws IOException {
    // Peeks at two bytes and pushes them back so the returned stream still starts at the first
    // byte. GZIP_MAGIC is little-endian, so the first byte is its low byte. A body that is not
    // gzip comes back as it is, even if the header said gzip. An empty stream leaves the signature
    // at zero and also comes back plain.
    final PushbackInputStream pushbackInputStream = new PushbackInputStream(inputStream, 2);

    final byte[] signature = new byte[2];
    final int signatureLength = pushbackInputStream.read(signature);
    if (signatureLength > 0) {
      pushbackInputStream.unread(signature, 0, signatureLength);
    }

    if (signature[0] == (byte) GZIPInputStream.GZIP_MAGIC
        && (signature[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8))) {
      return new GZIPInputStream(pushbackInputStream);

    } else {
      return pushbackInputStream;
    }

  }

  /**
   * Installs a TLS socket factory using the platform's default server certificate check for all
   * following HTTPS or WSS connection.
   */
  public static void disableSslCertificateCheck() {
    // Install a socket factory backed by the platform's default trust managers
    try {
      // Null key managers and trust managers make init use the platform defaults. The factory
      // becomes the default for HttpsURLConnection instances created afterwards, and any exception
      // leaves the earlier factory in place.
      SSLContext sc = SSLContext.getInstance("TLS");
      sc.init(null, null, new java.security.SecureRandom());
      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
    } catch (Exception e) {
    }
  }

  /**
   * performs a file download by HTTP GET and reads it as byte[]
   *
   * @param path
   * @param parameters
   * @param options
   * @param connectTimeout_ms used as the read timeout of the connection
   * @return
   * @throws ResponseException
   */
  public byte[] file(final String path, final Parameters parameters,
      final Map<String, String> options, final int connectTimeout_ms) throws ResponseException {
    byte[] responseRawData = null;
    HttpURLConnection urlConnection = null;
    // Stays null; it only feeds the monitor's fallback argument.
    String rawResult = null;

    try {
      // Adds Accept-Encoding to a copy of the caller's map. With null options no such header is
      // sent. A gzip-encoded response is decoded before the bytes are returned.
      final Map<String, String> headers =
          options != null ? new HashMap<String, String>(options) : null;
      if (headers != null) {
        acceptGzipEncoding(headers);
      }
      final URL url = new URL(prepareGetHttpConnection(path, parameters));
      urlConnection = createHttpConnection(url, headers, getConnectTimeout(), connectTimeout_ms);
      urlConnection.setRequestMethod(HTTP_METHOD_GET);

      // The body is unpacked only when the Content-Encoding header names gzip, and
      // decompressStream still checks the magic bytes.
      InputStream inputStream = urlConnection.getInputStream();
      final String contentEncoding = urlConnection.getHeaderField("Content-Encoding");
      if (contentEncoding != null && contentEncoding.contains("gzip")) {
        inputStream = decompressStream(inputStream);
      }
      responseRawData = IOUtils.toByteArray(inputStream);

      if (monitor != null) {
        // The bytes are decoded with the platform default charset for the monitor.
        monitor.onResponse(responseRawData != null ? new String(responseRawData) : rawResult);
      }

    } catch (Exception e) {
      // Without a connection the error is wrapped directly. Otherwise readResponse is called to
      // turn an error status into a ResponseException that carries status, body, type and title.
      // If it returns normally, responseRawData is still null and null is returned.
      if (urlConnection == null) {
        throw new ResponseException("GET Request Error while fetching file: " + e.getMessage(), e);
      }
      try {
        readResponse(urlConnection, byte[].class);
      } catch (IOException ioexception) {
        throw new ResponseException("GET Request Error while fetching file: " + e.getMessage(), e);
      }
    }

    return responseRawData;
  }

  /**
   * fetches an object from the server identified by the path and fetches it as an instance of the
   * (concrete and instantiable) class
   * 
   * @param path
   * @param type
   * @return
   * @throws ResponseException
   */
  public <T> T get(String path, Class<T> type) {
    return get(path, new Parameters(), type);
  }

  /**
   * fetches an object from the server identified by the path and its filter-parameters and fetches
   * it as an instance of the (concrete and instantiable) class
   * 
   * @param path
   * @param parameters
   * @param type
   * @return
   * @throws ResponseException
   */
  public <T> T get(String path, Parameters parameters, Class<T> type) {
    // A null timeout means the readTimeout field is used.
    return get(path, parameters, null, type);
  }

  /**
   * fetches an object from the server identified by the path and its filter-parameters and fetches
   * it as an instance of the (concrete and instantiable) class with timeout parameter
   * 
   * @param path
   * @param parameters
   * @param timeout_ms
   * @param type
   * @return
   * @throws ResponseException
   */
  @SneakyThrows
  public <T> T get(String path, Parameters parameters, Integer timeout_ms, Class<T> type) {
    try {
      // The full URL, including the query string and the API key; the monitor has already been
      // told about it.
      final String rawResult =
          prepareGetHttpConnection(path, parameters);
      final URL url = new URL(rawResult);
      final Map<String, String> headers = new HashMap<String, String>();
      headers.put(HTTP_HEADER_ACCEPT, "application/json");
      acceptGzipEncoding(headers);
      final HttpURLConnection urlConnection =
          createHttpConnection(url, headers, getConnectTimeout(), (timeout_ms != null) ? timeout_ms : getReadTimeout());
      urlConnection.setRequestMethod(HTTP_METHOD_GET);
      return readResponse(urlConnection, type);
    } catch (ResponseException re) {
      throw re;
    } catch (Exception e) {
      throw new ResponseException("GET Request Error: " + e.getMessage(), e);
    }
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  public int getConnectTimeout() {
    return connectTimeout;
  }

  public ObjectMapper getMapper() {
    return mapper;
  }


  public Monitor getMonitor() {
    return monitor;
  }

  public int getReadTimeout() {
    return readTimeout;
  }

  /**
   * Joins the first two bytes as little-endian. Example: 0x1f and 0x8b give 0x1f | 0x8b00 =
   * 0x8b1f, which is GZIP_MAGIC. The masks stop the sign of a negative byte from spreading into
   * the upper bits. Null or fewer than two bytes gives false.
   */
  protected boolean isGzipByteStream(byte[] rawData) {
    boolean result = false;
    if (rawData == null || rawData.length < 2)
      return result;
    int head = ((int) rawData[0] & 0xff) | ((rawData[1] << 8) & 0xff00);
    if (GZIPInputStream.GZIP_MAGIC == head) {
      result = true;
    }
    return result;
  }

  /**
   * Serializes the object to JSON and reads it back as a String-to-String map, then adds each
   * entry as a parameter. A field whose value cannot be read as a String makes the conversion
   * throw RuntimeException. The HashMap does not fix the order of the parameters.
   */
  protected Parameters object2ParamMap(Object object) {
    HashMap<String, String> filterMap = new HashMap<String, String>();
    try {
      filterMap = (new ObjectMapper()).readValue(objectToJsonString(object, false),
          TypeFactory.defaultInstance().constructMapType(HashMap.class, String.class, String.class));
    } catch (IOException e) {
      throw new RuntimeException("object 2 parameters conversion error", e);
    }

    Parameters parameters = new Parameters();
    for (Map.Entry<String, String> entry : filterMap.entrySet()) {
      parameters.addParameter(entry.getKey(), entry.getValue());
    }
    return parameters;
  }

  /**
   * The key goes into the form body, not the URL, and is added to the passed Parameters object
   * itself. A null params is replaced by an empty one first.
   */
  protected <T> T postFormUrlencoded(String path, Parameters params, Class<T> type)
      throws ClientException {
    if (params == null) {
      params = new Parameters();
    }

    if (apiKey != null) {
      params.addParameter(HTTP_PARAM_API_KEY, apiKey);
    }

    try {
      final byte[] data = params.createParameterString().getBytes(UTF_8_CHARSET);
      // The body bytes are UTF-8. The base URL and path are joined with no query added.
      return postData(getBaseUrl().concat(path), "application/x-www-form-urlencoded", data, type);
    } catch (UnsupportedEncodingException e) {
      throw new ClientException("Encoding wird nicht unterstuetzt.", e);
    }
  }

  /**
   * Adds the key to the URL with the same rules as delete. A null jsonString causes a
   * NullPointerException at getBytes.
   */
  protected <T> T postJson(String path, String jsonString, Class<T> type) {
    String url = getBaseUrl().concat(path);
    if (apiKey != null && !apiKey.trim().isEmpty() && !url.contains(HTTP_PARAM_API_KEY)) {
      try {
        final URL parsedUrl = new URL(url);
        // prüfen ob schon Parameter
        if (parsedUrl.getQuery() != null && !parsedUrl.getQuery().trim().isEmpty()) {
          url = url.concat("&");
        }
        else if (!url.endsWith("?")) {
          url = url.concat("?");
        }
        url = url.concat(HTTP_PARAM_API_KEY).concat("=").concat(apiKey);
      } catch (MalformedURLException e) {
        throw new IllegalArgumentException("Malformed URL:" + path, e);
      }

    }
    return postData(url, "application/json", jsonString.getBytes(UTF_8_CHARSET), type);
  }

  /**
   * Adds the key to the caller's Parameters, creating one only when parameters is null and a key
   * exists. "?" is added only when at least one parameter is present. Reporting to the monitor
   * happens here, before get or file opens the connection.
   */
  private String prepareGetHttpConnection(String path, Parameters parameters)
      throws UnsupportedEncodingException {
    if (apiKey != null) {

      if (parameters == null)
        parameters = new Parameters();
      parameters.addParameter(HTTP_PARAM_API_KEY, apiKey);
    }

    String url = getBaseUrl() + path;
    if (parameters != null) {
      if (parameters.size() > 0)
        url += "?";
      url += parameters.createParameterString();
    }

    if (monitor != null) {
      monitor.onRequest(HTTP_METHOD_GET, url);
    }
    return url;
  }

  private <T> T readResponse(final HttpURLConnection urlConnection,
      Class<T> type) throws IOException, ResponseException {
    // Asking for the status code sends the request if it has not been sent yet.
    final int response = urlConnection.getResponseCode();
    // Any 2xx status counts as success, and 204 returns null. Every other status goes to the
    // error branch.
    if (response >= HttpURLConnection.HTTP_OK && response < HttpURLConnection.HTTP_MULT_CHOICE) {
      // A 204 returns null before any body stream is opened.
      if (response == HttpURLConnection.HTTP_NO_CONTENT) {
        return null;
      }

      InputStream inputStream = urlConnection.getInputStream();

      String contentEncoding =
          urlConnection.getHeaderField("Content-Encoding");

      boolean isGzip = (contentEncoding != null && contentEncoding.contains("gzip"));

      // A failure while reading the gzip header is reported as a ResponseException that names the
      // encoding mismatch.
      if (isGzip) {
        try {
          inputStream = decompressStream(inputStream);
        } catch (Exception ex) {
          throw new ResponseException(
              "Content-Encoding is marked as gzip, but content itself is not a gzip byte stream!",
              ex);
        }
      }

      StringWriter writer = null;
      // With a monitor, the whole body is copied into the writer and the stream is used up.
      // Parsing below must then read the writer's text instead of the stream.
      if (monitor != null) {
        writer = new StringWriter();
        copyMonitored(inputStream, writer, monitor);
        monitor.onResponse(writer.toString());
      }

      T result = null;

      String contentType =
          urlConnection.getHeaderField(HTTP_HEADER_CONTENT_TYPE);
      // A String target with a text/plain or text/html reply returns the raw text. A JSON or
      // text/plain reply for other types goes through the mapper. A missing or other content type
      // returns null and leaves the body unread.
      if (contentType != null) {

        if (String.class == type && (contentType.contains("text/plain") || contentType.contains("text/html"))) {

          StringWriter textWriter = writer;
          if (textWriter == null) {
            textWriter = new StringWriter();
            IOUtils.copy(inputStream, textWriter);
          }
          result = (T) textWriter.toString();

        } else if (contentType.contains("application/json") ||
            contentType.contains("text/plain")) {

          if (writer == null) {
            result = getMapper().readValue(inputStream, type);
          } else {
            result = getMapper().readValue(writer.toString(), type);
          }
        }
      }

      return result;
    } else {
      // The error body may be gzip as well, and decompressStream detects that by its magic bytes.
      // readLine drops line breaks, so the collected body is one run of text.
      BufferedReader br = new BufferedReader(new InputStreamReader(decompressStream(urlConnection.getErrorStream())));
      String strLine = "";
      StringBuffer error = new StringBuffer();
      while ((strLine = br.readLine()) != null) {
        error.append(strLine);
      }
      br.close();

      ResponseException responseException =
          new ResponseException("Fehler bei der Verarbeitung des Requests " + error.toString());
      responseException.setStatusCode(response);
      responseException.setRawBody(error.toString());

      Map<String, Object> jsonObj = new HashMap<String, Object>();

      // A 401 whose status message equals "Authorization Required", ignoring case, gets a fixed
      // type and title. Any other non-empty body is parsed as a JSON object. If parsing fails,
      // this is only logged and the exception is thrown without type and title.
      if (response == HttpURLConnection.HTTP_UNAUTHORIZED
          && urlConnection.getResponseMessage().equalsIgnoreCase("Authorization Required")) {
        jsonObj.put("type", "authorization_required");
        jsonObj.put("title", "Bitte pruefen Sie ihre Credentials, der Zugriff ist nur autorisiert moeglich.");
      } else {
        if (error.toString().trim().length() > 0) {
          try {
            jsonObj = new ObjectMapper().reader(Map.class).readValue(error.toString());
          } catch (IOException e) {
            LOG.severe("JSON parsing error. Cannot read error response from server.");
          }
        }
      }

      // Only String values are copied; missing or non-String type or title fields leave them
      // unset.
      if (jsonObj.containsKey("type") && jsonObj.get("type") instanceof String)
        responseException.setExceptionType(((String) jsonObj.get("type")));
      if (jsonObj.containsKey("title") && jsonObj.get("title") instanceof String)
        responseException.setTitle(((String) jsonObj.get("title")));
      throw responseException;
    }
  }

  /**
   * Serializes the object to JSON, URL-encoded if encode is set.
   * 
   * @param object
   * @param encode
   */
  protected String objectToJsonString(Object object, boolean encode) {
    String jsonString;
    try {
      // Uses a fresh default ObjectMapper, so a mapper given to setMapper does not affect
      // serialization.
      jsonString = (new ObjectMapper()).writeValueAsString(object);
    } catch (JsonProcessingException e) {
      throw new RuntimeException("json serialize error");
    }

    try {
      // With encode set, the JSON is form-encoded as UTF-8, so spaces become "+" and braces and
      // quotes become %-escapes.
      return encode == true ? URLEncoder.encode(jsonString, UTF_8) : jsonString;
    } catch (UnsupportedEncodingException e) {
      throw new RuntimeException("param urlencode error");
    }

  }

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public void setConnectTimeout(int connectTimeout) {
    this.connectTimeout = connectTimeout;
  }

  public void setMapper(ObjectMapper mapper) {
    // The new mapper is used by readResponse for all later successful bodies. Error bodies and
    // object2ParamMap still use their own fresh mappers.
    this.mapper = mapper;
  }

  /**
   * @param monitor the monitor to set
   */
  public void setMonitor(Monitor monitor) {
    this.monitor = monitor;
  }

  public void setReadTimeout(int readTimeout) {
    this.readTimeout = readTimeout;
  }

  public void setUserAgent(String userAgent) {
    // While null, which is the default, no User-Agent header is set here and the connection's own
    // default applies.
    this.userAgent = userAgent;
  }

}

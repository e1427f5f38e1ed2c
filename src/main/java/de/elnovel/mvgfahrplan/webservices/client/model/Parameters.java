/*
 * Collects HTTP parameters as an ordered multimap from each name to a list of values, and renders
 * them as an ampersand-separated name=value string. addParameter appends values, so repeating a
 * name produces repeated pairs. The LinkedHashMap keeps names in first-insertion order for
 * rendering. Every mutator returns this, which allows chained calls.
 */
package de.elnovel.mvgfahrplan.webservices.client.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Parameters {

    private static final char PARAMETER_DELIMITER = '&';
    private static final char PARAMETER_EQUALS_CHAR = '=';
    private static final String UTF_8 = "UTF-8";

    /**
     * A name's list may hold null values and duplicates, kept in the order they were added.
     */
    private Map<String, List<String>> httpParamMap = new LinkedHashMap<String, List<String>>();

    /**
     * a multimap with all parameters as a string after an '?' char
     * similar to the form urlencoded format; parameters without a value are omitted
     * @return http parameter string
     * @throws UnsupportedEncodingException
     */
    public String createParameterString() throws UnsupportedEncodingException {
        return createParameterString(false);
    }

    /**
     * a multimap with all parameters as a string after an '?' char
     * similar to the form urlencoded format
     * @param includeParametersWithoutValue if true, parameters without a value are written as {@code name=}
     * @return http parameter string
     * @throws UnsupportedEncodingException
     */
    public String createParameterString(boolean includeParametersWithoutValue) throws UnsupportedEncodingException {
        // firstParam records whether nothing has been written yet across entries. firstValue does
        // the same within one entry and starts from firstParam, so the first pair overall gets no
        // leading '&'.
        boolean firstParam = true;
        boolean firstValue = true;
        StringBuilder parameterString = new StringBuilder("");
        for (Map.Entry<String, List<String>> parameterEntry : httpParamMap.entrySet()) {
            List<String> parameterList = parameterEntry.getValue();
            if (includeParametersWithoutValue == false && (parameterList == null || parameterList.isEmpty())) {
                continue;
            }
            firstValue = firstParam;
            for (String parameterValue : parameterList) {
                if (parameterValue == null && includeParametersWithoutValue == false) {
                    continue;
                }
                if (firstValue == false) {
                    parameterString.append(PARAMETER_DELIMITER);
                }
                String key = parameterEntry.getKey();
                // With the flag true, a null value is written as a bare name=; for example, a ->
                // [x, null] gives a=x&a=.
                if (parameterValue == null) {
                    parameterString.append(key);
                    parameterString.append(PARAMETER_EQUALS_CHAR);
                    firstValue = false;
                    continue;
                }
                parameterString.append(key);
                parameterString.append(PARAMETER_EQUALS_CHAR);
                // Only the value is URL-encoded; the key is appended as given. URLEncoder turns a
                // space into '+', so "a b" becomes a+b.
                parameterString.append(URLEncoder.encode(parameterValue, UTF_8));
                firstValue = false;
            }
            // If every value of this entry was skipped, firstValue still equals the incoming
            // firstParam, so the next entry also starts without a delimiter. For example,
            // {a:[null], b:[y]} with the flag false yields b=y, not &b=y.
            firstParam = firstValue;
        }
        return parameterString.toString();
    }

    public Parameters() {
    };

    public Parameters(String name, String value) {
        this();
        addParameter(name, value);
    }

    /**
     * A new name gets a fresh list. An existing name keeps its map position and gains another
     * value. Null values are stored too.
     */
    public Parameters addParameter(String name, String value) {
        List<String> parameterList = httpParamMap.get(name);
        if (parameterList == null) {
            parameterList = new ArrayList<String>();
        }
        parameterList.add(value);
        httpParamMap.put(name, parameterList);
        return this;
    }

    /**
     * Returns the live backing map rather than a copy, and is visible only within this package.
     */
    Map<String, List<String>> getAsMap() {
        return httpParamMap;
    }

    public Parameters removeParameter(String name) {
        httpParamMap.remove(name);
        return this;
    }

    public Parameters removeParameterValue(String name, String value) {
        List<String> parameterList = httpParamMap.get(name);
        if (parameterList == null) {
            return this;
        }
        // List.remove(Object) drops only the first equal value. The name stays in the map even
        // when its list becomes empty.
        parameterList.remove(value);
        return this;
    }

    /**
     * Counts distinct names, not values: two values under one name give 1.
     */
    public int size() {
        return httpParamMap.size();
    }
}

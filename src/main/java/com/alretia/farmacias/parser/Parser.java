/*
 * Static helpers that turn JSON text into model objects and objects back into JSON with Jackson.
 * One method reads a response envelope and binds its "data" member to a requested class, two bind
 * lists of a given element class, and serialize turns any object into JSON text. Each call builds
 * its own ObjectMapper, so calls share no state. Failures surface as JSONException or IOException,
 * and Jackson's parse and binding errors are IOException subclasses.
 */
package com.alretia.farmacias.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.alretia.farmacias.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Parser<T> {

    /**
     * Parses the JSON twice. Jackson first binds the whole text to Response, then org.json
     * extracts "data" as text and Jackson binds that text to the requested class, replacing
     * whatever Response held for data. A missing "data" key throws JSONException.
     */
    public static <T> Response parseJson(String json, Class<T> data) throws JSONException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        Response response   = mapper.readValue(json, Response.class);
        JSONObject jsonObject = new JSONObject(json);
        String jsonData = jsonObject.getString( "data" );
        response.setData( mapper.readValue(jsonData, data) );
        return response;
    }

    public static <T> ArrayList<T> parseJson(String jsonKey, String json, Class<T> data) throws JSONException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        // Builds a List<data> type so that Jackson binds each element to the requested class
        // rather than to generic maps.
        CollectionType collectionType = mapper.getTypeFactory().constructCollectionType(List.class, data);
        // The json text must be a top-level JSON array. Its elements are bound in order, and an
        // empty array gives an empty list.
        return mapper.readValue(json, collectionType);
    }

    /**
     * With a non-empty jsonKey, that key must exist, otherwise node is null and elements() throws.
     * For an array, elements are bound in order, and an empty array gives an empty list; a single
     * object gives a list of one.
     */
    public static <T> ArrayList<T> parseJson(String jsonKey, String json, Class<T> data, int position) throws JSONException, IOException {
        ObjectMapper mapper = new ObjectMapper();
        ArrayList<T> list = new ArrayList<>();
        JsonNode node = mapper.readTree(json);
        if (jsonKey != null && !jsonKey.isEmpty()) {
            node = node.get(jsonKey);
        }
        // The iterator is only used in the array branch, and for a non-array node the whole node
        // is bound as one value.
        Iterator<JsonNode> iter = node.elements();
        if (node.isArray()) {
            while (iter.hasNext()) {
                JsonNode next = iter.next();
                list.add(mapper.treeToValue(next, data));
            }
        } else {
            list.add(mapper.treeToValue(node, data));
        }
        return list;
    }

    public static String serialize(Object request) throws JsonProcessingException {
        ObjectMapper objectMapper = new ObjectMapper();
        return objectMapper.writeValueAsString(request);
    }

}

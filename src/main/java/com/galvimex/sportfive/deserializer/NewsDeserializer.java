/*
 * Gson deserializer that first maps the whole object with a plain Gson, then overwrites the
 * category with a string taken from the raw JSON.
 */
package com.galvimex.sportfive.deserializer;

import com.galvimex.sportfive.model.news.NewsModel;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reads a news article; its category comes either as a name or as an object with a name.
 */
public class NewsDeserializer implements JsonDeserializer<NewsModel> {

    /**
     * This Gson has none of the registered adapters, so parsing here does not re-enter this
     * deserializer.
     */
    private static final Gson GSON = new Gson();

    @Override
    public NewsModel deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        NewsModel news = GSON.fromJson(json, NewsModel.class);
        JsonElement category = json.isJsonObject() ? ((JsonObject) json).get("category") : null;
        if (category != null && category.isJsonObject()) {
            JsonElement name = category.getAsJsonObject().get("name");
            // {"category":{"name":"Match"}} yields "Match"; an object with no name, or a null
            // name, clears the category.
            news.setCategory(name != null && !name.isJsonNull() ? name.getAsString() : null);
        } else if (category != null && category.isJsonPrimitive()) {
            // A bare string or number is used as is; a JSON null or an array leaves whatever the
            // plain parse produced.
            news.setCategory(category.getAsString());
        }
        return news;
    }
}

/*
 * Gson deserializer that reads each JSON object's type field to pick a concrete ContentItem
 * subclass, then lets the context decode the object into it. Input that is not an object, or
 * arrives without a context, yields an empty ContentItem instead of an error. Unknown or missing
 * types also yield an empty ContentItem, so callers get null fields rather than an exception.
 */
package com.galvimex.andtvanouvelles.api.common.deserializers;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.galvimex.andtvanouvelles.api.common.models.ContentItem;
import com.galvimex.andtvanouvelles.api.common.models.EmbeddedItem;
import com.galvimex.andtvanouvelles.api.common.models.ExternalLinkItem;
import com.galvimex.andtvanouvelles.api.common.models.PhotoGalleryItem;
import com.galvimex.andtvanouvelles.api.common.models.PhotoItem;
import com.galvimex.andtvanouvelles.api.common.models.VideoItem;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Type;

public final class MainContentDeserializer implements JsonDeserializer<ContentItem> {

    @Override
    public ContentItem deserialize(
            JsonElement json,
            Type typeOfT,
            JsonDeserializationContext context
    ) {
        // A JSON null, array or primitive takes the else branch and yields an empty ContentItem.
        if (json != null && json.isJsonObject() && context != null) {
            JsonObject jsonObject = json.getAsJsonObject();
            Intrinsics.checkExpressionValueIsNotNull(jsonObject, "json.asJsonObject");
            return deserializeByType(jsonObject, context);
        } else {
            return new ContentItem();
        }
    }

    public final ContentItem deserializeByType(JsonObject json, JsonDeserializationContext context) {
        Intrinsics.checkParameterIsNotNull(json, "json");
        Intrinsics.checkParameterIsNotNull(context, "context");
        JsonElement typeElement = json.get("type");
        // A missing key and an explicit JSON null both become null and reach the fallback below.
        String type = typeElement != null && !typeElement.isJsonNull() ? typeElement.getAsString() : null;
        if (type != null) {
            // Matching is exact and case-sensitive; for example "Photo" or "gallery" matches no
            // case and gives an empty ContentItem.
            switch (type) {
                case "photo":
                    return context.deserialize(json, PhotoItem.class);
                case "externalLink":
                    return context.deserialize(json, ExternalLinkItem.class);
                case "embedded":
                    return context.deserialize(json, EmbeddedItem.class);
                case "video":
                    return context.deserialize(json, VideoItem.class);
                case "photoGallery":
                    return context.deserialize(json, PhotoGalleryItem.class);
            }
        }
        // Reached for a null type and for any value not listed above.
        return new ContentItem();
    }
}

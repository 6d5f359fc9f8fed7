package com.galvimex.andtvanouvelles.data;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encodes one path segment of a URL, e.g. "Trois-Rivières Ouest" gives "Trois-Rivi%C3%A8res%20Ouest".
 */
public final class UrlPathEncoder {

    public static String encode(String segment) {
        try {
            return URLEncoder.encode(segment, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

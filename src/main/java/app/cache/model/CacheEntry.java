package app.cache.model;

/**
 * One cached response of CacheStore: the request URL, the body text and its Last-Modified value.
 */
public class CacheEntry {
    private final String url;
    private final String content;
    private final String lastModified;

    public CacheEntry(String url, String content, String lastModified) {
        this.url = url;
        this.content = content;
        this.lastModified = lastModified;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getLastModified() {
        return lastModified;
    }

    /** Only an entry with a URL and a body is worth storing. */
    public boolean isValid() {
        return url != null && !url.isEmpty() && content != null;
    }
}

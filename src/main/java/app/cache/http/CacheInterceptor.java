/*
 * Sits in an OkHttp chain and serves GET requests from the URL-keyed store kept by CacheStore. For
 * each request, intercept either bypasses the cache, answers only from it, or calls the network,
 * optionally adding If-Modified-Since from the stored entry. A network exception falls back to
 * stored content, and storeResponse saves 200 bodies and substitutes stored content for other
 * codes.
 */
package app.cache.http;

import android.content.Context;
import android.text.TextUtils;

import app.cache.CacheStore;

import app.cache.model.CacheEntry;

import com.galvimex.signretrofit.cache.db.NetcoCacheProvider;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class CacheInterceptor implements Interceptor {
    protected final Context context;
    /**
     * When true, a stored last_modified value is sent back as If-Modified-Since.
     */
    private final boolean sendIfModified;
    /**
     * Default for requests without a Use-Local-Cache header; false makes them skip the cache.
     */
    private final boolean allowLocalCache;

    /**
     * Protected, so code outside the package and subclasses obtains instances through Builder.
     */
    protected CacheInterceptor(Context context, boolean sendIfModified, boolean allowLocalCache) {
        this.context = context;
        this.sendIfModified = sendIfModified;
        this.allowLocalCache = allowLocalCache;
    }

    /**
     * Wraps stored content as a synthetic 200 JSON response with no headers; returns null for a
     * missing entry or empty content, leaving callers to choose a 504 or a rethrow.
     */
    private Response buildCachedResponse(Request request, CacheEntry entry) {
        if (entry != null && !TextUtils.isEmpty(entry.getContent())) {
            ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), entry.getContent());
            return new Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .code(200)
                    .request(request)
                    .message("")
                    .body(body)
                    .build();
        }
        return null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Only GET requests that use the local cache go through the cache
        if (!TextUtils.equals(request.method(), "GET") || shouldBypassCache(request)) {
            return chain.proceed(request);
        }
        String url = request.url().toString();
        // Read from the request as the caller sent it, so a caller-supplied Cache-Control
        // suppresses the conditional header below.
        String cacheControl = request.header("Cache-Control");
        CacheEntry cacheEntry = CacheStore.readCache(context, url);
        if (isCacheOnly(request)) {
            Response cached = buildCachedResponse(request, cacheEntry);
            if (cached != null) {
                return cached;
            }
            // Cache-only requests never reach the network; with nothing stored they get an empty
            // 504.
            return new Response.Builder()
                    .protocol(Protocol.HTTP_1_1)
                    .code(504)
                    .request(request)
                    .message("")
                    .body(ResponseBody.create(MediaType.parse("application/json"), ""))
                    .build();
        }
        if (TextUtils.isEmpty(cacheControl) && sendIfModified) {
            if (cacheEntry != null && cacheEntry.getLastModified() != null) {
                request = request.newBuilder()
                        .addHeader("If-Modified-Since", cacheEntry.getLastModified())
                        .build();
            }
        }
        Response response;
        try {
            response = chain.proceed(request);
        } catch (Exception e) {
            // Fall back to the cached content when the network call fails
            Response mock = buildCachedResponse(request, cacheEntry);
            if (mock != null) {
                return mock;
            } else {
                // With no usable cached content the original exception propagates unchanged.
                throw e;
            }
        }
        return storeResponse(response);
    }

    /**
     * A 200 body is read fully, stored with its Last-Modified header and re-wrapped, since
     * string() consumes the original body. Any other code, such as 304 after If-Modified-Since,
     * becomes a 200 carrying the cached content when some is stored; otherwise the network
     * response returns untouched. The rebuilt response copies no headers from the network
     * response.
     */
    protected Response storeResponse(Response response) throws IOException {
        Request request = response.request();
        String url = request.url().toString();
        String content = null;
        if (response.code() == 200) {
            content = response.body().string();
            CacheEntry entry = new CacheEntry(url, content, response.header("Last-Modified"));
            CacheStore.writeCache(context, entry);
        } else {
            CacheEntry entry = CacheStore.readCache(context, url);
            if (entry != null && !TextUtils.isEmpty(entry.getContent())) {
                content = entry.getContent();
                response.body().close();
            } else {
                return response;
            }
        }
        ResponseBody body = null;
        if (content != null) {
            body = ResponseBody.create(MediaType.parse("application/json"), content);
        }
        return new Response.Builder()
                .protocol(response.protocol())
                .request(request)
                .body(body)
                .message("")
                .code(TextUtils.isEmpty(content) ? response.code() : 200)
                .build();
    }

    /**
     * True only when Use-Only-Cache equals "true" ignoring case; any other value, or no header,
     * gives false.
     */
    protected boolean isCacheOnly(Request request) throws IOException {
        String header = request.header("Use-Only-Cache");
        if (TextUtils.isEmpty(header)) {
            return false;
        } else {
            return Boolean.parseBoolean(header);
        }
    }
    /**
     * A Use-Local-Cache header overrides allowLocalCache: "false" or "no" bypasses the cache even
     * when allowLocalCache is true, and only "true" in any case keeps it.
     */
    protected boolean shouldBypassCache(Request request) throws IOException {
        String header = request.header("Use-Local-Cache");
        if (TextUtils.isEmpty(header)) {
            return !allowLocalCache;
        } else {
            return !Boolean.parseBoolean(header);
        }
    }

    /**
     * The Builder shown sets no flags, so build yields sendIfModified false and allowLocalCache
     * true unless a subclass changes the protected fields.
     */
    public static class Builder {
        protected final Context context;
        protected boolean sendIfModified = false;
        protected boolean allowLocalCache = true;

        public Builder(Context context) {
            this.context = context;
            NetcoCacheProvider.initAuthority(context);
        }

        public CacheInterceptor build() {
            return new CacheInterceptor(context, sendIfModified, allowLocalCache);
        }
    }
}

/*
 * Signs requests: parameters sorted by name are appended with URL-encoded values to the URL, a
 * suffix holding the client id and a SHA-1 hex of a key prefix plus the secret is added, and the
 * whole string is hashed with SHA-1 into 40 hex characters. buildHeaders sends that value along
 * with the client id.
 */
package app.signing;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicHeader;

public class SignatureUtils {
    /**
     * Compares names only, and Collections.sort is stable, so repeated names keep their original
     * relative order.
     */
    private static Comparator<NameValuePair> PARAM_COMPARATOR = new Comparator<NameValuePair>() {
        @Override
        public int compare(NameValuePair o1, NameValuePair o2) {
            return o1.getName().compareTo(o2.getName());
        }
    };

    private static String sha1(String url) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
        // ISO-8859-1 gives one byte per character, so url.length() equals the byte count.
        messageDigest.update(url.getBytes("iso-8859-1"), 0, url.length());
        byte[] sha1hash = messageDigest.digest();
        return toHex(sha1hash);
    }

    private static String toHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            // The mask strips the sign extension from >>>: byte 0xFF gives 15, written 'f'; each
            // byte yields two lowercase digits, high nibble first, so 0x3F becomes "3f".
            int halfbyte = (aByte >>> 4) & 0x0F;
            int two_halfs = 0;
            do {
                if ((0 <= halfbyte) && (halfbyte <= 9))
                    buf.append((char) ('0' + halfbyte));
                else
                    buf.append((char) ('a' + (halfbyte - 10)));
                halfbyte = aByte & 0x0F;
            } while (two_halfs++ < 1);
        }
        return buf.toString();
    }

    public static String urlEncode(String value) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(value)) {
            return value;
        } else {
            // URLEncoder writes spaces as '+' and a literal '+' as %2B, so this swap changes only
            // spaces: "a b+c" becomes "a%20b%2Bc".
            return URLEncoder.encode(value, "UTF-8").replaceAll("\\+", "%20");
        }
    }

    public static List<Header> buildHeaders(String url, List<NameValuePair> params, String cid, String secret){
        List<Header> headers = new ArrayList<>();
        headers.add(new BasicHeader("X-Api-Client-Id", cid));
        headers.add(new BasicHeader("X-Api-Sig", signUrl(url, params, cid, secret)));
        return headers;
    }

    public static String signUrl(String requestUrl, List<NameValuePair> params, String cid, String secret) {
        String signatureKeyPart1 = "YOUR_SIGNATURE_KEY_PREFIX";
        StringBuilder builder = new StringBuilder();
        builder.append(requestUrl.contains("?") ? requestUrl + "&" : requestUrl + "?");
        String signedUrl = null;
        try {
            if (params != null) {
                // Sorts the caller's list in place.
                Collections.sort(params, PARAM_COMPARATOR);
                for (NameValuePair param : params) {
                    builder.append(param.getName());
                    builder.append("=");
                    // A null value comes back unchanged, so the text "null" is appended.
                    builder.append(urlEncode(param.getValue()));
                    builder.append("&");
                }
            }
            // For params b=2 then a=1 on "/p", the string becomes "/p?a=1&b=2&@" followed by cid,
            // ':' and the hex of the keyed secret.
            String f = "@" + cid + ":" + sha1(signatureKeyPart1 + secret);
            String sig = sha1(builder.append(f).toString());
            signedUrl = sig;
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
        }
        // Null if SHA-1 or the encoding is unavailable.
        return signedUrl;
    }

}

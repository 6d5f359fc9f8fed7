/*
 * Implements SSLSocketFactory by forwarding every socket creation and cipher-suite query to the
 * factory of a TLS SSLContext built on first use. getInstance hands out one shared instance, which
 * keeps its context once creation succeeds. Context setup failures surface as IOException from the
 * socket methods.
 */
package app.ssl;

import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class NoCertificateSocketFactory extends SSLSocketFactory {
    private static SSLSocketFactory sharedFactory;

    private SSLContext sslContext = null;

    /**
     * Any setup failure is rewrapped as an IOException carrying only the message, so the original
     * cause and stack trace are dropped.
     */
    private static SSLContext createSslContext() throws IOException {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Uses the platform's default trust managers to validate certificate chains
            sslContext.init(null, null, new SecureRandom());
            return sslContext;
        } catch (Exception e) {
            throw new IOException(e.getMessage());
        }

    }

    /**
     * A failed creation leaves the field null, so the next call tries again.
     */
    private SSLContext getSslContext() throws IOException {
        if (sslContext == null) {
            sslContext = NoCertificateSocketFactory.createSslContext();
        }
        return sslContext;
    }

    public static SSLSocketFactory getInstance() {
        if (sharedFactory == null) {
            sharedFactory = new NoCertificateSocketFactory();
        }
        return sharedFactory;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return getSslContext().getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return getSslContext().getSocketFactory().createSocket(host, port, localHost, localPort);
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return getSslContext().getSocketFactory().createSocket(host, port);
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return getSslContext().getSocketFactory().createSocket(address, port, localAddress, localPort);
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Layers TLS over an already connected socket; autoClose decides whether closing the TLS
        // socket also closes s.
        return getSslContext().getSocketFactory().createSocket(s, host, port, autoClose);
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // These overrides cannot throw IOException, so a context failure is logged and an empty
        // array is returned instead.
        try {
            return getSslContext().getSocketFactory().getDefaultCipherSuites();
        } catch (IOException e) {
            Log.e("NoCertificateSocketFactory", e.getMessage());
        }
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        try {
            return getSslContext().getSocketFactory().getSupportedCipherSuites();
        } catch (IOException e) {
            Log.e("NoCertificateSocketFactory", e.getMessage());
        }
        return new String[0];
    }
}

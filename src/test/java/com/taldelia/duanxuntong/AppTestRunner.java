/*
 * Robolectric runner that keeps the backend package out of each sandbox's instrumenting class
 * loader. As a result every test uses one copy of those classes and the server state they hold.
 * Its static block primes the JDK's default SSL context once, when the runner class is first
 * loaded, before any sandbox exists.
 */
package com.taldelia.duanxuntong;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner whose sandboxes share one backend stand-in: the {@code backend} package is loaded once, outside
 * the sandbox class loaders, so every test class (whatever its sandbox) talks to the same server on 127.0.0.1:443.
 */
public class AppTestRunner extends RobolectricTestRunner {

    static {
        // The JDK's TLS tables (used by the backend's HttpsServer) must be built from the JDK's own providers, before
        // Robolectric puts Conscrypt first: Conscrypt's EC parameters reject the binary curves the JDK lists.
        try {
            // The result is discarded; the call only forces the cipher suite tables to be built at
            // this point.
            javax.net.ssl.SSLContext.getDefault().createSSLEngine().getSupportedCipherSuites();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // The builder starts from Robolectric's default configuration, so only the handling of the
        // backend package changes.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }
}

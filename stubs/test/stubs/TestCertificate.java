/*
 * For the stand-in servers that speak TLS: a self-signed test certificate made by the JDK's keytool
 * (not a licence or billing key), the server SSLContext that serves it, and the trust of this JVM in it.
 */
package stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TestCertificate {
    public static final String PASSWORD = "stand-in";

    private TestCertificate() {
    }

    /** A new PKCS12 key store holding one RSA key pair; the options name the certificate (-dname, -ext, ...). */
    public static File make(String... options) throws Exception {
        File file = File.createTempFile("stand-in", ".p12");
        file.delete();
        file.deleteOnExit();
        String[] command = {System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
                "-storetype", "PKCS12", "-keystore", file.getPath(), "-storepass", PASSWORD};
        String[] all = new String[command.length + options.length];
        System.arraycopy(command, 0, all, 0, command.length);
        System.arraycopy(options, 0, all, command.length, options.length);
        Process keytool = new ProcessBuilder(all).redirectErrorStream(true).start();
        keytool.getInputStream().readAllBytes();
        if (keytool.waitFor() != 0) {
            throw new IllegalStateException("keytool failed");
        }
        return file;
    }

    public static SSLContext serverContext(File keyStore) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        return ssl;
    }

    /** Adds the key store's certificate to the one trust store that the default trust managers of this JVM read. */
    public static synchronized void trust(File keyStore) throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "stand-in-trust-" + ProcessHandle.current().pid() + ".p12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyStore)) {
            store.load(in, PASSWORD.toCharArray());
        }
        try (FileInputStream in = file.exists() ? new FileInputStream(file) : null) {
            trusted.load(in, PASSWORD.toCharArray());
        }
        file.deleteOnExit();
        trusted.setCertificateEntry(keyStore.getName(), store.getCertificate(store.aliases().nextElement()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            trusted.store(out, PASSWORD.toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", file.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }
}

/*
 * Builds the Retrofit client behind VideoApi in two stages. The first stage tries to make a TLS
 * socket factory whose trust store holds only the certificate read from the app asset. The second
 * stage builds an OkHttp client with a logging interceptor, adds that socket factory only when the
 * first stage succeeded, and points Retrofit at the base URL that AppPrefs returns. The URL is
 * read on every call, so a newly saved address applies the next time createApi runs. A failure in
 * the second stage is printed and null is returned, so callers must check the result.
 */
package app.api;

import android.content.Context;

import com.jalsavan.videostatusdownloader.util.AppPrefs;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class ApiFactory {

    /**
     * The address used until AppPrefs.saveBaseUrl sets another.
     */
    public static final String DEFAULT_BASE_URL = "https://203.0.113.10:3000/";

    public static VideoApi createApi(Context context) {
        SSLSocketFactory sslSocketFactory = null;
        X509TrustManager trustManager = null;
        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            // The asset is parsed as an X.509 certificate, so it must hold certificate data
            // despite its file extension.
            InputStream inputStream = context.getAssets().open("Certificate.key");
            Certificate certificate = certificateFactory.generateCertificate(inputStream);
            inputStream.close();
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with a null stream creates an empty in-memory store; without this step
            // setCertificateEntry throws because the store is not initialised.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", certificate);
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);
            // The factory was initialised from a key store with one entry, and its first trust
            // manager is the one that gets installed.
            X509TrustManager x509TrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
            sslSocketFactory = sslContext.getSocketFactory();
            trustManager = x509TrustManager;
        } catch (Exception e) {
            // certificate setup failures are ignored
        }
        try {
            // No level is set, so the interceptor keeps its default level.
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
            okHttpClient.addInterceptor(logging);
            // If any certificate step threw, both values are still null and the client keeps
            // OkHttp's default platform trust.
            if (sslSocketFactory != null && trustManager != null) {
                okHttpClient.sslSocketFactory(sslSocketFactory, trustManager);
            }
            OkHttpClient client = okHttpClient.build();
            Retrofit.Builder retrofit = new Retrofit.Builder();
            // The base URL must be a valid absolute URL for Retrofit; an invalid one throws here,
            // and the method then returns null.
            retrofit.baseUrl(AppPrefs.getBaseUrl(context));
            retrofit.addConverterFactory(GsonConverterFactory.create());
            retrofit.client(client);
            VideoApi api = retrofit.build().create(VideoApi.class);
            return api;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }
}

/*
 * Reconfigures the OkHttpClient held by jaldeRioHttpUtils as a side effect of construction, and
 * the object keeps no state. It copies that client's builder, attaches a persistent cookie jar
 * bound to the Context, adds a disk cache in whichever cache directory has more free space, and
 * installs the result.
 */
package app.auth.network;

import android.content.Context;

import com.franmontiel.persistentcookiejar.PersistentTrayCookieJar;
import com.jalderio.android.httptask.jaldeRioHttpUtils;

import java.io.File;

import okhttp3.OkHttpClient;

public class HttpClientSetup {

    public HttpClientSetup(Context c) {

        OkHttpClient.Builder b = jaldeRioHttpUtils.getOkHttpClient().newBuilder();

        b.cookieJar(new PersistentTrayCookieJar(c));
        {
            // Half of each directory's free space is compared, and the cache gets that half capped
            // at 10 MiB: 40 MiB free gives 20 MiB, which is cut to 10485760 bytes.
            final long a = jaldeRioHttpUtils.getAvailableSpace(c.getCacheDir()) >> 1;
            final long e = jaldeRioHttpUtils.getAvailableSpace(c.getExternalCacheDir()) >> 1;

            // On a tie the internal cache directory is used.
            if (e > a) {
                final File f = new File(c.getExternalCacheDir(), "io.privobex.sdk.ApplicationId");
                b = jaldeRioHttpUtils.initCache(b, f, Math.min(e, 10 * 1024 * 1024));
            } else {
                final File f = new File(c.getCacheDir(), "io.privobex.sdk.ApplicationId");
                b = jaldeRioHttpUtils.initCache(b, f, Math.min(a, 10 * 1024 * 1024));
            }
        }

        jaldeRioHttpUtils.initOkHttpClient(b);
    }
}

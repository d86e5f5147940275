/*
 * Decides whether the plugin is licensed and keeps that answer in a static field for the rest of
 * the session, with all calls serialized by a lock. The first call reads the stored flag from
 * SettingsServiceB and queries LicenseApi once, synchronously. It then schedules four further
 * queries, at 5 s, 20 s, 4 min and 1 h, whose results are written only to the stored flag and
 * never to the in-memory answer.
 */
package unnamed;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.util.concurrency.AppExecutorUtil;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import dravarel.intellij.extraidetweaks.settings.SettingsServiceB;

import org.jetbrains.annotations.NonNls;

public class LicenseChecker {
    @NonNls
    private static final Logger logger = Logger.getInstance(LicenseChecker.class);
    /**
     * Null means not computed yet. It is read and written only while the lock is held.
     */
    private static Boolean cachedResult = null;
    private static final ReentrantLock lock = new ReentrantLock();
    public static boolean isLicensed() {
        lock.lock();
        try {
            if (cachedResult != null) {
                return cachedResult;
            }
            // This local variable shadows the static field, which is why the static field is
            // written below through the class-qualified name.
            Boolean cachedResult = SettingsServiceB.getInstance().getFeat31();
            Boolean apiResult = LicenseApi.check("PEXTRAIDETWEAKS");
            logger.info("Schedule license checks");
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                Boolean result = LicenseApi.check("PEXTRAIDETWEAKS");
                SettingsServiceB.getInstance().setFeat31(result);
            }, 5, TimeUnit.SECONDS);
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                Boolean result = LicenseApi.check("PEXTRAIDETWEAKS");
                SettingsServiceB.getInstance().setFeat31(result);
            }, 20, TimeUnit.SECONDS);
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                Boolean result = LicenseApi.check("PEXTRAIDETWEAKS");
                SettingsServiceB.getInstance().setFeat31(result);
            }, 4, TimeUnit.MINUTES);
            AppExecutorUtil.getAppScheduledExecutorService().schedule(() -> {
                Boolean result = LicenseApi.check("PEXTRAIDETWEAKS");
                SettingsServiceB.getInstance().setFeat31(result);
            }, 1, TimeUnit.HOURS);
            // Order of precedence: a non-null API answer, then the stored flag; if both are null,
            // the result is true.
            if (apiResult != null) {
                LicenseChecker.cachedResult = apiResult;
            } else if (cachedResult == null) {
                LicenseChecker.cachedResult = true;
            } else {
                LicenseChecker.cachedResult = cachedResult;
            }
            return LicenseChecker.cachedResult;
        } finally {
            lock.unlock();
        }
    }
}

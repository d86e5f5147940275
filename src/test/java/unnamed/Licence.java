/*
 * Test helper: sets LicenseChecker's cached answer by reflection, so tests can run the licensed jobs.
 * Only tests may do this.
 */
package unnamed;

import java.lang.reflect.Field;

public final class Licence {

    private Licence() {
    }

    /** Sets the cached answer: true, false, or null for "not asked yet". */
    public static void set(Boolean licensed) {
        try {
            Field field = LicenseChecker.class.getDeclaredField("cachedResult");
            field.setAccessible(true);
            field.set(null, licensed);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

/* Stand-in for the licence server (not its code): it always refuses, so check() always answers Boolean.FALSE. */
package unnamed;

public class LicenseApi {
    /** Always Boolean.FALSE: the stand-in grants no licence. */
    public static Boolean check(String productCode) {
        return Boolean.FALSE;
    }
}

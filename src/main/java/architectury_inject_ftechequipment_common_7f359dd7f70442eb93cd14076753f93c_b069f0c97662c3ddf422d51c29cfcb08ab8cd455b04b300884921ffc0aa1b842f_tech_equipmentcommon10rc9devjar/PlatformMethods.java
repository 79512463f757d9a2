/*
 * Reports which mod loader this build targets by always returning the fixed string "forge".
 */
package architectury_inject_ftechequipment_common_7f359dd7f70442eb93cd14076753f93c_b069f0c97662c3ddf422d51c29cfcb08ab8cd455b04b300884921ffc0aa1b842f_tech_equipmentcommon10rc9devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "forge";
    }
}

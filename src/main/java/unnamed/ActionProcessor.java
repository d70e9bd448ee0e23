/*
 * Single-method contract: process takes an ActivityUi and a k value and returns an Object.
 */
package unnamed;

public interface ActionProcessor {
    Object process(ActivityUi activityUi, ads_mobile_sdk.k k);
}

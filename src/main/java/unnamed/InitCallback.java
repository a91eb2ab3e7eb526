/*
 * Exactly one of the two methods reports the outcome: onSuccess with an untyped result object, or
 * onError with the exception.
 */
package unnamed;

/**
 * Result of an asynchronous setup step, such as AppInfoManager.refreshAppInfos.
 */
public interface InitCallback {

    void onSuccess(Object obj);

    void onError(Exception e);
}

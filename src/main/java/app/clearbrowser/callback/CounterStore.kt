package app.clearbrowser.callback

/**
 * Storage interface for feature-usage counters and feature flags.
 */
interface CounterStore {

    /**
     * Returns whether the feature is enabled.
     */
    fun isEnabled(): Boolean

    /**
     * Returns the number of times the given feature has been used.
     *
     * @param actionId Feature identifier.
     */
    fun getCount(actionId: Int): Int

    /**
     * Persists a new use count.
     *
     * @param useCount  New value to store.
     */
    fun setCount(useCount: Int)

    /**
     * Returns whether the UI entry-point of the feature should be shown.
     *
     */
    fun isVisibleFeature(): Boolean

    /**
     * Returns the upper use-limit configured for the given feature.
     *
     * @param actionId Feature identifier.
     */
    fun getMaxCount(actionId: Int): Int

    /**
     * Resets the use count for the given feature.
     *
     */
    fun resetCount(actionId: Int)
}

package com.calsatec.jiliu.features.outputs.create

/**
 * Looks up an option by index and returns the key it derives.
 */
private class OptionListItemKey(
    private val key: (OutputOptionUi) -> Any,
    private val items: List<OutputOptionUi>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}

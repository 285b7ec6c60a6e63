package com.calsatec.jiliu.features.outputs.create

/**
 * Binds one option to onSelect, so each invocation reports that option's key.
 */
private class OptionSelectAction(
    private val onSelect: (String) -> Unit,
    private val option: OutputOptionUi
) : () -> Unit {
    override fun invoke() {
        onSelect(option.key)
    }
}

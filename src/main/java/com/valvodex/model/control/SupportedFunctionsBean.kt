package com.valvodex.model.control

data class SupportedFunctionsBean(val value: String? = null) {
    // value is a hex string whose bits flag the supported functions
    private fun isBitEnabled(position: Int): Boolean {
        // A null value, a non-hex value, or one above 7FFFFFFF (too big for Int) reports every bit
        // as off. For example, "5" is binary 0101, which sets bits 0 and 2.
        return value?.toIntOrNull(16)?.let { it and (1 shl position) != 0 } ?: false
    }

    fun isSupportXimalaya(): Boolean = isBitEnabled(0)
    fun isSupportMicSwitch(): Boolean = isBitEnabled(1)
    fun isSupportXimalayaV2(): Boolean = isBitEnabled(2)
    fun isSupportControlPhoto(): Boolean = isBitEnabled(3)
}

package com.calsatec.jiliu.support

import android.os.Build

/** 尽量判断是否跑在模拟器上。 */
object DeviceKind {
    /**
     * Computed once on first read and reused for the rest of the process.
     */
    val isEmulator: Boolean by lazy { detectEmulator() }

    private fun detectEmulator(): Boolean {
        val fp = (Build.FINGERPRINT ?: "").lowercase()
        val product = (Build.PRODUCT ?: "").lowercase()
        val model = (Build.MODEL ?: "").lowercase()
        val hardware = (Build.HARDWARE ?: "").lowercase()
        val brand = (Build.BRAND ?: "").lowercase()
        // && binds tighter than ||, so the last test needs both brand and device to start with
        // "generic". A null Build field becomes "", which matches nothing.
        return fp.startsWith("generic") ||
            fp.startsWith("unknown") ||
            fp.contains("emulator") ||
            fp.contains("vbox") ||
            hardware.contains("goldfish") ||
            hardware.contains("ranchu") ||
            hardware.contains("vbox") ||
            product.contains("sdk") ||
            product.contains("emulator") ||
            product.contains("simulator") ||
            model.contains("emulator") ||
            model.contains("android sdk built for") ||
            brand.startsWith("generic") && Build.DEVICE?.lowercase()?.startsWith("generic") == true
    }
}

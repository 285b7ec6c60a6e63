/*
 * Reacts to each emitted Unit signal about shared text. It pops back to home when home is on the
 * back stack, discards the inbox text during onboarding, and otherwise leaves the text pending.
 */
package com.calsatec.jiliu.app

import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavHostController
import com.calsatec.jiliu.features.home.SharedTextInbox
import com.calsatec.jiliu.support.log.JiLiuLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class ShareIntentCollector(
    private val scope: CoroutineScope,
    private val navController: NavHostController,
    private val sharedTextInbox: SharedTextInbox,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        // getBackStackEntry throws when HOME is not on the back stack, so runCatching turns that
        // case into a false flag.
        val inHome = runCatching { navController.getBackStackEntry(Routes.HOME) }.isSuccess
        val current = navController.currentBackStackEntry?.destination
        // hierarchy walks from the current destination through its parent graphs, so any screen
        // nested in the onboarding graph counts; a null current destination yields false.
        val inOnboarding = current?.hierarchy?.any { entry -> entry.route == Routes.ONBOARDING_GRAPH } == true
        // Home is checked first, so it takes precedence even when onboarding is also detected.
        if (inHome) {
            JiLiuLog.i(TAG, "分享文字:弹回首页")
            navController.popBackStack(Routes.HOME, inclusive = false)
        } else if (inOnboarding) {
            JiLiuLog.i(TAG, "分享文字:新用户在引导页,作废")
            sharedTextInbox.discard()
        } else {
            JiLiuLog.i(TAG, "分享文字:还没进主界面,先留着等登录")
        }
    }

    private companion object {
        const val TAG = "ShareIntent"
    }
}

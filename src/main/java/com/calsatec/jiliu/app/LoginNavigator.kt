/*
 * Collects Unit signals from a flow and, for each one, navigates to the login route with
 * popUpTo(0) inclusive so earlier back stack entries are removed.
 */
package com.calsatec.jiliu.app

import androidx.navigation.NavHostController
import kotlinx.coroutines.flow.FlowCollector

class LoginNavigator(
    private val navController: NavHostController,
) : FlowCollector<Unit> {

    override suspend fun emit(value: Unit) {
        navController.navigate(Routes.AUTH_LOGIN) {
            popUpTo(0) { inclusive = true }
        }
    }
}

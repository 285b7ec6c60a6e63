/*
 * Suspending wrapper that closes the given drawer and returns once it is closed.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerClose6(drawerState: DrawerState) = drawerState.close()

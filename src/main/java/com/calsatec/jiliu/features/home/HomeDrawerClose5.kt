/*
 * Closes the drawer through its state; must run inside a coroutine scope.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerClose5(drawerState: DrawerState) = drawerState.close()

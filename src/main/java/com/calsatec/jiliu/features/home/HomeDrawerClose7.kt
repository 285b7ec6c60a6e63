/*
 * Awaits the drawer state's close animation, so it needs a coroutine context.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerClose7(drawerState: DrawerState) = drawerState.close()

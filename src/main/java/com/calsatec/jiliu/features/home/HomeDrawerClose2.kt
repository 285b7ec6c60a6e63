/*
 * Suspends while the given drawer state animates closed, so callers need a coroutine.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerClose2(drawerState: DrawerState) = drawerState.close()

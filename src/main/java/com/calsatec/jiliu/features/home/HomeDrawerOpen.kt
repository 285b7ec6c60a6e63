/*
 * Suspends while the given drawer state animates open, so callers need a coroutine.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerOpen(drawerState: DrawerState) = drawerState.open()

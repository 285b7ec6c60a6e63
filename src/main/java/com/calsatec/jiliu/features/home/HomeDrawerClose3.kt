/*
 * Closes the passed drawer by suspending on its close animation until it settles.
 */
package com.calsatec.jiliu.features.home

import androidx.compose.material3.DrawerState

private suspend fun homeDrawerClose3(drawerState: DrawerState) = drawerState.close()
